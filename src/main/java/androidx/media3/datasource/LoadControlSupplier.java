/*
 * Supplier whose get result depends on the selector given at construction: 0 returns
 * DataSourceBitmapLoader.a(), and any other value builds a new DefaultLoadControl on every call.
 */
package androidx.media3.datasource;

import androidx.media3.exoplayer.DefaultLoadControl;

import functions.Supplier;

public final class LoadControlSupplier implements Supplier {
    public final int selector;

    public LoadControlSupplier(int selector) {
        this.selector = selector;
    }

	@Override
	public final Object get() {
        switch (selector) {
            case 0:
                return DataSourceBitmapLoader.a();
            default:
                return new DefaultLoadControl();
        }
	}
}
