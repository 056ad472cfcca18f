package androidx.appcompat.app;

import android.app.ActivityManager;
import android.content.Context;

import com.ixtafen.sdkx.EventEndPoint;

import java.util.Collections;

import app.ads.SdkX;
import app.ads.SdkXManager;

/**
 * Runs one deferred call chosen by kind on target.
 */
public final class a_2 implements Runnable {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // The device's RAM is counted once per install, rounded down to 0.5 GB steps:
                // 3900 MB gives "3.5GB".
                Context context = (Context) this.target;
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
                double ram = info.totalMem / 1024.0 / 1024;
                SdkXManager.INSTANCE.trackEvent(EventEndPoint.YF, "counting",
                        Collections.singletonMap("ram", (int) (ram / 512) * 0.5 + "GB"));
                SdkX.INSTANCE.getPrefs(context).edit().putBoolean("hasTrackAutoEvents2", true).apply();
                return;
            }
        }
    }
}
