/*
 * Runs one of two startup steps for the main activity, chosen by mode. Mode 0 turns on automatic
 * consume and acknowledge, registers the consumable and non-consumable product ids, and adds a
 * listener owned by the activity. Then, behind an atomic flag, it sets up the shared billing
 * manager a single time: it connects it, may start purchase verification and, in debug builds,
 * registers console checks and tools. Any other mode removes the launcher cover view and starts
 * the privacy flow.
 */
package app.launch;

import android.view.View;

import sdk.AppHolder;

import classcheck.ClassChecker;

import com.ixtafen.lib.billing.BillingLogSwitch;
import com.ixtafen.lib.billing.BillingManager;
import com.ixtafen.lib.billing.BillingProductRegistry;
import com.ixtafen.lib.billing.core.info.BillingConfig;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.lib.sdk.R;
import com.ixtafen.tj.findsister.MainActivity;
import com.ixtafen.tj.findsister.PrivacyPermissionAction;
import com.ralvodex.sdk.purchase.VerifyHelper;

import java.util.Arrays;

import ixtafen.util.PrefsCache;
import ixtafen.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

public final class BillingInitRunnable implements Runnable {
  public final int mode;
  public final MainActivity activity;

  public BillingInitRunnable(MainActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0: {
        MainActivity activity = this.activity;
        String[] strArr = MainActivity.consumableProductIds;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        IxtafenLog.i("【initBilling】");
        BillingConfig billingConfig = BillingManager.billingConfig;
        billingConfig.isAutoConsume = true;
        billingConfig.isAutoAcknowledge = true;
        // Arrays.copyOf with length 17 takes the first 17 ids. If the array is shorter, the copy
        // is padded with nulls; if it is longer, the extra ids are not registered. Length 10 on
        // the next line works the same way.
        BillingProductRegistry.addProducts("inapp-consumable", Arrays.copyOf(MainActivity.consumableProductIds, 17));
        BillingProductRegistry.addProducts("inapp-non-consumable", Arrays.copyOf(MainActivity.nonConsumableProductIds, 10));
        MainActivity.BillingListener billingListener = activity.new BillingListener();
        // This runs on every mode 0 call, before the single-setup check, so each call adds a new
        // listener instance.
        BillingManager.listeners.add(billingListener);
        // Only the first run sets up the billing manager
        if (!BillingProductRegistry.initialized.getAndSet(true)) {
          BillingManager billingManager = BillingProductRegistry.manager;
          billingManager.initialized = true;
          billingManager.prefsCache = PrefsCache.getInstance(activity, "ixtafen_billing");
          billingManager.billingHandler.setProductConfigList(BillingManager.productConfigs);
          billingManager.billingHandler.onInit(activity);
          billingManager.billingHandler.connection(new BillingManager.ConnectionListener(0));
          // Verification needs both the plugin config flag and the VerifyHelper class to be
          // present at runtime. The class is checked by name before VerifyHelper is used below.
          boolean useVerify = AppHolder.localConfig.getPluginConfig().verifyEnabled
              && ClassChecker.exists("com.ralvodex.sdk.purchase.VerifyHelper");
          if (useVerify) {
            IxtafenLog.logSdkInfo("YFVerify preInit");
            VerifyHelper.getInstance().init(activity);
          }
          if (AppHolder.isDebug()) {
            IxtafenConsole.registerCheckList(new BillingManager.BillingCheck());
          }
          if (AppHolder.isDebug()) {
            IxtafenConsole.registerService("billing", new BillingProductRegistry.BillingServiceStatus());
            // The billing UI class is looked up by name, and the console plugin is registered only
            // when that lookup returns a class.
            Class clazz = ToastUtils.loadClass("com.ixtafen.lib.ui.billing.IIxtafenBillingActivity");
            if (clazz != null) {
              IxtafenConsole.registerPlugin("内购工具", R.drawable.ixtafen_billing_plugin_icon, clazz);
            }
            IxtafenConsole.registerSwitch("内购日志", new BillingLogSwitch());
          }
        }
        break;
      }
      default: {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The cover view is hidden and removed before the privacy flow starts.
        activity.getViewBidding().rlLauncher.setVisibility(View.GONE);
        activity.getViewBidding().rootLayout.removeView(activity.getViewBidding().rlLauncher);
        StoreFlowHelper.runPrivacyFlow(activity, new PrivacyPermissionAction(activity));
        break;
      }
    }
  }
}
