/*
 * Runs MainActivity through its launcher lifecycle: creation and handler registration, the launch
 * cover, the privacy consent, a second instance, volume broadcasts, background and foreground
 * notices, share, and return home. Each test builds its own controller with Host.start, and
 * Host.stop runs after it. The checks read MessageFlow's static handler map and NativeAgent's
 * record of lines sent to Unity. The start sequence has a fixed order: the window gets focus, the
 * cover animation ends and sets readyToStart, the fade is scheduled, the cover is removed, and
 * only then does the consent dialog show.
 */
package com.ixtafen.tj.findsister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;

import androidx.fragment.app.Fragment;

import com.ew.unity.agent.NativeAgent;
import com.ew.unity.android.MessageFlow;
import com.galnero.out.hidden.objects.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import game.DefaultGameFragment;

/** MainActivity as the launcher: its start, the launch cover, the volume keys, return home and share. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Host.SANDBOX)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Reads MessageFlow's private static msgMap by reflection. get(null) works because the field
     * is static. The map goes from message id to the callbacks registered for that id.
     */
    @SuppressWarnings("unchecked")
    private static Map<Integer, List<MessageFlow.MessageCallback>> registered() throws Exception {
        Field field = MessageFlow.class.getDeclaredField("msgMap");
        field.setAccessible(true);
        return (Map<Integer, List<MessageFlow.MessageCallback>>) field.get(null);
    }

    /**
     * Holds NativeAgent's class lock during the scan so the list is not read while another thread
     * adds to it. A line matches only if it is exactly equal.
     */
    private static boolean unitySent(String line) {
        synchronized (NativeAgent.class) {
            for (NativeAgent.Sent sent : NativeAgent.sent) if (sent.line.equals(line)) return true;
        }
        return false;
    }

    @Test
    public void startShowsTheCoverRunsTheGameAndThenTheLaunchFlow() throws Exception {
        controller = Host.start();
        MainActivity activity = controller.get();

        // the views of activity_main, the player in them and the game fragment in main_layout
        assertSame(activity.viewBidding.getRoot(), activity.viewBidding.rootLayout);
        assertEquals(R.id.unity_id, activity.mUnityPlayer.getId());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("GameFragment");
        assertTrue(fragment instanceof DefaultGameFragment);
        assertSame(activity.viewBidding.mainLayout, activity.mUnityPlayer.getParent());
        // The StartGame line shows that the game fragment started Unity after the player view was
        // placed in main_layout.
        assertTrue(unitySent("UnitySendMessage _EW_GE_ StartGame 0#0"));
        // each id goes to its handler
        Map<Integer, List<MessageFlow.MessageCallback>> handlers = registered();
        // Every id must have exactly one callback. A second registration for the same id, such as
        // one from a duplicate activity, would make the size 2.
        for (int id : Host.IDS) assertEquals("handlers of " + id, 1, handlers.get(id).size());
        // One id from each group is enough to show that the groups are routed to the activity's
        // four receivers.
        assertSame(activity.getPrimaryHandler(), handlers.get(1003).get(0));
        assertSame(activity.getSysReceiver(), handlers.get(1082).get(0));
        assertSame(activity.getEventReceiver(), handlers.get(3011).get(0));
        assertSame(activity.getSysHandler(), handlers.get(5001).get(0));
        // resumed: foreground, and the ad card's availability (no server here: the bundled config has no card)
        assertTrue(unitySent("msg 0xF000003 1"));
        assertEquals(1, Host.sent(1064).state);

        // the cover stays until its animation, started once the window has the focus, has ended
        assertFalse(activity.getReadyToStart());
        assertNotNull(activity.viewBidding.rlLauncher.getParent());
        Host.waitFor(activity::getReadyToStart);
        // At this point the fade is only scheduled and has not run. The cover is still attached
        // and no dialog exists yet.
        assertTrue(activity.getStartScheduled());
        assertNotNull(activity.viewBidding.rlLauncher.getParent());
        assertNull(ShadowDialog.getLatestDialog());
        // then it fades, goes, and the privacy consent of a first start shows
        Host.waitFor(() -> activity.viewBidding.rlLauncher.getParent() == null);
        // An alpha of 0 shows the fade ran to its end before the cover was removed.
        assertEquals(0f, activity.viewBidding.lottieView.getAlpha(), 0f);
        // The consent dialog appears some time after the cover is gone, hence the extra second of
        // idling.
        Host.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void theFadeIsPostedOnlyWhenReadyAndOnlyOnce() {
        controller = Host.start();
        MainActivity activity = controller.get();
        // before the game and the cover are ready nothing is scheduled
        activity.onSuccess();
        assertFalse(activity.getStartScheduled());

        activity.setReadyToStart(true);
        // Two calls after ready still leave a single post. After 15 s of idling exactly one dialog
        // has been shown.
        activity.onSuccess();
        activity.onSuccess();
        assertTrue(activity.getStartScheduled());
        Host.idle(15_000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aSecondMainActivityFinishesAtOnce() {
        controller = Host.start();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class);
        // A second instance that is not the task root is the case in which MainActivity finishes
        // during create.
        shadowOf(second.get()).setIsTaskRoot(false);
        MainActivity other = second.create().get();

        assertTrue(other.isFinishing());
        // The finishing instance never sets up Unity, so it has no player and is not active.
        assertFalse(other.unityActive);
        assertNull(other.mUnityPlayer);
        // the first one's handlers answer alone
        Host.play("msg 1061 0");
        Host.sent(1061);
        // After 500 ms there is still one 1061 reply, which shows the finished instance registered
        // no handlers of its own.
        Host.idle(500);
        assertEquals(1, Host.count(1061));
        // The second controller is destroyed here because tearDown only calls Host.stop.
        second.destroy();
    }

    @Test
    public void volumeChangesTellUnityTheirDirection() {
        controller = Host.start();
        MainActivity activity = controller.get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The intent names STREAM_MUSIC in the stream type extra, the same stream whose volume the
        // test changes.
        Intent changed = new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC);

        // Raising the music volume by two steps is reported as "--", and lowering it to 1 below as
        // "++".
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 2, 0);
        activity.sendBroadcast(changed);
        assertEquals("--", Host.text(Host.sent(1101)));

        NativeAgent.reset();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        activity.sendBroadcast(changed);
        assertEquals("++", Host.text(Host.sent(1101)));

        // paused, a change is not reported
        controller.pause();
        NativeAgent.reset();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        activity.sendBroadcast(changed);
        Host.idle(500);
        assertNull(Host.last(1101));
    }

    @Test
    public void unityIsToldOfBackgroundAndForeground() {
        controller = Host.start();
        // Stopping sends state 2 and resuming sends state 1. Resuming also sends 1064 again, just
        // as the first start does.
        controller.pause().stop();
        assertTrue(unitySent("msg 0xF000003 2"));
        NativeAgent.reset();
        controller.restart().resume();
        assertTrue(unitySent("msg 0xF000003 1"));
        assertEquals(1, Host.sent(1064).state);
    }

    @Test
    public void shareOffersTheLinkAndReturnHomeExits() {
        controller = Host.start();
        MainActivity activity = controller.get();

        // The share line comes back as a chooser wrapping an ACTION_SEND whose text is the fixed
        // app link.
        Host.play("share /tmp/clip.png 1 0 true");
        Host.idle(100);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app.adjust.com/7l06w4r", send.getStringExtra(Intent.EXTRA_TEXT));

        // Return home finishes the activity and kills its process. ShadowProcess records the kill
        // instead of ending the JVM.
        Host.play("home 0 0");
        Host.idle(100);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
