// Stand-in for MAX's native ad view (com.applovin.mediation.nativeAds.MaxNativeAdView): inflates the binder's layout.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.layoutResourceId != 0) {
            LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
        }
    }

    /**
     * Only the title is bound here; MAX's view also exposes its body, icon and call-to-action
     * views.
     */
    void setTitle(String title) {
        TextView view = binder.titleTextViewId == 0 ? null : findViewById(binder.titleTextViewId);
        if (view != null) {
            view.setText(title);
        }
    }
}
