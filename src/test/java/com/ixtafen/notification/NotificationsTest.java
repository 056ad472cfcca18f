/*
 * Robolectric tests of the notification module as the manifest's androidx.startup provider starts
 * it. They cover reminders run as WorkManager work, FCM messages delivered to
 * NotificationFirebaseMessagingService, and FCM topic subscriptions made when the launcher starts.
 * setUp clears the statics of androidx.startup and WorkManager, resets the FirebaseMessaging and
 * YFDataAgent records, makes this the main process, grants the notification permission and
 * registers Launcher. Each test must then call start() first, because the provider initialises the
 * module. toBackground marks the process cached, and shown and states return sorted lists, so the
 * assertions do not depend on posting order.
 */
package com.ixtafen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The notifications from the manifest's androidx.startup provider on: reminders run by WorkManager, push
 * messages through the FCM service, the FCM topics of the launcher's start.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** Stands for the host's launcher activity (not built yet): Notifications watches the package's launcher. */
    public static class Launcher extends Activity {
    }

    /**
     * The default time zone is captured at construction so tearDown can restore it after the
     * topics test changes it.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // androidx.startup and WorkManager keep their instances in statics: each test is a new process
        Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        workManager.setAccessible(true);
        // The previous WorkManager's database is closed before its reference is dropped, so it is
        // not left open underneath the new instance.
        if (workManager.get(null) != null) ((WorkManagerImpl) workManager.get(null)).getWorkDatabase().close();
        for (Field field : new Field[]{AppInitializer.class.getDeclaredField("sInstance"),
                WorkManagerImpl.class.getDeclaredField("sDefaultInstance"),
                WorkManagerImpl.class.getDeclaredField("sDelegatedInstance")}) {
            field.setAccessible(true);
            // Nulling these statics makes the next start() build new instances bound to this
            // test's application.
            field.set(null, null);
        }
        FirebaseMessaging.reset();
        YFDataAgent.events.clear();
        app = RuntimeEnvironment.getApplication();
        // the app's main process, named after the package (WorkManager runs work itself only there)
        app.getApplicationInfo().processName = app.getPackageName();
        ShadowApplication.setProcessName(app.getPackageName());
        // The permission is granted so that posting notifications is not refused on API levels
        // that require it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ComponentName launcher = new ComponentName(app, Launcher.class);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter info = new IntentFilter(Intent.ACTION_MAIN);
        info.addCategory(Intent.CATEGORY_INFO);
        // Launcher is registered under MAIN with CATEGORY_INFO, which
        // PackageManager.getLaunchIntentForPackage checks before CATEGORY_LAUNCHER.
        packageManager.addIntentFilterForActivity(launcher, info);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /** Runs the manifest's androidx.startup provider, as the system does when the process starts. */
    private void start() {
        // The authority is the package name plus ".androidx-startup", the authority
        // androidx.startup declares its provider under.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }

    private void toBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        // A single entry with cached importance for this pid makes ActivityManager report the
        // process as not in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** "title: text" of each notification on screen, in text order (their ids are random). */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // A missing title or text would appear as "null" in the string, since the
            // CharSequences are concatenated as they are.
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // A null comparator sorts by natural order, which removes the dependence on the random
        // notification ids.
        shown.sort(null);
        return shown;
    }

    private static List<WorkInfo.State> states(WorkManager workManager, String tag) throws Exception {
        List<WorkInfo.State> states = new ArrayList<>();
        for (WorkInfo work : workManager.getWorkInfosByTag(tag).get()) states.add(work.getState());
        // The states sort by enum order, so ENQUEUED comes before SUCCEEDED and both before
        // CANCELLED.
        states.sort(null);
        return states;
    }

    @Test
    public void reminderWaitsForItsTimeThenPostsItsNotification() throws Exception {
        start();
        toBackground();
        String tag = "ew_notification7";
        Notifications.Companion.scheduleNotification("old text", "Find Out", 1, true, tag, false, null);
        // The second reminder carries track id 7, which reappears as target_id in the counting
        // event at the end.
        Notifications.Companion.scheduleNotification("Your lives are full!", "Find Out", 1, true, tag, false,
                Map.of(Notifications.KEY_TRACK_NOTIFICATION_ID, "7"));
        WorkManager workManager = WorkManager.getInstance(app);
        // an exclusive reminder replaces the earlier one of its tag
        assertEquals(List.of(WorkInfo.State.ENQUEUED, WorkInfo.State.CANCELLED), states(workManager, tag));
        // Nothing is shown yet because the reminder's delay has not elapsed.
        assertEquals(List.of(), shown());

        // WorkManager times the delay by the wall clock: wait for it, running the main looper
        for (int i = 0; i < 100 && !states(workManager, tag).contains(WorkInfo.State.SUCCEEDED); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(List.of(WorkInfo.State.SUCCEEDED, WorkInfo.State.CANCELLED), states(workManager, tag));
        assertEquals(List.of("Find Out: Your lives are full!"), shown());
        // get(0) means the show event has to be the first event recorded.
        assertEquals("counting {target_key=notification, flags=show, target_id=7}", YFDataAgent.events.get(0).toString());
    }

    private void push(String offlineDays) {
        // An intent with the MESSAGING_EVENT action and these extras stands for an FCM data
        // message; offline_days carries the day range.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("title", "Back after " + offlineDays).putExtra("body", "Your garden misses you")
                .putExtra("offline_days", offlineDays);
        // The service is created and then given the message through startCommand, as the system
        // delivers it.
        Robolectric.buildService(NotificationFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageShowsOnlyWithinItsInactiveDays() {
        start();
        toBackground();
        // The last activity is set five days back, so every push below is judged against five
        // inactive days.
        app.getSharedPreferences(".ew_notification_user", Context.MODE_PRIVATE).edit()
                .putLong("last_active_time", System.currentTimeMillis() - Duration.ofDays(5).toMillis()).commit();

        push("1-4");
        push("5-5");
        push("6-9");
        push("broken");
        // With five inactive days only "5-5" shows, plus "broken", whose unparseable range does
        // not suppress it; "1-4" and "6-9" leave day 5 out.
        assertEquals(List.of("Back after 5-5: Your garden misses you", "Back after broken: Your garden misses you"),
                shown());
    }

    @Test
    public void eachTappedPushCountsAsPlay() {
        start();
        toBackground();
        app.getSharedPreferences(".ew_notification_user", Context.MODE_PRIVATE).edit()
                .putLong("last_active_time", System.currentTimeMillis() - Duration.ofDays(5).toMillis()).commit();
        push("5-5");
        push("5-5");

        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // Each notification's content intent is started as the Launcher activity, as a tap
            // would start it.
            Robolectric.buildActivity(Launcher.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        }
        // Both taps must record an event with flags "play", including the two identical pushes.
        assertEquals(2, YFDataAgent.events.stream().filter(e -> "play".equals(e.properties.get("flags"))).count());
    }

    @Test
    public void startSubscribesTheTopicsOnceAndPaidUsersWhenSet() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        // These defaults lead to the region_TW and lang_zh-Hant topics below.
        Locale.setDefault(Locale.TAIWAN);
        start();
        Robolectric.buildActivity(Launcher.class).setup();
        // The launcher starts twice, yet each topic must be requested only once.
        Robolectric.buildActivity(Launcher.class).setup();
        // Marking the user as paid adds paid_users after the start topics.
        Notifications.Companion.setIsPaidUser();
        // Idling runs the subscription work the starts posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> topics = List.of("all_users", "install_version_2.7.20", "current_version_2.7.20", "region_TW",
                "lang_zh-Hant", "timezone_20", "paid_users");
        List<String> requests = new ArrayList<>();
        for (String topic : topics) requests.add("subscribe " + topic);
        // The request list must match exactly and in order, so there are no repeats and no extras.
        assertEquals(requests, FirebaseMessaging.getInstance().requests);
        Map<String, ?> saved = app.getSharedPreferences(".ew_notification_topic", Context.MODE_PRIVATE).getAll();
        assertEquals(topics.size(), saved.size());
        // Every subscribed topic is saved as true under its own name.
        for (String topic : topics) assertEquals(topic, true, saved.get(topic));
    }

    @Test
    public void upgradeMovesTheCurrentVersionTopic() {
        SharedPreferences saved = app.getSharedPreferences(".ew_notification_topic", Context.MODE_PRIVATE);
        // These saved topics stand for an earlier install, so only the topics that differ from the
        // current state should change.
        saved.edit().putBoolean("all_users", true).putBoolean("install_version_2.7.19", true)
                .putBoolean("current_version_2.7.19", true).putBoolean("region_US", true).putBoolean("lang_en", true)
                .putBoolean("timezone_12", true).commit();
        start();
        Robolectric.buildActivity(Launcher.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the current-version topic moves, the new one subscribed before the old one is
        // unsubscribed; install_version and the other saved topics cause no request.
        assertEquals(List.of("subscribe current_version_2.7.20", "unsubscribe current_version_2.7.19"),
                FirebaseMessaging.getInstance().requests);
        assertEquals(true, saved.getBoolean("current_version_2.7.20", false));
        assertFalse(saved.contains("current_version_2.7.19"));
    }
}
