/*
 * Mode 0 marks the activity ready to start and then calls its success handler. Any other mode
 * first checks the network. With no network it sends Unity message 5002. With a network, and only
 * on the Google Play channel, it runs a login task built from the shared login helper and an
 * error-logging callback on the main thread.
 */
package app.launch;

import android.os.Looper;

import app.policy.ui.NetworkErrorDialog;
import app.startup.LogErrorCallback;
import app.startup.LoginHelper;
import app.startup.SdkBridge;

import sdk.AppHolder;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.tj.findsister.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of two startup steps of {@link MainActivity}, selected by {@code mode}.
 */
public final class StartupRunnable implements Runnable {
  public final int mode;
  public final MainActivity activity;

  public StartupRunnable(MainActivity activity, int mode) {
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
        // The ready flag is set before onSuccess is called.
        activity.setReadyToStart(true);
        activity.onSuccess();
        break;
      }
      default: {
        MainActivity activity = this.activity;
        String[] strArr2 = MainActivity.consumableProductIds;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        EwPolicySDK ewPolicySDK = EwPolicySDK.INSTANCE;
        if (new NetworkErrorDialog.Factory(activity).isNetworkAvailable()) {
          // On other channels nothing happens when the network is available.
          if (Intrinsics.areEqual(AppHolder.getChannel(), "Google Play")) {
            LoginHelper loginHelper = SdkBridge.loginHelper;
            String str = "loginHelper";
            // The login helper is a late-initialised field. If it has not been set yet, an
            // uninitialised-property exception is raised and the task is not built or run.
            if (loginHelper != null) {
              LogErrorCallback callback = LogErrorCallback.INSTANCE;
              Intrinsics.checkNotNullParameter(callback, "function");
              androidx.browser.trusted.e_2 props = new androidx.browser.trusted.e_2(13, loginHelper, callback);
              // Run directly on the main thread, otherwise post to the UI thread
              if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                props.run();
              } else {
                loginHelper.getActivity().runOnUiThread(props);
              }
            } else {
              Intrinsics.throwUninitializedPropertyAccessException(str);
              throw null;
            }
          }
        } else {
          UnityMessage.sendMessage(5002, 0, (String) null);
        }
        break;
      }
    }
  }
}
