package com.jallevo.minimalistclockwidget1;

import android.graphics.PorterDuff;

/**
 * Receives the picker's colour; only target 1, the background colour, is handled here.
 */
class MiscConfigFragment$5 implements ColorDialogInterface
{
	final MiscConfigFragment fragment;
	final int colorTarget;
	
	MiscConfigFragment$5(MiscConfigFragment fragment, int colorTarget)
	{
		this.fragment = fragment;
		this.colorTarget = colorTarget;
	}

	@Override
	public void onColorSelected(int color)
	{
		if(colorTarget==1)
		{
			fragment.bgColor = color;
			fragment.colorPreview.setColorFilter(fragment.bgColor, PorterDuff.Mode.SRC_ATOP);
			fragment.updateListener.setBackgroundColor(fragment.bgColor);
			// The preview and listener are updated before the value is written to prefs.
			fragment.prefs.edit().putInt(fragment.widgetId+"_bgcolor", color).commit();
		}
	}
}
