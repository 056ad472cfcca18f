/*
 * Builds an "ABTest" config of 28 two-plan tests, serves it through a LocalServer into Firebase
 * Remote Config, and starts IxtafenABTest from scratch. Each test parameter is then read through
 * ConfigHelper.getAbTestOrConfigValue. The test checks the plan picked by weight and the "abtest"
 * user property that SdkXRecorder sees for each test joined. It then flushes the history on the
 * single executor, restarts the layer and expects the same values with no new joins.
 */
package com.ixtafen.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics2.SdkXRecorder;
import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;
import sdk.AppHolder;
import server.LocalServer;

/** A/B plans picked from the online "ABTest" config (here Firebase's), through ConfigHelper. */
@RunWith(RobolectricTestRunner.class)
public class IxtafenABTestTest {

    /**
     * The injected recorder keeps two parallel lists: params.get(i) holds the properties of
     * calls.get(i).
     */
    private SdkXRecorder sdkX;

    @Before
    public void setUp() throws Exception {
        AppHolder.init(RuntimeEnvironment.getApplication());
        AppHolder.setDebug(false);
        sdkX = SdkXRecorder.inject();
        // one test each: a zero weight last, a zero weight first, then negative weights, then coins
        StringBuilder tests = new StringBuilder()
                .append(test("first", "k1", 2, 0)).append(',')
                .append(test("last", "k2", 0, 5));
        // Names neg0 to neg15 with keys n0 to n15, each with plan A at weight -3 and plan B at
        // weight 1.
        for (int i = 0; i < 16; i++) tests.append(',').append(test("neg" + i, "n" + i, -3, 1));
        // Ten even 1:1 tests. Their values are not asserted on the first run, only that they stay
        // the same after the restart.
        for (int i = 0; i < 10; i++) tests.append(',').append(test("coin" + i, "c" + i, 1, 1));
        // maxABSize 30 is above the 28 tests built here, and the test expects all 28 to count as
        // valid.
        String config = "{\"maxABSize\":30,\"abList\":[" + tests + "]}";
        // fetched from Firebase's backend (its local replacement), as the app's start does
        LocalServer server = LocalServer.start();
        try {
            server.remoteConfig.values.put("ABTest", config);
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        } finally {
            server.stop();
        }
        start();
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.reset();
    }

    /**
     * Gives one test's JSON with plan A (weightA) setting the key to "a" and plan B (weightB)
     * setting it to "b". For example, test("first", "k1", 2, 0) leaves only A with weight, so k1
     * always reads "a".
     */
    private static String test(String name, String key, int weightA, int weightB) {
        return "{\"name\":\"" + name + "\",\"data\":[{\"weight\":" + weightA + ",\"parameter\":{\"" + key
                + "\":\"a\"}},{\"weight\":" + weightB + ",\"parameter\":{\"" + key + "\":\"b\"}}]}";
    }

    /** A new start of the app: the A/B layer's memory is gone, its preferences are not. */
    private static void start() {
        // Static state is reset so init runs again. The cached "ab-test" PrefsCache is dropped so
        // it is read again from SharedPreferences, which still hold the history.
        IxtafenABTest.initialized.set(false);
        IxtafenABTest.configLoaded = false;
        IxtafenABTest.config.abList.clear();
        IxtafenABTest.testHistory = null;
        IxtafenABTest.parameterHistory = null;
        PrefsCache.instances.remove("ab-test");
        // Readiness is polled through isInit for up to 5 s, yielding between checks. The assert
        // fails the test if the layer never reports ready.
        IxtafenABTest.init(AppHolder.context, false);
        long end = System.currentTimeMillis() + 5000;
        while (!IxtafenABTest.isInit() && System.currentTimeMillis() < end) Thread.yield();
        assertTrue(IxtafenABTest.isInit());
    }

    private static List<String> values() {
        List<String> values = new ArrayList<>();
        // A null default means any non-null value here comes from an A/B plan or the config.
        values.add(ConfigHelper.getAbTestOrConfigValue("k1", null));
        values.add(ConfigHelper.getAbTestOrConfigValue("k2", null));
        for (int i = 0; i < 16; i++) values.add(ConfigHelper.getAbTestOrConfigValue("n" + i, null));
        for (int i = 0; i < 10; i++) values.add(ConfigHelper.getAbTestOrConfigValue("c" + i, null));
        return values;
    }

    @Test
    public void aUserGetsOnePlanByWeightAndKeepsItAfterARestart() throws Exception {
        List<String> first = values();

        assertEquals("a", first.get(0));
        assertEquals("b", first.get(1));
        // a negative weight counts as 0, so such a plan is never picked
        for (int i = 0; i < 16; i++) assertEquals("neg" + i, "b", first.get(2 + i));
        // 28 is every test built: 2 + 16 negative + 10 coin.
        assertEquals(28, IxtafenABTest.countValidTests());
        // each test joined sets the "abtest" user property to its plan
        List<Object> plans = new ArrayList<>();
        for (int i = 0; i < sdkX.calls.size(); i++) {
            // Only the "YF user abtest" calls are kept, with their "abtest" property.
            if (sdkX.calls.get(i).equals("YF user abtest")) plans.add(sdkX.params.get(i).get("abtest"));
        }
        assertEquals(28, plans.size());
        // Each property value is the test name plus "_A" or "_B" for the plan, in the order the
        // tests were joined.
        assertEquals(Arrays.asList("first_A", "last_B", "neg0_B"), plans.subList(0, 3));

        // the history is written on the single executor
        TaskExecutor.executeSingle(() -> { });
        TaskExecutor.SingleExecutorHolder.singleExecutor.submit(() -> { }).get();
        // Cleared so the check below sees only calls made after the restart.
        sdkX.calls.clear();
        start();

        // All 28 values match, the even coin tests included, so the plans come from the stored
        // history rather than a new pick.
        assertEquals(first, values());
        assertFalse("joins a test only once", sdkX.calls.contains("YF user abtest"));
    }
}
