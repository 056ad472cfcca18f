/*
 * Sends a pay event and a user property through IxtafenEvent after setting a common field, then
 * checks through SdkXRecorder that both reached YF in order. It also checks that the pay event
 * carried the common field next to its item id.
 */
package com.ixtafen.lib.event;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.analytics2.SdkXRecorder;
import sdk.AppHolder;

/** The older event API that TJApplication and the ad and billing helpers still call. */
@RunWith(RobolectricTestRunner.class)
public class IxtafenEventTest {

    private SdkXRecorder sdkX;

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        sdkX = SdkXRecorder.inject();
    }

    @After
    public void tearDown() {
        // The field is set back to null so events sent later in the process don't carry "home".
        IxtafenEvent.setEventCommonField("scene_id", null);
    }

    @Test
    public void eventsCarryTheCommonFieldsToYf() {
        IxtafenEvent.setEventCommonField("scene_id", "home");
        // The third argument is null, and the expected params hold only item_id and scene_id, so
        // "noads" is sent as item_id.
        IxtafenEvent.eventPay("pay_start", "noads", null);
        IxtafenEvent.setUserProperty("first_channel", "Google Play");

        assertEquals(Arrays.asList("YF pay_start", "YF user first_channel"), sdkX.calls);
        Map<String, Object> expected = new HashMap<>();
        expected.put("item_id", "noads");
        expected.put("scene_id", "home");
        // Only the pay event's properties are compared; the user property call is checked by name
        // alone.
        assertEquals(expected, sdkX.params.get(0));
    }
}
