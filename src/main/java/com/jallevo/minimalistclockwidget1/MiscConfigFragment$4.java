package com.jallevo.minimalistclockwidget1;

import MelleTor.WidgetEffect;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * Maps the chosen label back to a WidgetEffect and stores its enum name; selecting the effect
 * already set does nothing.
 */
class MiscConfigFragment$4 implements AdapterView.OnItemSelectedListener
{
	final MiscConfigFragment fragment;
	final ArrayAdapter adapter;
	
	MiscConfigFragment$4(MiscConfigFragment fragment, ArrayAdapter adapter)
	{
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// The comparison uses the enum name, since prefs hold that form, not the label.
		if(!WidgetEffect.fromLabel((String)adapter.getItem(position)).toString().equals(fragment.widgetEffect))
		{
			fragment.widgetEffect = WidgetEffect.fromLabel((String)adapter.getItem(position)).toString();
			fragment.prefs.edit().putString(fragment.widgetId+"_widgeteffect", fragment.widgetEffect).commit();
			fragment.updateListener.setWidgetEffect(WidgetEffect.valueOf(fragment.widgetEffect));
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapterView)
	{
	}
}
