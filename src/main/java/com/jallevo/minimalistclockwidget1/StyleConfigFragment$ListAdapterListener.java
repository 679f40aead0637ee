package com.jallevo.minimalistclockwidget1;

import MelleTor.EquilateralClockStyle;

/**
 * Lets the style list adapter report which style the user picked.
 */
public interface StyleConfigFragment$ListAdapterListener
{
	public abstract void onStyleSelected(EquilateralClockStyle style);
}
