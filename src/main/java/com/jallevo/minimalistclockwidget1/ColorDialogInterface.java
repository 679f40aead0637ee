/*
 * Callback through which the color picker reports the chosen color int.
 */
package com.jallevo.minimalistclockwidget1;

public interface ColorDialogInterface {

	public void onColorSelected(int color);
}
