// Stand-in for MAX's native view binder (com.applovin.mediation.nativeAds.MaxNativeAdViewBinder): the layout and its view ids.
package com.applovin.mediation.nativeAds;

/**
 * The icon, star-rating, media, options and call-to-action ids are dropped, and the body id is
 * kept but never filled, unlike MAX, which binds each of these views.
 */
public class MaxNativeAdViewBinder {
    public final int layoutResourceId;
    public final int titleTextViewId;
    public final int bodyTextViewId;

    private MaxNativeAdViewBinder(Builder builder) {
        layoutResourceId = builder.layoutId;
        titleTextViewId = builder.titleId;
        bodyTextViewId = builder.bodyId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int bodyId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder setTitleTextViewId(int id) {
            titleId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setStarRatingContentViewGroupId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
