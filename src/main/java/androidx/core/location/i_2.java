/*
 * Wraps a LocationManagerCompat transport callback as a Runnable. Type 0 calls
 * GpsStatusTransport.c with an Executor, and any other type calls LocationListenerTransport.f with
 * a Location.
 */
package androidx.core.location;

import android.location.Location;

import java.util.concurrent.Executor;

public final class i_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    public i_2(int type, Object target, Object argument) {
        this.b = type;
        this.c = target;
        this.d = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 is singled out, so every nonzero code takes the default branch. That branch casts
        // c and d to the listener transport and the Location.
        switch (this.b) {
            case 0:
                LocationManagerCompat.GpsStatusTransport.c((LocationManagerCompat.GpsStatusTransport) this.c, (Executor) this.d);
                return;
            default:
                LocationManagerCompat.LocationListenerTransport.f((LocationManagerCompat.LocationListenerTransport) this.c, (Location) this.d);
                return;
        }
    }
}
