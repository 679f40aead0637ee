package com.jallevo.minimalistclockwidget1;

import android.widget.CompoundButton;

/**
 * Saves and forwards the background toggle only when it really changes.
 */
class MiscConfigFragment$1 implements CompoundButton.OnCheckedChangeListener
{
	final MiscConfigFragment fragment;
	
	MiscConfigFragment$1(MiscConfigFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(fragment.showBackground!=isChecked)
		{
			fragment.showBackground = isChecked;
			fragment.prefs.edit().putBoolean(fragment.widgetId+"_showbackground", fragment.showBackground).commit();
			fragment.updateListener.setShowBackground(fragment.showBackground);
		}
	}
}
