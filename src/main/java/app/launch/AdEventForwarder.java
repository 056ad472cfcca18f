/*
 * Sends a Unity message each time an ad closes, using the code and text fixed at construction and
 * turning the success flag into 1 or 0 as the second argument.
 */
package app.launch;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.ad.info.AdInfo;

import i3.AdCloseListener;
import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards an ad result to Unity.
 */
public final class AdEventForwarder implements AdCloseListener<AdInfo> {
  public final int messageCode;
  public final Object message;

  @Override
  public final void onClose(AdInfo adInfo, boolean success) {
    int messageCode = this.messageCode;
    // The field is typed Object, but the only constructor stores a String in it, so this cast
    // holds.
    String message = (String) this.message;
    Intrinsics.checkNotNullParameter(message, "$msg");
    UnityMessage.sendMessage(messageCode, success ? 1 : 0, message);
  }

  public AdEventForwarder(int messageCode, String message) {
    this.messageCode = messageCode;
    this.message = message;
  }
}
