/*
 * Drives Analytics with SdkXRecorder bound as the SdkX component and Firebase reset. It checks
 * which tracker calls and parameters arrive, what the debug event log counts and what ends up in
 * the prefs. Each test starts with no user properties, an empty CollectEventInfo and debug on.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.ixtafen.lib.event.info.PayEventInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.ads.StartupTask;
import ixtafen.util.GsonHolder;
import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;
import sdk.AppHolder;

/** Events through Analytics to the trackers: YF and Adjust by way of SdkX, Firebase directly. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The shared recorder; inject empties it before each test.
     */
    private SdkXRecorder sdkX;

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        // inject also clears the calls and params the previous test left in the shared recorder.
        sdkX = SdkXRecorder.inject();
        FirebaseAnalytics.reset();
        Analytics.userProperties.clear();
        Analytics.collectEvent = new CollectEventInfo();
        AppHolder.setDebug(true);
    }

    @After
    public void tearDown() {
        AppHolder.setDebug(false);
        // These switches live in the shared local config and outlive a test, so any test that
        // turns one off is undone here.
        AppHolder.localConfig.getPluginConfig().yfEventEnabled = true;
        AppHolder.localConfig.getPluginConfig().firebaseEnabled = true;
    }

    /** Waits for the tasks handed to TaskExecutor.executeSingle. */
    private static void drainSingle() throws Exception {
        // The first no-op goes through executeSingle, so the single executor exists before it is
        // read. The second is submitted to that executor, and get waits for it; with one worker
        // taking tasks in order, every task queued earlier has run by then.
        TaskExecutor.executeSingle(() -> { });
        TaskExecutor.SingleExecutorHolder.singleExecutor.submit(() -> { }).get();
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key then value, so map("level", 3) holds level=3 and map() is empty.
        // An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    @Test
    public void eventsCarryTheExtraPropertiesTheyDoNotSetThemselves() {
        // Extra properties take the value first and the key second, and are added to events that
        // don't set that key.
        Analytics.setExtraProperty("forest", "area_id");
        Analytics.setExtraProperty(1, "level");
        Analytics.trackEvent("level_end", map("level", 3, "result", "win"));
        // A null value drops area_id, so the later counting event carries only the extra level.
        Analytics.setExtraProperty(null, "area_id");
        Analytics.trackEvent("counting");

        assertEquals(Arrays.asList("YF level_end", "YF counting"), sdkX.calls);
        // The event's own level 3 beats the extra level 1, and area_id is added.
        assertEquals(map("level", 3, "result", "win", "area_id", "forest"), sdkX.params.get(0));
        assertEquals(map("level", 1), sdkX.params.get(1));
        // debug builds count every sent event for the console, and keep the count in the prefs
        CollectEventInfo.EventInfo levelEnd = Analytics.collectEvent.eventInfoList.get(0);
        assertEquals("level_end", levelEnd.name);
        // Three parameters: level, result and the added area_id.
        assertEquals(3, levelEnd.parameterInfoList.size());
        // The persisted log is a string under ixtafen_event_collect that contains the event name.
        assertTrue(PrefsCache.getString("ixtafen_event_collect", "").contains("level_end"));
    }

    @Test
    public void userPropertiesGoToYfAndANullValueIsIgnored() {
        Analytics.setUserProperty("Google Play", "latest_channel");
        // The null is_debug value makes no call at all, which leaves a single YF user call.
        Analytics.setUserProperty(null, "is_debug");

        assertEquals(Collections.singletonList("YF user latest_channel"), sdkX.calls);
        assertEquals(map("latest_channel", "Google Play"), sdkX.params.get(0));
    }

    @Test
    public void adAndPayEventsReachYfWithTheirParameters() {
        Analytics.trackAdShow("ad_video_3", false);
        Analytics.trackPayEvent(new PayEventInfo.Builder("pay_ok").setItemId("noads").setOrderId("GPA.1").build());
        Analytics.trackPayEvent(new PayEventInfo.Builder("pay_cancel").setOrderId("").build());

        assertEquals(Arrays.asList("YF ad_btnshow", "YF pay_ok", "YF pay_cancel"), sdkX.calls);
        // For the id ad_video_3, ad_type comes out as video, sent with the id and the false flag
        // as has_ad.
        assertEquals(map("ad_type", "video", "ad_id", "ad_video_3", "has_ad", false), sdkX.params.get(0));
        assertEquals(map("item_id", "noads", "order_id", "GPA.1"), sdkX.params.get(1));
        // An empty order id and no item id leave pay_cancel with an empty map, not null; so a
        // parameter map was still passed.
        assertEquals(map(), sdkX.params.get(2));
    }

    @Test
    public void nothingIsSentOrCountedWhileYfIsSwitchedOff() {
        AppHolder.localConfig.getPluginConfig().yfEventEnabled = false;
        Analytics.trackEvent("level_end", map("level", 3));

        assertTrue(sdkX.calls.isEmpty());
        // Nothing is counted either, so the debug log holds only events that were actually sent.
        assertTrue(Analytics.collectEvent.eventInfoList.isEmpty());
    }

    @Test
    public void firebaseAndAdjustEventsAreSentOffTheCallersThread() throws Exception {
        Bundle revenue = new Bundle();
        revenue.putDouble("value", 0.01);
        Analytics.reportEvent(RuntimeEnvironment.getApplication(), "Total_Ads_Revenue_01", revenue);
        Analytics.reportAdjust("abc123");
        // Both reports are handed to the single executor, so nothing can be asserted until it is
        // drained.
        drainSingle();

        assertEquals(1, FirebaseAnalytics.events.size());
        assertEquals("Total_Ads_Revenue_01", FirebaseAnalytics.events.get(0).name);
        assertEquals(0.01, FirebaseAnalytics.events.get(0).params.getDouble("value"), 0);
        assertEquals(Collections.singletonList("ADJUST abc123"), sdkX.calls);
        // Firebase events are also counted in the debug log.
        assertEquals("Total_Ads_Revenue_01", Analytics.collectEvent.eventInfoList.get(0).name);

        // With Firebase off, the second report is dropped and the event count stays at one.
        AppHolder.localConfig.getPluginConfig().firebaseEnabled = false;
        Analytics.reportEvent(RuntimeEnvironment.getApplication(), "purchase", revenue);
        drainSingle();
        assertEquals(1, FirebaseAnalytics.events.size());
    }

    @Test
    public void theDebugEventLogIsRestoredOnlyForTheSameAppVersion() {
        CollectEventInfo saved = new CollectEventInfo();
        // Stamping the saved log with the running version is what lets StartupTask restore it.
        saved.version = AppHolder.appInfo.currentVersion;
        saved.addEvent("level_end", map("level", 3));
        PrefsCache.putString("ixtafen_event_collect", GsonHolder.getGson().toJson(saved));
        new StartupTask(1).run();
        // getNum of 1 shows the restored level_end kept the count it had when saved.
        assertEquals(1, Analytics.collectEvent.eventInfoList.get(0).getNum());

        // Any other version, here 0.0.1, makes the saved log be discarded.
        saved.version = "0.0.1";
        PrefsCache.putString("ixtafen_event_collect", GsonHolder.getGson().toJson(saved));
        // A fresh log is set first, so an empty list after the run shows nothing was loaded rather
        // than leftover state.
        Analytics.collectEvent = new CollectEventInfo();
        new StartupTask(1).run();
        assertTrue(Analytics.collectEvent.eventInfoList.isEmpty());
        // The replacement log is stamped with the current version.
        assertEquals(AppHolder.appInfo.currentVersion, Analytics.collectEvent.version);
    }

    @Test
    public void theEventLogSwitchIsSavedWithTheLocalConfig() {
        EventLogSwitchCallback callback = new EventLogSwitchCallback();
        callback.onChange(false);

        assertFalse(callback.onGet());
        assertTrue(PrefsCache.getString("ixtafen_sdk_admin_config", "").contains("\"eventLogEnabled\":false"));
        // Switched back on so later tests see it enabled in the saved config.
        callback.onChange(true);
    }
}
