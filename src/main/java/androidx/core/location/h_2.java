/*
 * Wraps one of three LocationManagerCompat callbacks as a Runnable so it can be posted later. Type
 * 0 and type 1 pass a Consumer and a Location to CancellableLocationListener.a and
 * LocationManagerCompat.a. Every other type passes a LocationListenerTransport and a String to its
 * e method.
 */
package androidx.core.location;

import android.location.Location;

import androidx.core.util.Consumer;

public final class h_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    /**
     * c and d are cast only inside run(), so they must match the type code.
     */
    public h_2(int type, Object target, Object argument) {
        this.b = type;
        this.c = target;
        this.d = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.b) {
            case 0:
                LocationManagerCompat.CancellableLocationListener.a((Consumer) this.c, (Location) this.d);
                return;
            case 1:
                LocationManagerCompat.a((Consumer) this.c, (Location) this.d);
                return;
            default:
                LocationManagerCompat.LocationListenerTransport.e((LocationManagerCompat.LocationListenerTransport) this.c, (String) this.d);
                return;
        }
    }
}
