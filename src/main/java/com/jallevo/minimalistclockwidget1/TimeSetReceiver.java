/*
 * On each broadcast it receives, zeroes the stored last weather update and last weather attempt
 * times in the widget's shared preferences file, then starts AnalogClockService.
 */
package com.jallevo.minimalistclockwidget1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class TimeSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE).edit();
        editor.putLong("last_weather_update", 0);
        editor.putLong("last_weather_try", 0);
        // commit writes synchronously, so the zeroed values are stored before the service starts.
        editor.commit();

        context.startService(new Intent(context, AnalogClockService.class));
    }
}
