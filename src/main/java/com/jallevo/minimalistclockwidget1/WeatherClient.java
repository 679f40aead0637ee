package com.jallevo.minimalistclockwidget1;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Asks the weather web service for the current weather at a place, in Fahrenheit, which the views
 * show as degrees F. The base URL is the system property weather.url.
 */
public class WeatherClient
{
    private static final String DEFAULT_URL = "http://api.openweathermap.org/data/2.5/weather";
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void getCurrentWeather(double latitude, double longitude, JsonHttpResponseHandler handler)
    {
	RequestParams params = new RequestParams();
	params.put("lat", String.valueOf(latitude));
	params.put("lon", String.valueOf(longitude));
	// This asks for Fahrenheit, and the views convert to Celsius themselves, so changing the units
	// would make the shown degrees wrong.
	params.put("units", "imperial");
	// The property is read on every call, so setting weather.url before a fetch redirects that
	// fetch.
	client.get(System.getProperty("weather.url", DEFAULT_URL), params, handler);
    }
}
