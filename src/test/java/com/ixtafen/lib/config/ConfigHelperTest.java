/*
 * Checks how ConfigHelper resolves a config key and what it logs. setUp activates Firebase Remote
 * Config values served by a LocalServer, then clears the static ConfigHelper.logEntries. The tests
 * read keys under the default "foreach" mode and under a single named source, and compare the
 * results with the defaults passed in. The last test turns debug on and reads the log back.
 */
package com.ixtafen.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import configlog.LogEntryList;
import sdk.AppHolder;
import server.LocalServer;

/** Online config values by key, from the sources the config mode names. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

    @Before
    public void setUp() throws Exception {
        AppHolder.init(RuntimeEnvironment.getApplication());
        // fetched from Firebase's backend (its local replacement), as the app's start does
        LocalServer server = LocalServer.start();
        // The server is stopped in finally, so a fetch that throws still shuts it down before the
        // next test starts one.
        try {
            server.remoteConfig.putAll("{\"decodeTime\":20,\"ABTools\":\"B\"}");
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
        } finally {
            server.stop();
        }
        // logEntries is static, so entries left by earlier reads would otherwise show up in the
        // log assertions.
        ConfigHelper.logEntries.entries.clear();
    }

    @After
    public void tearDown() {
        // AppHolder's mode and debug flag are set through static calls, so they are put back here.
        // Without this, a test that switched to "umeng" or to debug would change the lookups of
        // the tests that follow.
        FirebaseRemoteConfig.reset();
        AppHolder.setConfigMode("foreach");
        AppHolder.setDebug(false);
    }

    @Test
    public void aKeyWithNoValueAnywhereGivesTheDefault() {
        assertEquals("B", ConfigHelper.getConfigString("ABTools", "A"));
        assertEquals(20, ConfigHelper.getConfigInt("decodeTime", 12));
        // Firebase, Umeng, Qixun and Huawei are asked in turn; none has the key
        assertEquals("A", ConfigHelper.getConfigString("ABDecode", "A"));
        assertEquals(2, ConfigHelper.getConfigInt("bowuTime", 2));
        // a named source that has no value gives the default without asking the others
        AppHolder.setConfigMode("umeng");
        assertEquals("A", ConfigHelper.getConfigString("ABTools", "A"));
    }

    @Test
    public void debugBuildsLogEachKeyOnceWithItsLastValue() {
        ConfigHelper.getConfigString("ABTools", "A");
        // With debug off, a read leaves the log empty.
        assertTrue(ConfigHelper.logEntries.entries.isEmpty());

        AppHolder.setDebug(true);
        ConfigHelper.getConfigString("ABTools", "A");
        ConfigHelper.getConfigString("bowuTime", "2");
        ConfigHelper.getConfigString("ABTools", "C");
        ConfigHelper.getConfigString("IxtafenConsolePassword", "secret");

        StringBuilder log = new StringBuilder();
        for (LogEntryList.Entry entry : ConfigHelper.logEntries.entries) {
            log.append(entry.key).append('=').append(entry.value).append(' ');
        }
        // Entries follow the order of first read. ABTools is read twice, with defaults "A" and
        // "C", but is listed once with its fetched "B". The password key's value is replaced by
        // asterisks rather than shown.
        assertEquals("ABTools=B bowuTime=2 IxtafenConsolePassword=*********** ", log.toString());
    }
}
