/*
 * Shows the health-tips and school-age dialogs from their builders, once for each of two buttons.
 * It checks that each button dismisses the dialog and fires the expected callback, and that the
 * show recorded a "YF popup_window" event with that dialog's popup_id. show and click idle the
 * main looper after acting so posted work has run before the asserts. Each loop round builds a new
 * dialog, so answers gains one entry per button, in order.
 */
package com.ixtafen.policy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.policy.R;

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
import sdk.AppHolder;

/** The anti-addiction tips: health tips (out of play time) and the age rating, opened from their builders. */
@RunWith(RobolectricTestRunner.class)
public class TipsDialogsTest {

    private AppCompatActivity activity;
    private SdkXRecorder sdkX;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        // Injected before any dialog is shown, so every popup event lands in it.
        sdkX = SdkXRecorder.inject();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static Dialog show(com.ixtafen.policy.dialog.fragment.DFBuilder builder) {
        builder.show();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void healthTipsButtonsBothReportExit() {
        for (int id : new int[]{R.id.ew_policy_i_know, R.id.ew_policy_close}) {
            // The id in the message ties each answer to the button that was clicked.
            Dialog dialog = show(new HealthTipsDialog.Builder(activity).setListener(() -> answers.add("exit " + id)));
            assertTrue(dialog.isShowing());
            // lastIndexOf picks this round's popup event, not the one from the previous round.
            assertEquals("non_gametime", sdkX.params.get(sdkX.calls.lastIndexOf("YF popup_window")).get("popup_id"));
            click(dialog, id);
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("exit " + R.id.ew_policy_i_know, "exit " + R.id.ew_policy_close), answers);
    }

    @Test
    public void schoolAgeShowsTheAgeAndEachButtonCloses() {
        for (int id : new int[]{R.id.ew_policy_i_know, R.id.ew_policy_close}) {
            // setAge(12) and supportIAP() together produce the message checked next; the dismiss
            // listener fires for either button.
            Dialog dialog = show(new SchoolAgeDialog.Builder(activity).setAge(12).supportIAP()
                    .setOnDismissListener(d -> answers.add("closed " + id)));
            assertEquals("本游戏适合12岁以上的用户，游戏内有付费内容。",
                    ((TextView) dialog.findViewById(R.id.ew_policy_school_age_msg)).getText().toString());
            assertEquals("schoolAge", sdkX.params.get(sdkX.calls.lastIndexOf("YF popup_window")).get("popup_id"));
            click(dialog, id);
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("closed " + R.id.ew_policy_i_know, "closed " + R.id.ew_policy_close), answers);
    }
}
