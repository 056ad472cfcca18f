/*
 * Gives tests the native ad view held by AdsManager.INSTANCE, by reading its private nativeAd
 * field through reflection and casting the value to NativeAd2.
 */
package app.ads;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.lang.reflect.Field;

/** Reads the native ad view AdsManager shows (the native slot is private to AdsManager). */
final class AdsManagerNative {
    static MaxNativeAdView view() {
        try {
            Field field = AdsManager.class.getDeclaredField("nativeAd");
            field.setAccessible(true);
            return ((NativeAd2) field.get(AdsManager.INSTANCE)).getNativeAdView();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field ends the test as an assertion failure rather than a
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
