/*
 * Records four events through Analytics into a new CollectEventInfo with debug on, then opens the
 * event log screen and the event check screen and reads their rows. The log shows each event name
 * once with its count and a rule status. Each group has one child holding a nested
 * ExpandableListView of the event's parameters, with every recorded value and its count. The check
 * screen lists each rule with a pass or fail. Unlike the log, it still requires level_end's
 * deprecated parameter.
 */
package com.ixtafen.lib.ui;

import static com.ixtafen.lib.ui.PluginScreensTest.rows;
import static com.ixtafen.lib.ui.PluginScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galnero.out.hidden.objects.R;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.ixtafen.lib.ui.event.IIxtafenEventActivity;
import com.ixtafen.lib.ui.event.IIxtafenEventCheckedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.analytics2.Analytics;
import sdk.AppHolder;

/**
 * The event log and the event check, against the rules of the app's EAS id (assets/eas_app.json):
 * level_start needs level; level_end needs level and a deprecated result; shop_open needs source.
 */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
        AppHolder.setDebug(true);
        // A new collector, so events from earlier tests don't add to the counts.
        Analytics.collectEvent = new CollectEventInfo();
        Analytics.recordEvent("level_start", params("level", 3));
        Analytics.recordEvent("level_start", params("level", 4));
        // level_end is recorded with level only and no result.
        Analytics.recordEvent("level_end", params("level", 3));
        // bonus has no rule in the EAS file, so its status differs from the checked events.
        Analytics.recordEvent("bonus", params("coins", 10));
    }

    @After
    public void tearDown() {
        AppHolder.setDebug(false);
    }

    private static HashMap<String, Object> params(String key, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Test
    public void theEventLogCountsEachEventAndChecksItAgainstTheRules() {
        IIxtafenEventActivity screen = Robolectric.buildActivity(IIxtafenEventActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.lisViewParent);
        ExpandableListAdapter events = list.getExpandableListAdapter();

        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < events.getGroupCount(); i++) {
            // Each group view's texts, joined by "|", form one line: name, count, status.
            rows.append(texts(events.getGroupView(i, false, null, list))).append('\n');
        }
        // the deprecated parameter is not required here
        assertEquals("level_start|2|通过\nlevel_end|1|通过\nbonus|1|未知埋点\n", rows.toString());
        // an event's parameters, each with the values recorded
        ExpandableListView values = events.getChildView(0, 0, true, null, list).findViewById(com.ixtafen.lib.sdk.R.id.listView);
        ExpandableListAdapter levels = values.getExpandableListAdapter();
        // level came with two values; 3 and 4 were each recorded once.
        assertEquals("level|2", texts(levels.getGroupView(0, true, null, values)));
        assertEquals("3|1", texts(levels.getChildView(0, 0, false, null, values)));
        assertEquals("4|1", texts(levels.getChildView(0, 1, true, null, values)));
    }

    @Test
    public void anEventWithoutParametersOpensWithNoValues() {
        // Recorded after setUp, so app_open is group 3, after the three names seen first.
        Analytics.recordEvent("app_open", new HashMap<>());
        IIxtafenEventActivity screen = Robolectric.buildActivity(IIxtafenEventActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.lisViewParent);
        ExpandableListAdapter events = list.getExpandableListAdapter();

        // Only the name and count are checked here.
        assertTrue(texts(events.getGroupView(3, false, null, list)).startsWith("app_open|1"));
        ExpandableListView values = events.getChildView(3, 0, true, null, list).findViewById(com.ixtafen.lib.sdk.R.id.listView);
        // With no parameters, the nested list has no groups.
        assertEquals(0, values.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void theEventCheckPassesEachRuleWhoseEventCameWithEveryParameter() {
        IIxtafenEventCheckedActivity screen = Robolectric.buildActivity(IIxtafenEventCheckedActivity.class).setup().get();

        // here the deprecated parameter is still required; shop_open never came
        assertEquals("level_start|通过\nlevel_end|不通过\nshop_open|不通过\n",
                rows(screen.findViewById(R.id.recyclerView)));
        // The ivBlack view closes the screen.
        screen.findViewById(R.id.ivBlack).performClick();
        assertTrue(screen.isFinishing());
    }
}
