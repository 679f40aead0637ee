package com.jallevo.minimalistclockwidget1;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class starts a location based update for weather information on the widget.
 * When the weather data arrives it requests a widget update.
 *
 */
public class BackgroundLocationService extends Service implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener
{
	private LocationClient locationClient;
	/**
	 * True from the connect call until the session ends; blocks a second connect while one is pending.
	 */
	private boolean locationRequested;
	private boolean playServicesAvailable;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Check whether Google Play services is available.
		this.playServicesAvailable = this.checkPlayServices();
		this.locationClient = new LocationClient(this, this, this);
	}
	
	/**
	 * Verifies that Google Play services is available.
	 * @return true if Google Play services is available, false otherwise.
	 */
	private boolean checkPlayServices()
	{
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
		super.onStartCommand(intent, flags, startId);
		// Reset any previous location request.
		try
		{
			// Any earlier request, or missing Play services, ends that session: the client is
			// disconnected and dropped, but the service keeps running for the new request.
			if(!this.playServicesAvailable || this.locationRequested || this.locationClient.isConnected())
			{
				this.locationRequested = false;
				this.locationClient.disconnect();
				this.locationClient = null;
			}
		}
		catch(RuntimeException re)
		{
			// Ignored, a new request is started below.
		}
		// The client may have been released above, so create it again if needed.
		if(this.locationClient == null)
		this.locationClient = new LocationClient(this, this, this);
    	// Start location request: check if we already are connected, otherwise connect.
        if (!this.locationClient.isConnected() || (!this.locationClient.isConnecting() && !this.locationRequested))
	    {
            // Execute the request asynchronously.
            this.locationRequested = true;
            // Results arrive later through onConnected, onDisconnected or onConnectionFailed; each
            // failure path ends in stopLocating.
            this.locationClient.connect();
        }
    	return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		// Just defensive programming.
		this.locationRequested = false;
		if(this.playServicesAvailable && this.locationClient != null)
		{
			// Disconnect and release the client.
			this.locationClient.disconnect();
			this.locationClient = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		// No client, no last location or a SecurityException all end the session here.
		boolean failed = false;
		if(this.locationClient != null)
		{
			try
			{
		    	// Last known location.
				Location lastLocation = this.locationClient.getLastLocation();
			    if (lastLocation != null)
			    {
		        	// Only a known last location is used; no fresh fix is requested.
		        	this.requestWeather(lastLocation.getLatitude(), lastLocation.getLongitude());
			    }
			    else failed = true;
			}
			// This may require the Location Permission.
			catch(SecurityException se) { failed = true; }
		}
		else failed = true;
		if(failed) this.stopLocating();
	}

	@Override
	public void onDisconnected()
	{
		this.stopLocating();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		this.stopLocating();
	}
	
	/**
	 * Can be called more than once: the null check keeps disconnect() to one call per client.
	 */
	final void stopLocating()
	{
		this.locationRequested = false;
		if(this.locationClient != null)
		{
			this.locationClient.disconnect();
			this.locationClient = null;
		}
		this.stopSelf();
	}
	
	private void requestWeather(double latitude, double longitude)
	{
		WeatherClient.getCurrentWeather(latitude, longitude, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try
                {
                    // Parse data
                    SharedPreferences.Editor editor = BackgroundLocationService.this.getSharedPreferences("com.jallevo.minimalistclockwidget", Context.MODE_PRIVATE).edit();
                    JSONArray weatherData = response.getJSONArray("weather");
                    // Expects weather[0].main and main.temp; a missing key throws JSONException,
                    // which stops locating.
                    editor.putString("weather_name", weatherData.getJSONObject(0).getString("main"));
                    // The cast truncates toward zero: 21.7 becomes 21, -3.6 becomes -3.
                    editor.putInt("avg_temp",(int)response.getJSONObject("main").getDouble("temp"));
                    // AnalogClockService compares this time with its two- and three-hour limits.
                    editor.putLong("last_weather_update", System.currentTimeMillis());
                    editor.commit();
                    // Call main thread to update widget
                    Intent updateWidget = new Intent(BackgroundLocationService.this.getApplicationContext(), AnalogClockService.class);
                    // Started without flags, so AnalogClockService runs a full update with the new
                    // values.
                    BackgroundLocationService.this.startService(updateWidget);
                    // The weather is stored, so this session is over.
                    BackgroundLocationService.this.stopLocating();
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    BackgroundLocationService.this.stopLocating();
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
            	// A failed request leaves the stored weather as it was.
            	BackgroundLocationService.this.stopLocating();
            }
        });
	}
}
