package com.jallevo.minimalistclockwidget1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts AnalogClockService when the screen comes on, so the widgets are redrawn.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent's action is not checked, so any broadcast delivered here starts the service.
		context.startService(new Intent(context, AnalogClockService.class));
	}
}
