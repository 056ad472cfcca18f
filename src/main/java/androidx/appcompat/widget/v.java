/*
 * Runnable that, for kind 9, casts target to MaxRewardedAdWrapper and starts loading its rewarded
 * ad; every other kind does nothing.
 */
package androidx.appcompat.widget;

import app.ads.MaxRewardedAdWrapper;

/**
 * Runs one deferred call chosen by kind on target.
 */
public final class v implements Runnable {
    /**
     * Must be a MaxRewardedAdWrapper when kind is 9.
     */
    public final Object target;
    public final int kind;

    public v(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9:
                // The rewarded ad is preloaded.
                ((MaxRewardedAdWrapper) this.target).getRewardedAd().loadAd();
                return;
        }
    }
}
