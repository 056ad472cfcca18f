package androidx.core.widget;

import android.app.Activity;

import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.tj.findsister.MainActivity;

import sdk.AppHolder;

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
            case 7: {
                // UnityBridge's showBanner: the banner goes into MainActivity's banner layout. On
                // the huawei channel the slot holds native ad scene 31 instead of a banner.
                Activity activity = (Activity) this.target;
                if ("huawei".equals(AppHolder.getChannel())) {
                    IxtafenAd.showNative(activity, new SceneInfo.Builder().setAdId("31").build(),
                            ((MainActivity) activity).getViewBidding().bannerLayout);
                } else {
                    IxtafenAd.showBanner(activity, ((MainActivity) activity).getViewBidding().bannerLayout);
                }
                return;
            }
        }
    }
}
