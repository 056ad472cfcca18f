/*
 * Robolectric tests for the console activity and the layouts it builds its rows from. Every start
 * passes through the deep-link token check, and a refused start finishes before its rows are
 * filled. The service row, plugin tile, switch and test-mode dialog are therefore bound by hand
 * against the IxtafenConsole registries. setUp sets AppHolder's application, and tearDown turns
 * log config back on and saves it, so the switch test's change does not carry into later tests.
 */
package com.ixtafen.lib.ui.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.galnero.out.hidden.objects.R;
import com.ixtafen.lib.config.ConfigHelper;
import com.ixtafen.lib.config.LogConfigSwitchCallback;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.SwitchInfo;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.ui.console.layout.StateItemLayout;
import com.ixtafen.lib.ui.console.layout.SwitchLayout;
import com.ixtafen.lib.ui.console.plugins.SdkVersionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.nativead.ActionClickListener;
import plugin.PluginItemLayout;
import sdk.AppHolder;

/**
 * The console behind its token check: a wrong or missing token closes it at once, so its parts are
 * tried through the registry and the views it builds its rows with.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

    @Before
    public void setUp() {
        AppHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppHolder.localConfig.getLogCatConfig().logConfigEnable = true;
        AppHolder.localConfig.saveToAdmin();
    }

    /** The console as its deep link starts it; null data: no link at all. */
    private static IIxtafenConsoleActivity start(String data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IIxtafenConsoleActivity.class);
        // With null data the intent carries no URI at all, a separate case from a URI that lacks a
        // token parameter.
        if (data != null) intent.setData(Uri.parse(data));
        return Robolectric.buildActivity(IIxtafenConsoleActivity.class, intent).setup().get();
    }

    @Test
    public void aWrongOrMissingTokenFinishesTheConsoleAtOnce() {
        // The four starts cover a token that does not match, an empty token, no token parameter,
        // and no data.
        for (String data : new String[]{"ew://sdk.appvendor.example/main?token=YOUR_CONSOLE_TOKEN",
                "ew://sdk.appvendor.example/main?token=", "ew://sdk.appvendor.example/main", null}) {
            IIxtafenConsoleActivity console = start(data);

            // The data string is the failure message, so a failing case names itself;
            // String.valueOf turns the no-data case into "null".
            assertTrue(String.valueOf(data), console.isFinishing());
            // nothing past the check is filled in
            assertEquals("", ((TextView) console.findViewById(R.id.tvAppName)).getText().toString());
        }
    }

    @Test
    public void aServiceRowShowsItsStatusAndItsTipWhenTapped() {
        IIxtafenConsoleActivity console = start(null);
        // The row is built directly because the refused console never fills its own list.
        StateItemLayout row = new StateItemLayout(console, null);
        // The config mode is set before the service is registered and is set back to "foreach" at
        // the end of the test.
        AppHolder.setConfigMode("firebase");
        IxtafenConsole.registerService("config", new ConfigHelper.OnlineConfigStatusService());

        // The service is looked up under the key it was registered with; the binder fills the
        // row's title, key and state icon from it.
        console.bindServiceLayout(row, IxtafenConsole.getAllSystemService().get("config"));
        // The click puts the row's tip into the console's tipView; this service has no tip of its
        // own.
        row.performClick();

        assertEquals("在线配置", row.titleView.getText().toString());
        assertEquals("Firebase", row.keyView.getText().toString());
        assertEquals(R.drawable.ixtafen_console_state_indicator_success,
                shadowOf(row.iconView.getDrawable()).getCreatedFromResId());
        // a row without a tip shows the generic one
        assertEquals("温馨提示", console.tipView.getText().toString());
        AppHolder.setConfigMode("foreach");
    }

    @Test
    public void aPluginTileStartsItsScreen() {
        // the console registers its own two plugins before the check, so a refused start has them too
        IIxtafenConsoleActivity console = start(null);
        // Plugins are keyed by their display name; the console registers this one even on a
        // refused start.
        PluginInfo info = IxtafenConsole.getAllPlugin().get("SDK版本");
        // The tile is set up as the console's list would set it up: icon, name, then the activity
        // class that a click starts.
        PluginItemLayout tile = new PluginItemLayout(console, 0);
        tile.setIcon(info.iconId);
        tile.setName(info.name);
        tile.setClass(info.activityClass);

        tile.performClick();

        assertEquals(SdkVersionActivity.class.getName(),
                shadowOf(console).getNextStartedActivity().getComponent().getClassName());
        assertTrue(IxtafenConsole.getAllPlugin().containsKey("查看Key"));
    }

    @Test
    public void aRegisteredSwitchTogglesItsValueAndKeepsIt() {
        IxtafenConsole.registerSwitch("在线配置日志", new LogConfigSwitchCallback());
        // The new switch is taken as the last entry, since registerSwitch is expected to append
        // it.
        SwitchInfo info = IxtafenConsole.getAllSwitch().get(IxtafenConsole.getAllSwitch().size() - 1);
        SwitchLayout layout = new SwitchLayout(RuntimeEnvironment.getApplication(), null);
        layout.setName(info.name);
        layout.setSwitchCallback(info.callback);
        // The switch starts checked, matching log config enabled as tearDown leaves it.
        assertTrue(layout.switchView.isChecked());

        // The click runs the callback, which must turn log config off in AppHolder.localConfig.
        layout.switchView.performClick();

        assertFalse(AppHolder.localConfig.getLogCatConfig().canConfigLog());
        // the next start reads the console's state back
        SdkLocalConfig restarted = new SdkLocalConfig();
        restarted.enableJsonConfig();
        restarted.initConfig(RuntimeEnvironment.getApplication());
        assertFalse(restarted.getLogCatConfig().canConfigLog());
    }

    @Test
    public void theTestModeDialogShowsTheEntriesOfTheBundledToolsOnly() {
        IIxtafenConsoleActivity console = start(null);

        // the console's "more" button
        new ActionClickListener(console, 1).onClick(null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // neither the MAX mediation nor Google's mediation test suite is bundled here
        assertEquals(View.GONE, dialog.findViewById(R.id.itemMax).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.itemAdmob).getVisibility());
        // The close button's id comes from the sdk module's R, not the app's R.
        dialog.findViewById(com.ixtafen.lib.sdk.R.id.ivClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
