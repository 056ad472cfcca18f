/*
 * Runs a deferred analytics event task selected by a kind code. Only kind 6 does any work, and
 * every other kind leaves run with no effect. For kind 6, when the SDK flag allows Firebase
 * analytics, the event goes through three steps. It is first written to the app's own log under a
 * tag chosen by its name. It is then sent to FirebaseAnalytics for the given context. In debug
 * builds it is also recorded as a map.
 */
package androidx.media3.exoplayer.drm;

import app.analytics2.Analytics;

import android.content.Context;
import android.os.Bundle;

import sdk.AppHolder;

import com.ixtafen.lib.log.IxtafenLog;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.sdk.SdkFlags;

import java.util.HashMap;

public final class r_2
        implements Runnable
{

    @Override
    public final void run()
    {
        // b selects the task; c, d and f hold its arguments.
        switch (b)
        {
        case 6:
            {
                String s = (String)c;
                Bundle params = (Bundle)d;
                Context context1 = (Context)f;
                HashMap hashmap = Analytics.userProperties;
                // If Firebase analytics is disabled, nothing is logged or sent.
                if (SdkFlags.firebaseAnalyticsEnabled())
                {
                    // The two revenue events and purchase share one log tag, ad impressions use
                    // "ARO", and all other events use "Firebase". The Firebase call below is the
                    // same in every case.
                    if ("Total_Ads_Revenue_01".equals(s) || "purchase".equals(s) || "Total_Ads_Revenue_02".equals(s))
                    {
                        IxtafenLog.logEvent("\u592a\u6781", s, params);
                    } else
                    if ("ad_impression".equals(s))
                    {
                        IxtafenLog.logEvent("ARO", s, params);
                    } else
                    {
                        IxtafenLog.logEvent("Firebase", s, params);
                    }
                    FirebaseAnalytics.getInstance(context1).logEvent(s, params);
                    if (AppHolder.isDebug())
                    {
                        // The Bundle is converted to a map before it is recorded.
                        Analytics.recordEvent(s, Analytics.bundleToMap(params));
                    }
                }
                return;
            }
        }
    }

    public final int b;
    public final Object c;
    public final Object d;
    public final Object f;

    /**
     * The kind passed here must be 6 for run to do any work.
     */
    public r_2(int kind, Object first, Object second, Object third)
    {
        b = kind;
        c = first;
        d = second;
        f = third;
    }
}
