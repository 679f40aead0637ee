package com.jallevo.minimalistclockwidget1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

/**
*
* This class starts AnalogClockService to update all the widgets information.
* This receives a broadcast that is sent by the system when the battery status changes.
* 
*/
public class BatteryReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Skip if the screen is off.
		PowerManager powMan = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Battery changes while the screen is off are dropped, so the service is not started then.
		if(Build.VERSION.SDK_INT >= 20 ? powMan.isInteractive(): powMan.isScreenOn())
		{
			// Start the delegate service to perform the update.
			Intent startDelegate = new Intent(context, AnalogClockService.class);
    		// Marks the call as battery-driven, so the service skips it unless a widget shows the
    		// battery.
    		startDelegate.putExtra("battery", true);
            context.startService(startDelegate);
    	}
	}
}
