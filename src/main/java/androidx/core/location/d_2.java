/*
 * Adapts an androidx.core.util.Consumer to java.util.function.Consumer, casting each accepted
 * object to Location before forwarding it.
 */
package androidx.core.location;

import android.location.Location;

import java.util.function.Consumer;

public final class d_2 implements Consumer {
    public final androidx.core.util.Consumer b;

    public d_2(androidx.core.util.Consumer consumer) {
        this.b = consumer;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        this.b.accept((Location) obj);
    }
}
