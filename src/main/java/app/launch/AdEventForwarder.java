package app.launch;

import adevents.AdEventListener;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.ad.info.AdInfo;

import io.bidmachine.media3.common.Player;
import io.bidmachine.media3.common.util.ListenerSet;

import media.MediaHolder;

import pf.Intrinsics;

/**
 * Either forwards an ad result to Unity or dispatches a player listener event, depending on the
 * constructor used.
 */
public final class AdEventForwarder implements AdEventListener, ListenerSet.Event {
  /**
   * message holds a String after the first constructor and a MediaHolder after the second, and
   * each callback casts it.
   */
  public final int messageCode;
  public final Object message;

  @Override
  public final void onAdEvent(AdInfo adInfo, boolean success) {
    int messageCode = this.messageCode;
    String message = (String) this.message;
    Intrinsics.f(message, "$msg");
    // success reaches Unity as 1 or 0.
    UnityMessage.sendMessage(messageCode, success ? 1 : 0, message);
  }

  @Override
  public final void invoke(Object object) {
    io.bidmachine.media3.exoplayer.a_2.i((MediaHolder) this.message, this.messageCode, (Player.Listener) object);
  }

  public AdEventForwarder(int messageCode, String message) {
    this.messageCode = messageCode;
    this.message = message;
  }

  public AdEventForwarder(MediaHolder holder, int messageCode) {
    this.message = holder;
    this.messageCode = messageCode;
  }
}
