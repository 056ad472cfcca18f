package androidx.profileinstaller;

import android.content.SharedPreferences;

import com.applovin.impl.fc_2;
import com.applovin.impl.gc_2;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.elvovia.ad.internal.s_2;
import com.cyvanix.framework.listener.OnProgressListener;
import com.cyvanix.framework.utils.ImageDownloader;

import io.bidmachine.media3.common.util.ListenerSet;
import io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

import ixtafen.util.PrefsCache;

public final class MultiTaskRunnable implements Runnable {
  public final int kind;

  public final Object target;

  public final int code;

  public final Object argument;

  public MultiTaskRunnable(Object target, int code, Object argument, int kind) {
    this.kind = kind;
    this.target = target;
    this.code = code;
    this.argument = argument;
  }

  /**
   * Sets the same fields as the other constructor, with argument and code swapped in the parameter
   * list, so callers choose by argument types.
   */
  public MultiTaskRunnable(Object target, Object argument, int code, int kind) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
    this.code = code;
  }

  /** Runs the call selected by {@code kind}. */
  @Override
  public final void run() {
    // Each kind casts target and argument to its own types, and any value other than 0 to 6 goes
    // to the default branch. A mismatched kind therefore fails with ClassCastException instead of
    // being ignored.
    switch (this.kind) {
      case 0: {
        ProfileInstaller.b((ProfileInstaller.DiagnosticsCallback) this.target, this.code, this.argument);
        return;
      }
      case 1: {
        fc_2.v((AppLovinAdRewardListener) this.target, (AppLovinAd) this.argument, this.code);
        return;
      }
      case 2: {
        gc_2.b((CopyOnWriteArraySet) this.target, this.code, (gc_2.a_2) this.argument);
        return;
      }
      case 3: {
        PrefsCache cache = (PrefsCache) this.target;
        String key = (String) this.argument;
        int value = this.code;
        // commit, unlike apply, writes synchronously on the thread that runs this task.
        SharedPreferences.Editor editor = cache.prefs.edit();
        editor.putInt(key, value);
        editor.commit();
        return;
      }
      case 4: {
        ((com.elvovia.ad.internal.movie.exoplayer.a_2) this.target).a(this.code, (s_2) this.argument);
        return;
      }
      case 5: {
        ImageDownloader.a((ImageDownloader) this.target, this.code, (OnProgressListener) this.argument);
        return;
      }
      case 6: {
        ListenerSet.b((CopyOnWriteArraySet) this.target, this.code, (ListenerSet.Event) this.argument);
        return;
      }
      default: {
        DrmSessionEventListener.EventDispatcher.a((DrmSessionEventListener.EventDispatcher) this.target, (DrmSessionEventListener) this.argument, this.code);
        return;
      }
    }
  }
}
