/*
 * Implements AdCardManager's ResultCallback so that the availability answer decides whether the
 * card dialog opens. It logs the ad_call outcome and, when the dialog is shown, updates the shared
 * show time and count.
 */
package ad.card;

import android.app.Activity;
import android.content.Context;

import com.ixtafen.lib.log.IxtafenLog;

import app.nativead.NativeAdDialog;
import cardlistener.AdItemListener;

public final class AdCardResultHandler implements AdCardManager.ResultCallback {
    public final Context context;
    public final AdItemListener listener;
    public final boolean forceShow;
    public final int minPriority;

    /**
     * The only constructor forces display and wraps no listener, so dialog events are logged but
     * not forwarded.
     */
    public AdCardResultHandler(Activity context) {
        forceShow = true;
        minPriority = -1;
        this.context = context;
        listener = null;
    }

    @Override
    public final void onResult2(boolean hasCache) {
        IxtafenLog.logLibInfo("IxtafenAdCard", "hasAd=" + hasCache);
        // Shown when forced, or when the offset, cool-down and show limit of the config all allow it
        boolean show = hasCache && (forceShow
                || (minPriority >= AdCardManager.config.offset
                && (AdCardManager.lastShownTime == 0L
                || System.currentTimeMillis() - AdCardManager.lastShownTime > AdCardManager.config.cdTime * 1000L)
                && AdCardManager.showCount < AdCardManager.config.maxShow));
        // With forceShow set the limits short-circuit away and show equals hasCache; otherwise a
        // cdTime of 30 needs more than 30000 ms since the last show.
        if (show) {
            AdCardManager.logEvent("ad_call", true, null);
            NativeAdDialog dialog = new NativeAdDialog(context, AdCardManager.config);
            dialog.listener = new AdCardManager.AdCardListener(context, listener);
            dialog.show();
            // Time and count are updated after show() so the next result sees this display.
            AdCardManager.lastShownTime = System.currentTimeMillis();
            AdCardManager.showCount++;
        } else {
            AdCardManager.logEvent("ad_call", false, null);
        }
    }
}
