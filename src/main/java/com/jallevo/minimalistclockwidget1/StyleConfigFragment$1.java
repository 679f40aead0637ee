package com.jallevo.minimalistclockwidget1;

import MelleTor.EquilateralClockStyle;

/**
 * Saves the chosen style's class name, which the widget list later instantiates by reflection,
 * then notifies the listener if one is set.
 */
class StyleConfigFragment$1 implements StyleConfigFragment$ListAdapterListener
{
	StyleConfigFragment$1(StyleConfigFragment fragment)
	{
		this.fragment = fragment;
	}

	final StyleConfigFragment fragment;
	@Override
	public void onStyleSelected(EquilateralClockStyle style)
	{
		fragment.prefs.edit().putString(fragment.widgetId+"_style", style.className).commit();
		if(fragment.updateListener!=null)
		{
			// The style is saved first, so it persists even when no listener is attached.
			fragment.updateListener.setStyle(style, false);
		}
	}
}
