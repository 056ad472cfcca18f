/*
 * Starts the Facebook Audience Network SDK and BiddingKit using the application held in
 * AppStart.mApp. initAd returns early when the network reports it is already initialized.
 * Otherwise it initializes both SDKs directly, then starts a second initialization whose listener
 * retries both calls if the result is not a success. Debug logging also turns on the BiddingKit
 * debug flag. Any exception is printed and logged, not rethrown, so callers get no failure signal.
 */
package com.ew.sdk.nads.ad.fbidding;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.zenratra.core.plugin.AppStart;
import com.zenratra.utils.DLog;

/** Facebook Audience network initialization class. */
public class FbiddingSDK {

    public static void initAd() {
        try {
            // Repeat calls stop here, so initialization and its listener are set up at most once
            // per successful start.
            if (AudienceNetworkAds.isInitialized(AppStart.mApp)) {
                DLog.d("FbiddingSDK", "initAd", null, "FbiddingSDK isInitialized Has been loaded!");
                return;
            }
            AudienceNetworkAds.initialize(AppStart.mApp);
            BiddingKit.init(AppStart.mApp.getApplicationContext());

            // This second start goes through the settings builder so an InitListener can observe
            // the result; it runs after the direct initialize call above.
            AudienceNetworkAds.buildInitSettings(AppStart.mApp)
                    .withInitListener(
                            new AudienceNetworkAds.InitListener() {
                                @Override
                                public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                                    // On failure both SDKs are initialized again, but only once
                                    // per result, because this retry registers no listener.
                                    if (!initResult.isSuccess()) {
                                        AudienceNetworkAds.initialize(AppStart.mApp);
                                        BiddingKit.init(AppStart.mApp.getApplicationContext());
                                    }
                                    if (DLog.isDebug()) {
                                        DLog.d(
                                                "FacebookSDK onInitialized initResult: "
                                                        + initResult.getMessage());
                                    }
                                }
                            })
                    .initialize();

            // The debug flag is only ever set to true here, never cleared, and only when DLog is
            // in debug mode.
            if (DLog.isDebug()) {
                BiddingKit.setDebugBuild(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(e);
        }
    }
}
