package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' connection callbacks, which no registry serves.
 */
public interface e {

    /** Connected. */
    void a(Bundle connectionHint);

    /** Disconnected. */
    void y_();
}
