/*
 * Tests the real-name dialog against a LocalServer whose policy part knows one app and one person.
 * setUp registers both, clears the "ew_policy" preferences, the in-memory auth state and the
 * dialog key, then builds an activity. show builds the dialog for "app-1" with a listener that
 * turns each callback into a string in answers. submit clicks and polls answers because the check
 * runs off the main thread. tearDown clears the debug skip switch and stops the server so neither
 * leaks into other tests.
 */
package com.ixtafen.policy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.debugger.item.BoolValueInfo;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.policy.R;
import com.ixtafen.policy.dialog.fragment.DialogEnum;
import com.ixtafen.policy.interf.OnAuthListener;
import com.ixtafen.policy.util.DebugSwitch;
import com.ixtafen.policy.util.PolicyStateObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics2.SdkXRecorder;
import sdk.AppHolder;
import server.LocalServer;

/** The real-name dialog: a known name and ID number pass (through the policy server), others are refused, skip only where allowed. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAuthTest {

    /** Valid numbers (birth dates 2015-06-01 and 1990-03-07); the server knows only the first, as 张三's. */
    private static final String MINOR = "110105201506011238";
    /**
     * A valid number the server is never told of, so any pair using it must fail verification.
     */
    private static final String ADULT = "110105199003074560";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    /**
     * Each callback becomes one string, such as "passed DatabaseCompareAuth" or "failed
     * VerifyFailed", which the tests compare directly.
     */
    private final OnAuthListener listener = new OnAuthListener() {
        @Override
        public void onAuthSucceed(EwPolicySDK.AuthMode mode, long time, boolean needToast) {
            answers.add("passed " + mode);
        }

        @Override
        public void onAuthFailed(RealNameAuthDialog.AuthFailedMsg msg) {
            answers.add("failed " + msg);
        }

        @Override
        public void onClosed() {
            answers.add("closed");
        }
    };
    private LocalServer server;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHolder.init(context);
        SdkXRecorder.inject();
        server = LocalServer.start();
        // Must match the id passed to setAppId in show.
        server.policy.registerApp("app-1");
        server.policy.registerPerson("张三", MINOR);
        // the auth state and the dialog key live for the process: start each test as a new one
        context.getSharedPreferences("ew_policy", Context.MODE_PRIVATE).edit().clear().commit();
        PolicyStateObj.INSTANCE.setAuthState(EwPolicySDK.AuthMode.UnAuth);
        DialogEnum.INSTANCE.getRealNameAuth().setShowing(false);
        Arrays.fill(DialogEnum.INSTANCE.getRealNameAuth().getSavedObjArray(), null);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        // null turns the skip switch off again for later tests.
        DebugSwitch.INSTANCE.setSkipAuthDebugger(null);
        server.stop();
    }

    private Dialog show(boolean supportInstanceState) {
        RealNameAuthDialog.Builder builder = EwPolicySDK.INSTANCE.createRealNameAuthDialog(controller.get())
                .setAppId("app-1").setListener(listener);
        // When true, the dialog is rebuilt with its input after the activity is recreated.
        builder.setSupportInstanceState(supportInstanceState);
        builder.show();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void enter(Dialog dialog, String name, String idCardNo) {
        ((EditText) dialog.findViewById(R.id.ew_policy_real_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.ew_policy_id_card)).setText(idCardNo);
    }

    /** Clicks submit and waits for the answer (the server is asked on a thread of its own). */
    private String submit(Dialog dialog) throws InterruptedException {
        // Counts the current answers so the loop can wait for exactly one new entry.
        int before = answers.size();
        dialog.findViewById(R.id.ew_policy_submit).performClick();
        // Waits at most 500 rounds of 10 ms, about 5 s. Each round idles the main looper so a
        // result posted back from the worker thread gets delivered. If nothing arrives in time,
        // the returned entry is an older one and the caller's assertion fails.
        for (int i = 0; i < 500 && answers.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(answers.size() - 1);
    }

    @Test
    public void knownPairPassesAcrossARecreation() throws Exception {
        Dialog dialog = show(true);
        assertTrue(dialog instanceof RealNameAuthDialog);
        // Close stays hidden while skipping is not allowed.
        assertEquals(View.GONE, dialog.findViewById(R.id.ew_policy_close).getVisibility());
        // Submit stays disabled until the fields are filled.
        assertFalse(dialog.findViewById(R.id.ew_policy_submit).isEnabled());
        enter(dialog, "张三", MINOR);
        assertTrue(dialog.findViewById(R.id.ew_policy_submit).isEnabled());

        // rotated: the fragment rebuilds the dialog with its input and listener
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog restored = ShadowDialog.getLatestDialog();
        // The restored dialog is a new instance and is already showing.
        assertTrue(restored != dialog && restored.isShowing());
        assertEquals(MINOR, ((EditText) restored.findViewById(R.id.ew_policy_id_card)).getText().toString());

        assertEquals("passed DatabaseCompareAuth", submit(restored));
        assertFalse(restored.isShowing());
        // Resets only the in-memory state, so the answer below must come from what the pass
        // stored.
        PolicyStateObj.INSTANCE.setAuthState(EwPolicySDK.AuthMode.UnAuth);
        assertEquals(EwPolicySDK.AuthMode.DatabaseCompareAuth, EwPolicySDK.INSTANCE.realNameAuthState(context));
        // the birth date in the number makes the user a minor
        assertTrue(EwPolicySDK.INSTANCE.getUserAge(context) < 18);
    }

    @Test
    public void badNumberAndUnknownPairAreRefused() throws Exception {
        Dialog dialog = show(false);
        // the check digit of MINOR is 8
        enter(dialog, "张三", MINOR.substring(0, 17) + "9");
        assertEquals("failed InvalidInput", submit(dialog));
        // a valid number the server was not told of, then a known number under another name
        enter(dialog, "张三", ADULT);
        // A well-formed number is not enough; the server must know this exact name and number
        // pair.
        assertEquals("failed VerifyFailed", submit(dialog));
        enter(dialog, "李四", MINOR);
        assertEquals("failed VerifyFailed", submit(dialog));

        // Failures leave the dialog open for another try, and the stored state stays UnAuth.
        assertTrue(dialog.isShowing());
        assertEquals(EwPolicySDK.AuthMode.UnAuth, EwPolicySDK.INSTANCE.realNameAuthState(context));
    }

    @Test
    public void skipWhenTheDebugSwitchAllowsIt() {
        // the debug panel's "允许跳过实名认证" switch, turned on
        DebugSwitch.INSTANCE.setSkipAuthDebugger(new BoolValueInfo("允许跳过实名认证", true, "policy_skipAuth", null, null));
        Dialog dialog = show(false);
        View close = dialog.findViewById(R.id.ew_policy_close);
        // With the switch on, the close button is shown.
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("closed"), answers);
        assertFalse(dialog.isShowing());
        // Closing through skip is stored as SkippedAuth, not left as UnAuth.
        assertEquals(EwPolicySDK.AuthMode.SkippedAuth, EwPolicySDK.INSTANCE.realNameAuthState(context));
    }
}
