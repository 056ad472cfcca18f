/*
 * Builds the privacy and terms screens alone and checks the header text, the HTML given to the
 * WebView, and that back closes each one. The Host sandbox config is not needed because
 * MainActivity is never started.
 */
package com.ixtafen.tj.findsister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnero.out.hidden.objects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The policy and terms screens show their page under the Google Play account and close on back. */
@RunWith(RobolectricTestRunner.class)
public class PolicyPagesTest {

    /**
     * Returns the HTML from the last loadDataWithBaseURL call, as recorded by the WebView shadow.
     * The WebView id comes from the SDK library's R, not the app's.
     */
    private static String page(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(com.ixtafen.lib.sdk.R.id.webView))
                .getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void privacyPolicyShowsAndCloses() {
        ActivityController<PrivacyPolicyActivity> controller =
                Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        PrivacyPolicyActivity activity = controller.get();

        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        String html = page(activity);
        assertTrue(html.contains("<h2>Privacy Policy</h2>"));
        assertTrue(html.contains("Studio Beta"));
        // The colour check shows the page's style block went into the loaded HTML along with the
        // text.
        assertTrue(html.contains("color: #c85c31"));

        // The privacy screen closes through its ivBack button, while the terms screen below closes
        // through onBackPressed.
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsShowTheGivenTitleAndClose() {
        // TermActivity takes its header from the "title" extra, so "Terms" here is shown as given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermActivity.class).putExtra("title", "Terms");
        TermActivity activity = Robolectric.buildActivity(TermActivity.class, intent).setup().get();

        assertEquals("Terms", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(page(activity).contains("<h2>Terms of Service</h2>"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
