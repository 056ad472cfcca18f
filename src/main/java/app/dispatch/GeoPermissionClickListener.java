package app.dispatch;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.wa_2;

/**
 * Implementation of {@link DialogInterface.OnClickListener} that forwards
 * (callback, origin, dialog, which) to a static method for
 * geolocation-permission dialogs.
 */
public final class GeoPermissionClickListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    /**
     * The constructor takes origin before callback, while onClick passes callback first, in the
     * static method's order; this calls wa_2.b, not wa_2.a.
     */
    public GeoPermissionClickListener(String origin, GeolocationPermissions.Callback callback) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        wa_2.b(callback, origin, dialog, which);
    }
}
