/*
 * Checks the online-config log screen, EwConfigSDK's debugger panel and the A/B test screen
 * against values that LocalServer serves to Firebase Remote Config. setUp points AppHolder at the
 * application with debug on. tearDown turns debug off and resets Remote Config. It then drains the
 * single executor before wiping the stored and in-memory A/B state, so a queued write cannot
 * refill that state for the next test. rows(...) gives a list's text with one line per row and
 * fields split by "|".
 */
package com.ixtafen.lib.ui;

import static com.ixtafen.lib.ui.PluginScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galnero.out.hidden.objects.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtafen.config.EwConfigSDK;
import com.ixtafen.debugger.DebuggerDataManager;
import com.ixtafen.debugger.item.RecyclerItem;
import com.ixtafen.lib.config.ConfigHelper;
import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.ui.config.EditDialog;
import com.ixtafen.lib.ui.config.IABTestActivity;
import com.ixtafen.lib.ui.config.IIxtafenConfigActivity;
import com.ixtafen.pool.StatePool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;
import sdk.AppHolder;
import server.LocalServer;

/** The online-config log and the A/B test screens, with values fetched from Firebase Remote Config. */
@RunWith(RobolectricTestRunner.class)
public class ConfigScreensTest {

    @Before
    public void setUp() {
        // setDebug is turned back off in tearDown, so it does not carry into other tests.
        AppHolder.init(RuntimeEnvironment.getApplication());
        AppHolder.setDebug(true);
    }

    @After
    public void tearDown() throws Exception {
        AppHolder.setDebug(false);
        FirebaseRemoteConfig.reset();
        // the A/B history goes to the first test's context, which outlives this test
        drainSingle();
        // The clear runs only after the drain, so no A/B write still queued on the single executor
        // can land after it.
        AppHolder.context.getSharedPreferences("ab-test", 0).edit().clear().commit();
        // Drops the cached ab-test PrefsCache, so the next reader loads the cleared file and not
        // stale entries.
        PrefsCache.instances.remove("ab-test");
        IxtafenABTest.activeInfos = null;
    }

    /** The values fetched from Firebase's backend (its local replacement), as the app's start does. */
    private static void fetch(String values) throws Exception {
        // The server is stopped in finally, so a failed fetch does not leave it running for later
        // tests.
        LocalServer server = LocalServer.start();
        try {
            server.remoteConfig.putAll(values);
            // The values must be active before server.stop(), because the tests read them
            // afterward.
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        } finally {
            server.stop();
        }
    }

    private static void drainSingle() throws Exception {
        // executeSingle puts the holder's executor to use. Waiting on a second empty task's future
        // then returns only after the tasks queued ahead of it have run, provided the executor
        // runs tasks in submission order.
        TaskExecutor.executeSingle(() -> { });
        TaskExecutor.SingleExecutorHolder.singleExecutor.submit(() -> { }).get();
    }

    @Test
    public void theConfigLogListsEachKeyReadWithItsValue() throws Exception {
        fetch("{\"native_switch\":\"1\",\"coins\":\"20\"}");
        ConfigHelper.setConfigDesc("coins", "每日金币");
        ConfigHelper.getConfigString("native_switch", "0");
        ConfigHelper.getConfigInt("coins", 5);
        // native_switch is read twice, so the log must still show it on one row only.
        ConfigHelper.getConfigString("native_switch", "0");
        // The field is static and carries over between tests; -1 leaves no row selected, so values
        // stay hidden until a tap.
        IIxtafenConfigActivity.ConfigAdapter.selectedPosition = -1;

        IIxtafenConfigActivity screen = Robolectric.buildActivity(IIxtafenConfigActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);

        // each key once, with its label; the value shows when the row is tapped
        String rows = rows(list);
        assertTrue(rows, rows.contains("native_switch|原生列表广告开关\n"));
        assertTrue(rows, rows.contains("coins|每日金币\n"));
        int coins = 0;
        while (!ConfigHelper.logEntries.entries.get(coins).key.equals("coins")) coins++;
        // Tapping selects the row, and the selected row then adds the value 20 after its label.
        list.getChildAt(coins).performClick();
        assertTrue(rows(list), rows(list).contains("coins|每日金币|20\n"));
    }

    /** EwConfigSDK's debugger panel, made at its first use (so in a sandbox of its own): one row a key. */
    @Test
    @Config(instrumentedPackages = "com.ixtafen.config.debugger")
    public void theOnlineParameterPanelListsAKeyReadTwiceOnce() throws Exception {
        StatePool.bindApplication(RuntimeEnvironment.getApplication());
        LocalServer server = LocalServer.start();
        try {
            server.remoteConfig.values.put("coins", "100");
            EwConfigSDK.initialize(RuntimeEnvironment.getApplication(), EwConfigSDK.RemoteSource.FIREBASE);
            // Runs the main-thread work that initialization posted before the server stops.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
        // The same key is read twice, yet the panel must still list it once.
        assertEquals("100", EwConfigSDK.getStringValue("coins", ""));
        assertEquals("100", EwConfigSDK.getStringValue("coins", ""));

        int rows = 0;
        for (RecyclerItem item : DebuggerDataManager.get("app_config")) {
            // Counts every item whose equals accepts the key string "coins".
            if (item.equals("coins")) rows++;
        }
        assertEquals(1, rows);
    }

    /** A new start of the A/B layer: its memory is gone, its preferences are not. */
    private static void startAbTests() {
        // Clears each static the A/B layer holds, so init runs as on a fresh start, while the
        // ab-test preferences file is left in place.
        IxtafenABTest.initialized.set(false);
        IxtafenABTest.configLoaded = false;
        IxtafenABTest.config.abList.clear();
        IxtafenABTest.testHistory = null;
        IxtafenABTest.parameterHistory = null;
        IxtafenABTest.activeInfos = null;
        PrefsCache.instances.remove("ab-test");
        // init finishes asynchronously; the loop below yields for up to 5 s of wall time, and the
        // assert fails if init never completes.
        IxtafenABTest.init(AppHolder.context, true);
        long end = System.currentTimeMillis() + 5000;
        while (!IxtafenABTest.isInit() && System.currentTimeMillis() < end) Thread.yield();
        assertTrue(IxtafenABTest.isInit());
    }

    @Test
    public void abTestsShowTheirPlansAndAnEditedParameterIsApplied() throws Exception {
        // Plan A has weight 0 and plan B weight 1, so B is the plan chosen, which gives coins_ab
        // 30 and the B in the row.
        fetch("{\"ABTest\":{\"maxABSize\":5,\"abList\":[{\"name\":\"coin_test\",\"desc\":\"金币数\",\"data\":["
                + "{\"weight\":0,\"parameter\":{\"coins_ab\":\"10\"}},{\"weight\":1,\"parameter\":{\"coins_ab\":\"30\"}}]}]}}");
        startAbTests();
        assertEquals("30", ConfigHelper.getAbTestOrConfigValue("coins_ab", null));

        IABTestActivity screen = Robolectric.buildActivity(IABTestActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A single row holds the test's name, the chosen plan, its status, its description, then
        // the parameter key and its value.
        assertEquals("coin_test|B|有效|金币数|coins_ab|30\n", rows(list));

        // tapping the parameter opens the edit dialog with its value
        RecyclerView parameters = list.getChildAt(0).findViewById(R.id.recyclerView);
        parameters.getChildAt(0).performClick();
        EditDialog dialog = screen.editDialog;
        assertTrue(dialog.isShowing());
        EditText input = dialog.findViewById(R.id.etData);
        assertEquals("30", input.getText().toString());
        input.setText("50");
        // The confirm click passes the text to the row's listener and then closes the dialog.
        dialog.findViewById(R.id.btConfirm).performClick();

        assertFalse(dialog.isShowing());
        // the row's change animation ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("coin_test|B|有效|金币数|coins_ab|50\n", rows(list));
        // The edit changes what ConfigHelper returns, not just what the row shows.
        assertEquals("50", ConfigHelper.getAbTestOrConfigValue("coins_ab", null));
        // it holds after a restart
        drainSingle();
        // After the drain, the edit has reached the preferences, so reloading the A/B layer from
        // them shows that it was stored and not only held in memory.
        startAbTests();
        assertEquals("50", ConfigHelper.getAbTestOrConfigValue("coins_ab", null));
    }
}
