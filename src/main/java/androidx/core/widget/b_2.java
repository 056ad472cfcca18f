/*
 * Runs one of five unrelated jobs chosen by kind, casting target to the type each case expects:
 * showing the policy SDK's network dialog, switching a scene layout, filling the SDK-version
 * screen, querying owned orders again, or exiting the game. Kind 15 takes its billing manager from
 * BillingProductRegistry and never reads target. Kind 13 and any other unlisted kind do nothing.
 */
package androidx.core.widget;

import android.app.Activity;
import android.os.Process;

import app.activities.ActivityStack;
import app.launch.UnityBridge;

import com.ixtafen.feedback.internal.CustomSubmitController;
import com.ixtafen.lib.billing.BillingManager;
import com.ixtafen.lib.billing.BillingProductRegistry;
import com.ixtafen.lib.ui.console.plugins.SdkVersionActivity;
import com.ixtafen.policy.EwPolicySDK;

/**
 * Runs one deferred call chosen by kind on target.
 */
public final class b_2 implements Runnable {
    /**
     * Its type depends on kind: Activity for 11, CustomSubmitController for 12, SdkVersionActivity
     * for 14, UnityBridge for 16.
     */
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11:
                // No network: the policy SDK's network-error dialog asks the player to connect.
                EwPolicySDK.INSTANCE.networkDialogBuilder((Activity) this.target).show();
                return;
            case 12:
                // The subtype buttons of the tapped scene are in place: their list slides in.
                ((CustomSubmitController) this.target).switchSceneLayout(false);
                return;
            case 14: {
                // The rows of the SDK-version screen: each library the version probe (ContextTask)
                // looks up, grouped, then one refresh on the main thread.
                SdkVersionActivity activity = (SdkVersionActivity) this.target;
                // Each header is added before the names of its group, so the rows appear grouped
                // in the order they are added here, one addSdkVersion call per name.
                activity.addHeader("Ixtafen");
                for (String name : new String[]{"IxtafenSdk", "IxtafenCore", "IxtafenLog", "IxtafenEvent",
                        "IxtafenConfig", "IxtafenUnionConfig", "IxtafenAd", "IxtafenAdCard", "IxtafenConsole",
                        "IxtafenRate", "IxtafenBilling", "IxtafenBilling-Google", "IxtafenBilling-Huawei"}) {
                    activity.addSdkVersion(name);
                }
                activity.addHeader("广告");
                for (String name : new String[]{"Applovin", "Bytedance", "Chartboost", "Facebook", "Fyber",
                        "GoogleAdManager", "Google", "Inmobi", "Ironsource", "Mintegral", "Smooto", "Tapjoy",
                        "UnityAds", "Vungle", "TopOn"}) {
                    activity.addSdkVersion(name);
                }
                activity.addHeader("统计");
                for (String name : new String[]{"Adjust", "Umeng-Analytics", "Firebase-Analytics", "YF-Analytics"}) {
                    activity.addSdkVersion(name);
                }
                activity.addHeader("在线配置");
                for (String name : new String[]{"Umeng-Config", "Firebase-Config"}) {
                    activity.addSdkVersion(name);
                }
                // Refreshes the adapter once after all rows are added, through runOnUiThread so
                // the notification happens on the main thread whichever thread ran this.
                activity.runOnUiThread(activity.adapter::notifyDataSetChanged);
                return;
            }
            case 15: {
                // MainActivity's resume (after the first) and Unity 1022: the owned orders of every
                // product type are queried again, so purchases completed while the app was away
                // reach Unity through the BillingListener (1004, 1053). Before billing is
                // initialised the manager only logs.
                BillingManager manager = BillingProductRegistry.manager;
                // The types come back as Object and are cast to String; a non-String entry would
                // throw ClassCastException and stop the loop.
                for (Object type : manager.getSupportedProductTypes()) {
                    manager.queryOrder((String) type, null);
                }
                return;
            }
            case 16: {
                // Return home: the game exits. The watchdog kills the process 2 s later if the
                // normal exit below has not cleared running by then.
                UnityBridge bridge = (UnityBridge) this.target;
                bridge.getRunning().set(true);
                bridge.getUnityStateListener().onExit();
                new UnityBridge.ProcessKillerThread(bridge).start();
                // Every activity is finished before running is cleared and the process is killed.
                ActivityStack.lazyInstance.getValue().finishAll();
                bridge.getRunning().set(false);
                // myPid targets this app's own process.
                Process.killProcess(Process.myPid());
                return;
            }
        }
    }
}
