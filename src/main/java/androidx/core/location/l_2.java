/*
 * Carries a status transport, an Executor and a status value so a GNSS status callback can run as
 * a Runnable. Type 0 hands a GnssStatusCompat to GpsStatusTransport.b. Any other type hands a
 * platform GnssStatus to PreRGnssStatusTransport.b.
 */
package androidx.core.location;

import android.location.GnssStatus;

import java.util.concurrent.Executor;

public final class l_2 implements Runnable {
    public final Object f;
    public final Executor c;
    public final Object d;
    public final int b;

    /**
     * The constructor order differs from the field layout: target is stored in d and argument in
     * f, with the type code passed last.
     */
    public l_2(Object target, Executor executor, Object argument, int type) {
        this.b = type;
        this.d = target;
        this.c = executor;
        this.f = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.b) {
            case 0:
                LocationManagerCompat.GpsStatusTransport.b((LocationManagerCompat.GpsStatusTransport) this.d, this.c, (GnssStatusCompat) this.f);
                return;
            default:
                LocationManagerCompat.PreRGnssStatusTransport.b((LocationManagerCompat.PreRGnssStatusTransport) this.d, this.c, (GnssStatus) this.f);
                return;
        }
    }
}
