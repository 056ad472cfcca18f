/*
 * Fills Firebase Remote Config with plain parameters, a params_config rule set and named filters,
 * then checks reads through EwConfigSDK and StatePool's "$ft_" keys against pool values set in
 * each test. setUp binds the pool before the SDK starts and drains the main looper while
 * LocalServer still runs, since the fetch finishes there. tearDown resets FirebaseRemoteConfig so
 * each test fetches again.
 */
package com.ixtafen.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtafen.pool.StatePool;
import com.ixtafen.pool.StateValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.LocalServer;

/**
 * Online parameters from Firebase (values its backend serves) through EwConfigSDK: the params rules
 * of "params_config" and the "$ft_" filters they name, evaluated on the state pool.
 */
@RunWith(RobolectricTestRunner.class)
public class EwConfigSDKTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatePool.bindApplication(app);
        Map<String, String> remote = new HashMap<>();
        // The coins rule names vip in a filters array; the gems rule names broken as a plain
        // string, and broken holds JSON cut off mid-array.
        remote.put("params_config", "{\"coins\":{\"conditional_Values\":{\"value\":200,\"filters\":[\"vip\"]}},"
                + "\"gems\":{\"conditional_Values\":[{\"value\":9,\"filters\":\"broken\"}]}}");
        remote.put("coins", "100");
        remote.put("gems", "5");
        remote.put("vip", "{\"vipLevel\":{\"$gte\":10}}");
        remote.put("broken", "{\"vipLevel\": [");
        // For flags = 5 (binary 101): bit 0 is set, bit 1 is clear, 5&5 = 5, 5&6 = 4, 5&7 = 5 ≠ 7
        // and 5&2 = 0, so every operator holds.
        remote.put("f_bits", "{\"flags\":{\"$has\":0,\"$none\":1,\"$bitsAll\":5,\"$bitsAny\":6,\"$bitsNotAll\":7,"
                + "\"$bitsNone\":2,\"$all\":[0,2],\"$any\":[1,2],\"$notAny\":[1,3],\"$notAll\":[0,1]}}");
        // With score = 12, each comparison holds, including the nested $and (12 > 11 and 12 < 13).
        remote.put("f_cmp", "{\"score\":{\"$gt\":10,\"$gte\":12,\"$lt\":20,\"$lte\":12,\"$eq\":12,\"$ne\":13,"
                + "\"$between\":[11,13],\"$in\":[1,12],\"$nin\":[3,4],\"$and\":{\"$gt\":11,\"$lt\":13}}}");
        remote.put("f_logic", "{\"name\":{\"$reg\":\"ab.*\",\"$or\":{\"$eq\":\"x\",\"$ne\":\"y\"},\"$not\":{\"$eq\":\"x\"},"
                + "\"$nor\":{\"$eq\":\"x\"}},\"$or\":{\"score\":1,\"name\":\"abc\"},\"$not\":{\"score\":1},"
                + "\"$nor\":{\"score\":1,\"$log_event\":{\"$count\":1,\"$eventName\":\"ad_filled\"}},\"$null\":{\"missing\":1}}");
        // For score = 12, $gt 10 holds but $lt 12 does not, so the filter is false.
        remote.put("f_fail", "{\"score\":{\"$gt\":10,\"$lt\":12}}");
        remote.put("f_ver", "{\"versionName\":{\"$gt\":\"2.7.9\",\"$lt\":\"2.10.0\"}}");
        // served by Firebase's backend (its local replacement), which the library's start fetches from
        LocalServer server = LocalServer.start();
        try {
            server.remoteConfig.values.putAll(remote);
            EwConfigSDK.initialize(app, EwConfigSDK.RemoteSource.FIREBASE);
            // the fetch and activation complete on the main thread; then "params_config" is read
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.reset();
    }

    @Test
    public void aParamsRuleGivesItsValueWhileItsFilterHolds() {
        StatePool.INSTANCE.set("vipLevel", 12);
        // vipLevel 12 meets vip's $gte 10, so the rule's 200 replaces the plain 100, as text and
        // as an int.
        assertEquals("200", EwConfigSDK.getStringValue("coins", ""));
        assertEquals(200, EwConfigSDK.getIntValue("coins", 0));
        // the filter watches the pool value it reads, so a change is seen on the next read
        StatePool.INSTANCE.set("vipLevel", 3);
        assertEquals("100", EwConfigSDK.getStringValue("coins", ""));
    }

    @Test
    public void filterOperators() {
        StatePool.INSTANCE.set("flags", 5);
        StatePool.INSTANCE.set("score", 12);
        StatePool.INSTANCE.set("name", "abc");
        assertTrue(StatePool.getBoolean("$ft_f_bits", false));
        assertTrue(StatePool.getBoolean("$ft_f_cmp", false));
        assertTrue(StatePool.getBoolean("$ft_f_logic", false));
        // The default is true so that a false result can only come from evaluating the filter.
        assertFalse(StatePool.getBoolean("$ft_f_fail", true));
    }

    @Test
    public void versionNamesCompareAsVersions() {
        // the app's own versionName, 2.7.20: as text it would sort below 2.7.9
        assertTrue(StatePool.getBoolean("$ft_f_ver", false));
    }

    @Test
    public void aMalformedFilterLeavesTheRuleOutAndIsReadAgainLater() {
        StatePool.INSTANCE.set("vipLevel", 12);
        // The unparseable filter drops the rule even though vipLevel is set, so the plain value 5
        // comes back.
        assertEquals("5", EwConfigSDK.getStringValue("gems", ""));
        StateValue<String, Object> filter = StatePool.INSTANCE.getValue("$ft_broken", false);
        // The filter's pool entry exists but never reaches the loaded state, and its value
        // meanwhile reads as false.
        assertFalse(filter.hasState(StateValue.STATE_LOADED));
        assertEquals(Boolean.FALSE, filter.getValue());
    }
}
