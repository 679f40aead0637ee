package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' failed-connection listener, which no registry serves.
 */
public interface f {

    void a(b result);
}
