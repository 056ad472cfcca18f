package androidx.core.app;

import android.app.Dialog;

import app.ads.MaxInterstitialAdapter;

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
            case 10:
                // The interstitial is preloaded.
                ((MaxInterstitialAdapter) this.target).getInterstitialAd().loadAd();
                return;
            case 12:
                // The in-app feedback was sent: its dialog closes.
                ((Dialog) this.target).dismiss();
                return;
        }
    }
}
