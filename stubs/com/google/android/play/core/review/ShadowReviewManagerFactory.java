// Stand-in for the Play Store's in-app review service: a Robolectric shadow of Play Core's ReviewManagerFactory that
// hands out the library's own FakeReviewManager (Play Core's manager binds to the Play Store, which Robolectric lacks:
// its request never completes).
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReviewManagerFactory.class, isInAndroidSdk = false)
public class ShadowReviewManagerFactory {

    @Implementation
    protected static ReviewManager create(Context context) {
        // FakeReviewManager shows no review dialog; its requests and flows complete at once.
        return new FakeReviewManager(context);
    }
}
