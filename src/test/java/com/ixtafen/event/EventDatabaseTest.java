/*
 * Initialises EwEventSDK for the YIFAN platform, logs one event with four typed parameters and
 * reads the ew_event database back through a DAO session of its own to check the event row and its
 * parameter rows. The database opens, and the rows are written, off the test thread. So the test
 * first polls for DBHelper's static propertyService to be set, then for four parameter rows.
 */
package com.ixtafen.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtafen.event.database.DBHelper;
import com.ixtafen.event.database.dao.DaoMaster;
import com.ixtafen.event.database.dao.DaoSession;
import com.ixtafen.event.database.model.Event;
import com.ixtafen.event.database.model.EventParam;
import com.ixtafen.event.database.service.EventService;
import com.ixtafen.event.database.service.ParamService;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Events tracked through EwEventSDK land in its database "ew_event" with their parameters. */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    @Test
    public void anEventIsStoredWithItsParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YFDataAgent.reset();
        EwEventSDK.initialize(app, new EwEventSDK.EventPlatform[]{EwEventSDK.EventPlatform.YIFAN}, false);
        // the database opens on a thread of its own; events tracked before it is open are not kept
        Field ready = DBHelper.class.getDeclaredField("propertyService");
        ready.setAccessible(true);
        // Up to 500 polls at 10 ms, about five seconds; if the database never opens, the test goes
        // on and fails later on the stored rows.
        for (int i = 0; i < 500 && ready.get(null) == null; i++) Thread.sleep(10);

        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        params.put("win", true);
        params.put("time", 1.5f);
        params.put("mode", "hard");
        EwEventSDK.logEvent(app, "level_end", params);
        // YFDataAgent was reset before initialisation, so the first recorded event must be this
        // one.
        assertEquals("level_end", YFDataAgent.events.get(0).name);

        // A second helper on the same database name reads the rows the SDK wrote.
        DaoSession session = new DaoMaster(new DaoMaster.OpenHelper(app, "ew_event", null) {
        }.getWritableDatabase()).newSession();
        ParamService paramService = new ParamService(session);
        List<EventParam> stored = paramService.list();
        // Waits until all four parameter rows are visible, again for about five seconds at most.
        for (int i = 0; i < 500 && stored.size() < 4; i++) {
            Thread.sleep(10);
            stored = paramService.list();
        }
        List<Event> events = new EventService(session).list();
        assertEquals(1, events.size());
        Event event = events.get(0);
        assertEquals("level_end", event.getName());
        assertEquals(EwEventSDK.EventPlatform.YIFAN.getValue(), event.getType());

        Map<String, EventParam> byKey = new HashMap<>();
        // Keeps only this event's parameters, keyed by name, so each typed column can be checked.
        for (EventParam param : paramService.list("select * from EVENT_PARAM where EVENT_ID = ?",
                String.valueOf(event.getId()))) {
            byKey.put(param.getKey(), param);
        }
        assertEquals(4, byKey.size());
        // Each value lands in the column for its type: the Integer 3 as a long, the Boolean, the
        // float 1.5 as a double, and the String as text with its long column left null.
        assertEquals(Long.valueOf(3), byKey.get("level").getLongValue());
        assertTrue(byKey.get("win").getBooleanValue());
        assertEquals(1.5, byKey.get("time").getDoubleValue(), 0.0);
        assertEquals("hard", byKey.get("mode").getStringValue());
        assertNull(byKey.get("mode").getLongValue());
    }
}
