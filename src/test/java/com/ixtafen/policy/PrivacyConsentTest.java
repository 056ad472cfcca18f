/*
 * Drives the launch privacy dialog under Robolectric. Each test builds the dialog through
 * EwPolicySDK with a listener that records "accept" or "exit" into answers, shows it, clicks
 * buttons by id and reads the newest dialog back from ShadowDialog. The show and click helpers
 * idle the main looper after acting, so any work the dialogs post has run before the newest dialog
 * is read. setUp resets the process-wide policy state and the three dialog keys before building a
 * fresh activity, so showing flags and saved objects from one test never reach the next.
 * SdkXRecorder captures the analytics calls the dialogs make.
 */
package com.ixtafen.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtafen.lib.sdk.R;
import com.ixtafen.policy.dialog.ExitConfirmDialog;
import com.ixtafen.policy.dialog.PrivacyPolicyDialog;
import com.ixtafen.policy.dialog.PrivatePolicyContentDialog;
import com.ixtafen.policy.dialog.fragment.DialogEnum;
import com.ixtafen.policy.dialog.fragment.StateDialogFragment;
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener;
import com.ixtafen.policy.state.PolicyStaticState;
import com.ixtafen.policy.util.PolicyStateObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.SdkXRecorder;
import sdk.AppHolder;
import server.LocalServer;

/** The privacy dialog at launch: accept, disagree with its exit-confirm, back, exit, its links and a recreation. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    /**
     * Holds the listener's callbacks in the order they fire. Tests compare the whole list, so a
     * duplicated callback fails the List.of checks as surely as a missing one.
     */
    private final List<String> answers = new ArrayList<>();
    private final OnPrivatePolicyClickListener listener = new OnPrivatePolicyClickListener() {
        @Override
        public void onAccept() {
            answers.add("accept");
        }

        @Override
        public void onExit() {
            answers.add("exit");
        }
    };
    private ActivityController<AppCompatActivity> controller;
    /**
     * Injected fresh in setUp. Its calls list holds event names such as "YF popup_window", and
     * params holds each call's map at the same index, which is why tests look params up by
     * calls.lastIndexOf.
     */
    private SdkXRecorder sdkX;

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        sdkX = SdkXRecorder.inject();
        // the policy state and the dialog keys live for the process: start each test as a new one
        PolicyStateObj.INSTANCE.setState(new PolicyStaticState());
        // Each Instance keeps a showing flag and an array of saved objects. Clearing both returns
        // the three keys to the state of a new process.
        for (StateDialogFragment.Instance instance : new StateDialogFragment.Instance[]{
                DialogEnum.INSTANCE.getPrivatePolicy(), DialogEnum.INSTANCE.getExitConfirmPolicy(),
            DialogEnum.INSTANCE.getPolicyContent()}) {
            instance.setShowing(false);
            java.util.Arrays.fill(instance.getSavedObjArray(), null);
        }
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it at once.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    private PrivacyPolicyDialog.Builder builder(AppCompatActivity activity) {
        // Every test routes its callbacks through this helper, so they all end in answers.
        PrivacyPolicyDialog.Builder builder = EwPolicySDK.INSTANCE.createPrivatePolicyDialog(activity);
        builder.setPolicyConfig(listener);
        return builder;
    }

    /**
     * Clicks in whichever dialog is newest rather than in one passed in, so a chain of clicks
     * follows the flow as dialogs swap. It returns the dialog that is newest after idling, which
     * is the one the click led to.
     */
    private static Dialog click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog show(PrivacyPolicyDialog.Builder builder) {
        builder.show();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void acceptStoresConsentOnceForLaterStarts() {
        // False here because setUp installed a new PolicyStaticState and nothing has been accepted
        // in this test.
        assertFalse(EwPolicySDK.INSTANCE.isAcceptedPrivatePolicy(controller.get()));
        Dialog dialog = show(builder(controller.get()));
        assertTrue(dialog instanceof PrivacyPolicyDialog);
        assertTrue(((TextView) dialog.findViewById(R.id.ew_policy_private_policy_msg)).getText().toString()
                .contains("Privacy Policy"));

        click(R.id.ew_policy_accept);

        assertEquals(List.of("accept"), answers);
        assertFalse(dialog.isShowing());
        // Accepting must also record a "YF button_click" event.
        assertTrue(sdkX.calls.contains("YF button_click"));
        // a later start reads the stored bit: the launch flow does not show the dialog again
        PolicyStateObj.INSTANCE.setState(new PolicyStaticState());
        // The in-memory state was just replaced, so true can only come from what the accept
        // stored.
        assertTrue(EwPolicySDK.INSTANCE.isAcceptedPrivatePolicy(controller.get()));
        // the popup counts as first_time only once
        show(builder(controller.get()));
        // lastIndexOf picks the popup event of this second show; its flags must differ from the
        // first show's.
        assertEquals("non_first_time", sdkX.params.get(sdkX.calls.lastIndexOf("YF popup_window")).get("flags"));
    }

    @Test
    public void theOnlineDisagreeStateCanHideTheDisagreeButton() throws Exception {
        // fetched from Firebase's backend (its local replacement), as the app's start does: 3 is HideDisagree
        LocalServer server = LocalServer.start();
        try {
            server.remoteConfig.values.put("ew_policy_disagree_state", "3");
            // The fetch runs while the local server is up, and the finally stops the server even
            // if the fetch throws. The activated value stays in the FirebaseRemoteConfig instance
            // after the server is gone.
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        } finally {
            server.stop();
        }
        try {
            Dialog dialog = show(builder(controller.get()));
            assertEquals(View.GONE, dialog.findViewById(R.id.ew_policy_disagree).getVisibility());
        } finally {
            // Resetting the instance keeps the activated "3" from reaching later tests.
            FirebaseRemoteConfig.reset();
        }
    }

    @Test
    public void disagreeAsksThenBackReturnsAndExitEnds() {
        // no DisagreeAction given: the online value decides, ShowDialog (2) when there is none
        show(builder(controller.get()));
        // With no DisagreeAction in the bundle, disagree opens an ExitConfirmDialog instead of
        // calling onExit.
        Dialog confirm = click(R.id.ew_policy_disagree);
        assertTrue(confirm instanceof ExitConfirmDialog);
        assertEquals("Are you sure?", ((TextView) confirm.findViewById(R.id.ew_exit_confirm_title)).getText().toString());

        // Back brings the privacy dialog up again and hides the confirm. No callback fires, so
        // answers stays empty.
        Dialog again = click(R.id.ew_policy_back);
        assertTrue(again instanceof PrivacyPolicyDialog);
        assertTrue(again.isShowing());
        assertFalse(confirm.isShowing());
        assertTrue(answers.isEmpty());

        click(R.id.ew_policy_disagree);
        // Exit on the confirm is the step that records "exit", and consent stays unset afterwards.
        click(R.id.ew_policy_exit);
        assertEquals(List.of("exit"), answers);
        assertFalse(EwPolicySDK.INSTANCE.isAcceptedPrivatePolicy(controller.get()));
    }

    @Test
    public void disagreeWithExitActionLeavesAtOnce() {
        PrivacyPolicyDialog.Builder builder = builder(controller.get());
        // A DisagreeAction in the builder's bundle takes precedence over the online value.
        builder.getBundle().putInt("DisagreeAction", EwPolicySDK.ExitAction.Exit.getValue());
        Dialog dialog = show(builder);

        // The same dialog is still the newest, so no confirm was shown; the exit callback and the
        // dismissal both come from this one click.
        assertTrue(click(R.id.ew_policy_disagree) == dialog);
        assertEquals(List.of("exit"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        TextView message = show(builder(controller.get())).findViewById(R.id.ew_policy_private_policy_msg);
        // The terms link is at index 1, and its URL is built from the app's package name.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), URLSpan.class);
        assertEquals("ew://" + controller.get().getPackageName() + "/terms", links[1].getURL());

        // Clicking the span opens a PrivatePolicyContentDialog, which the checks below confirm.
        links[1].onClick(message);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof PrivatePolicyContentDialog);
        // ShadowWebView keeps the arguments of the last loadDataWithBaseURL call; its data is the
        // HTML page the dialog loaded.
        String html = shadowOf((WebView) page.findViewById(R.id.ew_policy_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h2>Terms of Service</h2>") && html.contains("Studio Beta"));
    }

    @Test
    public void dialogAndListenerSurviveRecreation() {
        PrivacyPolicyDialog.Builder builder = builder(controller.get());
        // Enables the rebuild after recreation that the rest of this test depends on.
        builder.setSupportInstanceState(true);
        show(builder);

        // recreate destroys the activity and builds a new instance in its place.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog restored = ShadowDialog.getLatestDialog();
        assertTrue(restored instanceof PrivacyPolicyDialog);
        assertTrue(restored.isShowing());
        // The fragment behind the showing dialog is attached to the new activity, not to the
        // destroyed one.
        assertEquals(controller.get(), DialogEnum.INSTANCE.getPrivatePolicy().getShowingDialogFragment().getActivity());
        // The listener set on the old builder still receives the accept after the rebuild.
        click(R.id.ew_policy_accept);
        assertEquals(List.of("accept"), answers);
    }
}
