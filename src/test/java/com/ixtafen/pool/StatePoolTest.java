/*
 * Binds StatePool to the application, then checks that a preference-backed value reads an existing
 * int and writes through to the same file, and that a "pp_" name follows the event library's user
 * property across changes.
 */
package com.ixtafen.pool;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtafen.event.EwEventSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pool values backed by a preferences file and by the user properties of the event library. */
@RunWith(RobolectricTestRunner.class)
public class StatePoolTest {

    @Test
    public void valuesReadAndWriteTheirSources() {
        Application app = RuntimeEnvironment.getApplication();
        StatePool.bindApplication(app);
        SharedPreferences game = app.getSharedPreferences("game", Context.MODE_PRIVATE);
        game.edit().putInt("coins", 5).commit();

        // "coins" already holds 5, so the default of 1 is not used.
        assertEquals(Integer.valueOf(5), StatePool.getSpfValue("coins", "game", 1).asInt());
        // "best" is absent; setValue must store 42 in "game". It is read back with a default of 0,
        // so 0 would mean nothing was written.
        StatePool.getSpfValue("best", "game", null).setValue(42);
        assertEquals(42, game.getInt("best", 0));

        // "pp_<name>" reads the user property name, as last set
        EwEventSDK.setUserProperty(app, "stage", "forest");
        assertEquals("forest", StatePool.getString("pp_stage"));
        EwEventSDK.setUserProperty(app, "stage", "cave");
        assertEquals("cave", StatePool.getString("pp_stage"));
    }
}
