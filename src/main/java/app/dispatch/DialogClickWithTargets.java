package app.dispatch;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.wa_2;

import io.bidmachine.media3.ui.TrackSelectionDialogBuilder;
import io.bidmachine.media3.ui.TrackSelectionView;

/**
 * Dispatcher that bridges
 * {@link DialogInterface.OnClickListener#onClick} to a static method
 * with signature {@code (a, b, dialog, which)}. The concrete method is
 * chosen via {@link #mode}.
 */
public final class DialogClickWithTargets implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;

    /**
     * Unlike most dispatchers here, mode comes first in the constructor; first and second must
     * match the types cast in onClick for that mode.
     */
    public DialogClickWithTargets(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 wants a geolocation callback and an origin string; all other modes want a dialog
        // builder and its track selection view.
        switch (mode) {
            case 0: wa_2.a((GeolocationPermissions.Callback) first, (String) second, dialog, which); break;
            default: TrackSelectionDialogBuilder.a((TrackSelectionDialogBuilder) first, (TrackSelectionView) second, dialog, which); break;
        }
    }
}
