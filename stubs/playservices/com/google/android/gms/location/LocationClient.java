package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.e;
import com.google.android.gms.common.f;

/**
 * Stand-in for Google Play services' location client, which no registry serves: connects on the
 * main thread and gives the device's last known location from the platform LocationManager.
 */
public class p {
    private final Context context;
    private final e callbacks;
    private boolean connected;
    private boolean connecting;

    public p(Context context, e callbacks, f failedListener) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** Connects asynchronously, then calls the callbacks' a(Bundle). */
    public void a() {
        if (connected || connecting) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                connected = true;
                callbacks.a(null);
            }
        });
    }

    /** Disconnects. */
    public void b() {
        connected = false;
        connecting = false;
    }

    public boolean c() {
        return connected;
    }

    public boolean d() {
        return connecting;
    }

    /** The newest fix of the enabled providers, or null. */
    public Location e() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return newest;
    }
}
