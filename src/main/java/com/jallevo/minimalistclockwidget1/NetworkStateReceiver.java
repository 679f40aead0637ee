/*
 * On a connectivity broadcast, while no weather location name is stored and a network is
 * connected, starts AnalogClockService with a "network" extra. A stored name or no connection
 * leaves the broadcast without effect.
 */
package com.jallevo.minimalistclockwidget1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
	SharedPreferences prefs = context.getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE);
	if(prefs.getString("weather_name", "").isEmpty())
	{
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    if(networkInfo!=null&&networkInfo.isConnected())
	    {
		// The last weather attempt time is reset to 0 before the service starts.
		prefs.edit().putLong("last_weather_try", 0).commit();
		Intent in = new Intent(context, AnalogClockService.class);
		in.putExtra("network", true);
		context.startService(in);
	    }
	}
    }
}
