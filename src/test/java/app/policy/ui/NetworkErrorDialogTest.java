/*
 * Exercises NetworkErrorDialog.Factory.isNetworkAvailable under Robolectric. With the default
 * connectivity it returns true and no dialog appears. With the active network removed it returns
 * false, and a NetworkErrorDialog shows once the main looper runs. The second test also clicks the
 * settings button and checks the started intent, the listener call and the dismissal.
 */
package app.policy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.lib.sdk.R;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.policy.dialog.fragment.DialogEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.SdkXRecorder;
import app.policy.listener.NetworkErrorCallback;
import sdk.AppHolder;

/** The start-up network check (Unity 1065, 5002): no dialog with a network, the error dialog without. */
@RunWith(RobolectricTestRunner.class)
public class NetworkErrorDialogTest {

    private AppCompatActivity activity;
    private SdkXRecorder sdkX;

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        sdkX = SdkXRecorder.inject();
        // Cleared because DialogEnum.INSTANCE outlives a test, and its showing state would
        // otherwise carry over from an earlier one.
        DialogEnum.INSTANCE.getNetworkError().setShowing(false);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void withNetworkNothingShows() {
        assertTrue(new NetworkErrorDialog.Factory(activity).isNetworkAvailable());
        // A dialog could only appear once queued main-thread work runs, so the looper is idled
        // before asserting there is none.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutNetworkTheDialogLeadsToSettings() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow reports no connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<String> clicks = new ArrayList<>();
        NetworkErrorDialog.Factory factory = EwPolicySDK.INSTANCE.networkDialogBuilder(activity);
        factory.setListener(new NetworkErrorCallback() {
            @Override
            public void onAcknowledge() {
                clicks.add("ok");
            }

            @Override
            public void onGoToSettings() {
                clicks.add("settings");
            }
        });

        assertFalse(factory.isNetworkAvailable());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NetworkErrorDialog);
        assertTrue(dialog.isShowing());
        // Showing the dialog also sends a popup_window event to YF through SdkX.
        assertTrue(sdkX.calls.contains("YF popup_window"));

        // The settings button starts the system settings screen and calls only onGoToSettings.
        // Once the looper runs, the dialog is dismissed.
        dialog.findViewById(R.id.ew_policy_goto_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(List.of("settings"), clicks);
        assertFalse(dialog.isShowing());
    }
}
