/*
 * Robolectric tests that start the console's plugin screens (SDK versions, stored keys, check
 * list) and read their rows back as text. Each screen fills its adapter on a background loader, so
 * waitFor drives the main looper until the expected item count arrives. rows then measures and
 * lays out the RecyclerView so every item is bound as a child, and texts flattens each row's
 * visible text views. setUp hands the Robolectric application to AppHolder before any screen is
 * built.
 */
package com.ixtafen.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.profileinstaller.ContextTask;

import com.adjust.sdk.Adjust;
import com.galnero.out.hidden.objects.R;
import com.ixtafen.lib.billing.BillingManager;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.ui.console.plugins.BaseInfoActivity;
import com.ixtafen.lib.ui.console.plugins.CheckListActivity;
import com.ixtafen.lib.ui.console.plugins.SdkVersionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;
import sdk.AppHolder;
import widget.CheckItemLayout;

/** The console's own plugin screens, started as its tiles start them. */
@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {

    @Before
    public void setUp() {
        // The screens and the caches they read reach the application through AppHolder, so it must
        // be set before any activity is built.
        AppHolder.init(RuntimeEnvironment.getApplication());
    }

    /** Lets the screen's loader (TaskExecutor) run and its rows reach the main thread. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is measured on the wall clock because the loader runs on a real thread,
        // which idling the paused looper does not advance.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Idling the main looper runs whatever the loader posted back to the main thread, and
            // the short sleep then gives the loader thread time to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of leaving the loop spinning until the
                // deadline.
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the list's rows as laid out, one line a row, the row's texts joined by "|". */
    static String rows(RecyclerView list) {
        // A height of 10,000 px is far taller than any expected list, so the RecyclerView binds
        // every item and getChildCount equals the item count; a short height would leave
        // off-screen rows out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10_000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(texts(list.getChildAt(i))).append('\n');
        }
        return rows.toString();
    }

    static String texts(View view) {
        // The recursion stops at a TextView; a CheckBox is also a TextView, so its label counts,
        // and an empty label is dropped by the caller.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children that are not VISIBLE are skipped and empty texts are dropped, so no
                // empty segment such as "a||b" is joined in.
                if (group.getChildAt(i).getVisibility() != View.VISIBLE) continue;
                String text = texts(group.getChildAt(i));
                if (text.isEmpty()) continue;
                if (texts.length() > 0) texts.append('|');
                texts.append(text);
            }
        }
        return texts.toString();
    }

    @Test
    public void sdkVersionsShowTheStoredVersionAgainstTheCurrentOne() {
        // an earlier start stored its versions, among them an older Adjust
        PrefsCache stored = PrefsCache.getInstance(RuntimeEnvironment.getApplication(), "ixtafen-sdk_version");
        // commit writes synchronously, so the stored versions are readable by the screen built
        // below.
        stored.prefs.edit().putString("IxtafenSdk", "1.0").putString("Adjust", "4.30.0").commit();
        // the version probe the console starts with the app
        new ContextTask(RuntimeEnvironment.getApplication(), 2).run();

        SdkVersionActivity screen = Robolectric.buildActivity(SdkVersionActivity.class).setup().get();
        // The adapter is filled off the main thread, so the rows are read only once it reports its
        // complete count of 38.
        waitFor(() -> screen.adapter.getItemCount() == 38);

        String rows = rows(screen.findViewById(R.id.recyclerView));
        // The first row holds the single text Ixtafen, and each library row joins its title with
        // "stored -> current"; the SDK's own entry shows its stored 1.0 against null.
        assertTrue(rows, rows.startsWith("Ixtafen\nIxtafenSdk|1.0 -> null\n"));
        SdkVersionActivity.SdkVersionItem adjust = item(screen, "Adjust");
        // The stored 4.30.0 stands left of the arrow and the running Adjust SDK's version right of
        // it; this row must be highlighted, while UnityAds, null on both sides, must not be.
        assertEquals("4.30.0 -> " + Adjust.getSdkVersion(), adjust.version);
        assertTrue(adjust.highlighted);
        // a library that is not bundled, neither stored nor found
        SdkVersionActivity.SdkVersionItem unity = item(screen, "UnityAds");
        assertEquals("null -> null", unity.version);
        assertFalse(unity.highlighted);
    }

    private static SdkVersionActivity.SdkVersionItem item(SdkVersionActivity screen, String title) {
        for (SdkVersionActivity.SdkVersionItem item : screen.items) {
            // Only items of type 0 are matched by title, so rows of other types are never
            // returned; a missing title fails with the title as the message.
            if (item.type == 0 && item.title.equals(title)) return item;
        }
        throw new AssertionError(title);
    }

    @Test
    public void keysAreShownMaskedAndTheirCheckboxesKeptAcrossARestart() throws Exception {
        ActivityController<BaseInfoActivity> first = Robolectric.buildActivity(BaseInfoActivity.class).setup();
        // The first screen lists six stored keys; the rows are compared only after all six have
        // arrived.
        waitFor(() -> first.get().adapter.getItemCount() == 6);
        RecyclerView list = first.get().findViewById(R.id.recyclerView);

        // Each row is the key's name, then its value with the middle replaced by asterisks; the
        // exact masked strings are pinned here.
        assertEquals("Adjust_AppToken|adju********token\nApp_ID|ad****_app\n"
                + "ad-unit-id-interstitial|ad_un**********titial\nad-unit-id-banner|ad_*******anner\n"
                + "ad-unit-id-rewarded|ad_u********arded\nad-rote|ad***ote\n", rows(list));
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).performClick();
        // The first screen is destroyed after the click, so the checkbox state has to survive
        // outside the activity.
        first.pause().stop().destroy();
        // the write is queued on the single executor; then a new process starts without the caches
        TaskExecutor.executeSingle(() -> { });
        // get() blocks until this empty task has run on the same executor the checkbox write was
        // queued on.
        TaskExecutor.SingleExecutorHolder.singleExecutor.submit(() -> { }).get();
        // Clearing the cached PrefsCache instances makes the second screen read the checkbox state
        // back from storage rather than from memory.
        PrefsCache.instances.clear();

        BaseInfoActivity second = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        waitFor(() -> second.adapter.getItemCount() == 6);
        // Laying out binds the rows; the first item stays unchecked, and the second, clicked in
        // the first screen, comes back checked.
        rows(second.findViewById(R.id.recyclerView));
        assertFalse(second.items.get(0).checked);
        assertTrue(second.items.get(1).checked);
    }

    @Test
    public void theCheckListShowsEveryEntryOfTheRegisteredLists() {
        // With arsVerified false, the billing check's row is expected to show the fail indicator;
        // the flag is set back to null at the end.
        BillingManager.arsVerified = false;
        IxtafenConsole.registerCheckList(new BillingManager.BillingCheck());

        CheckListActivity screen = Robolectric.buildActivity(CheckListActivity.class).setup().get();
        waitFor(() -> screen.adapter.getItemCount() > 0);

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(rows(list).contains("ARS内购验证|ars\n"));
        // The child at the last item's index is the row whose state icon is checked; the
        // full-height layout makes child index and item index line up.
        CheckItemLayout row = (CheckItemLayout) list.getChildAt(screen.items.size() - 1);
        assertEquals(R.drawable.ixtafen_console_state_indicator_fail,
                shadowOf(row.stateView.getDrawable()).getCreatedFromResId());
        // Tapping ivBlack must finish the screen.
        screen.findViewById(R.id.ivBlack).performClick();
        assertTrue(screen.isFinishing());
        BillingManager.arsVerified = null;
    }
}
