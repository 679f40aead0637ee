package com.jallevo.minimalistclockwidget1;

import MelleTor.TextEffect;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * Maps the chosen label back to a TextEffect and stores its enum name; reselecting the current
 * effect is a no-op.
 */
class MiscConfigFragment$3 implements AdapterView.OnItemSelectedListener
{
	final MiscConfigFragment fragment;
	final ArrayAdapter adapter;
	
	MiscConfigFragment$3(MiscConfigFragment fragment, ArrayAdapter adapter)
	{
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// The comparison is by enum name, because that is the form stored in prefs and read with
		// valueOf.
		if(!TextEffect.fromLabel((String)adapter.getItem(position)).toString().equals(fragment.textEffect))
		{
			fragment.textEffect = TextEffect.fromLabel((String)adapter.getItem(position)).toString();
			fragment.prefs.edit().putString(fragment.widgetId+"_texteffect", fragment.textEffect).commit();
			fragment.updateListener.setTextEffect(TextEffect.valueOf(fragment.textEffect));
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapterView)
	{
	}
}
