/*
 * Takes the advertising id that Adjust reports, substitutes a random UUID when it is null or
 * empty, and stores the result in SdkX.uniqueId, the adjust_id user property and the sdkx_uniqueId
 * preference.
 */
package app.ads;

import android.content.SharedPreferences;

import com.adjust.sdk.OnAdidReadListener;
import com.ixtafen.sdkx.EventEndPoint;

import java.util.UUID;

public final class AdidReadListener implements OnAdidReadListener {
    public final SharedPreferences prefs;

    public AdidReadListener(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public final void onAdidRead(String adid) {
        SharedPreferences prefs = this.prefs;

        SdkX.logInfo("adjust adid " + adid);
        if (adid == null || adid.isEmpty()) {
            adid = UUID.randomUUID().toString();
        }

        SdkX.uniqueId = adid;
        SdkXManager.INSTANCE.setUserProperty(EventEndPoint.YF, "adjust_id", SdkX.uniqueId);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sdkx_uniqueId", SdkX.uniqueId);
        // apply writes asynchronously, so the preference may be stored only after this method
        // returns.
        editor.apply();
    }
}
