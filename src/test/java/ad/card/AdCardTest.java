/*
 * Drives AdCardManager under Robolectric against a LocalServer that serves the card config and
 * files. Each test loads the config, asks checkAvailable, opens a NativeAdDialog or expects none,
 * and reads YFDataAgent's recorded events. setUp clears the manager's static state and the
 * downloaded file, so each load starts afresh. idle moves the main looper clock in frame-sized
 * steps, and waitFor also sleeps in real time.
 */
package ad.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.nativead.NativeAdDialog;
import cardmodel.AdCardItem;

import com.galnero.out.hidden.objects.R;
import com.ixtafen.service.core.FileDownloader;
import com.ixtafen.service.core.IxtafenServiceConfig;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import sdk.AppHolder;
import server.AdCardEndpoints;
import server.LocalServer;

/** The ad card: its config from the cloud rules and the local server, the dialog, and its events. */
@RunWith(RobolectricTestRunner.class)
public class AdCardTest {

    /**
     * 460,800,000 ms: the last test places the cached file's age just under and just over this.
     */
    private static final long HOURS_128 = 128 * 3600_000L;

    private LocalServer server;
    private Activity activity;
    private final Locale locale = Locale.getDefault();
    /**
     * Held for each test instance; setUp clears it because the agent is shared.
     */
    private final List<YFDataAgent.Event> events = YFDataAgent.sharedInstance("YOUR_EASPRO_APP_KEY").recorded;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs first, as AppHolder requires before its context or preferences are used.
        AppHolder.init(activity);
        FileDownloader.init(activity);
        IxtafenServiceConfig.cleanCache();
        // Removes a config file that an earlier test downloaded, so the load goes to the server.
        FileDownloader.getFile(server.adCard.cardUrl).delete();
        // The manager's state is static, so anything left by an earlier test is cleared by hand.
        AdCardManager.configReady = false;
        AdCardManager.config = null;
        AdCardManager.eventParams.clear();
        events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void theServersCardsShowInTheUsersLanguageTheCloseButtonComesAfterItsDelayAndEachStepIsTracked() {
        // frames come with the clock, so the close button's fade takes its time
        ShadowChoreographer.setPaused(true);
        // The locale is set before the dialog opens, so the cards come in French.
        Locale.setDefault(Locale.FRENCH);
        // as Unity 3010 sets them (MsgYFCommonData: area_id, scene_id, pos)
        AdCardManager.setEventParam(2, "area_id");
        AdCardManager.setEventParam("garden", "scene_id");
        AdCardManager.setEventParam(3, "pos");
        NativeAdDialog dialog = openDialog();

        List<String> texts = texts(dialog.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("D'autres jeux pour vous"));
        assertTrue(texts.toString(), texts.contains("Le jardin caché"));
        assertTrue(texts.contains("Trouvez les fleurs du jardin"));
        assertTrue(texts.contains("Jouer"));
        View close = dialog.findViewById(R.id.ivClose);
        // With the choreographer paused, frames come only from these idle steps: the close button
        // is still disabled 2900 ms after openDialog returns and is enabled 1000 ms later.
        idle(2900);
        assertFalse(close.isEnabled());
        idle(1000);
        assertTrue(close.isEnabled());
        close.performClick();

        assertFalse(dialog.isShowing());
        List<String> names = new ArrayList<>();
        // Every event carries the card type, the app id and the three event params, with their
        // Integer or String types kept.
        for (YFDataAgent.Event event : events) {
            names.add(event.name + " " + event.properties.get("ad_id"));
            assertEquals("ew_card", event.properties.get("ad_type"));
            assertEquals("ixtafen_app", event.properties.get("app_id"));
            assertEquals(2, event.properties.get("area_id"));
            assertEquals("garden", event.properties.get("scene_id"));
            assertEquals(3, event.properties.get("pos"));
        }
        // the dialog is shown, then its first card
        assertEquals(List.of("ad_call null", "ad_show card", "ad_show card_garden", "ad_cancel null"), names);
        assertEquals("has_ad", events.get(0).properties.get("flags"));
        // The garden card's French material, matching the locale set above.
        assertEquals("file_garden_fr", events.get(2).properties.get("ad_material_id"));
        assertEquals("group_1", events.get(2).properties.get("ad_group_id"));
    }

    @Test
    public void aTapOpensTheLinkAndSinksTheCardWhileInstalledAppsAreLeftOut() {
        NativeAdDialog dialog = openDialog();
        AdCardItem garden = (AdCardItem) dialog.items.get(0);
        assertEquals("card_garden", garden.adId);
        // The pager's first child is the RecyclerView that holds the card pages.
        RecyclerView pages = (RecyclerView) dialog.pager.getChildAt(0);
        TextView play = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvGo);
        // English, because tearDown restored the locale after the French test.
        assertEquals("Play", play.getText().toString());
        play.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The query's campaign equals the app_id that every event carries.
        assertEquals("https://app.adjust.com/garden1?label=card&creative=Google Play&campaign=ixtafen_app",
                opened.getDataString());
        // A tapped card's weight drops to 0, and harbour moves to the front.
        assertEquals(0, garden.weight);
        assertEquals("card_harbour", ((AdCardItem) dialog.items.get(0)).adId);
        YFDataAgent.Event click = events.get(events.size() - 1);
        assertEquals("ad_click", click.name);
        assertEquals("card_garden", click.properties.get("ad_id"));
        assertEquals("group_1", click.properties.get("ad_group_id"));

        // With harbour installed, garden is still offered; with both installed, nothing is, so the
        // answer turns false.
        install("com.example.cards.harbour");
        assertEquals(List.of(true), available());
        install("com.example.cards.garden");
        assertEquals(List.of(false), available());
    }

    @Test
    public void anEmptyCardUrlTurnsTheCardsOff() {
        // An empty URL still finishes loading: configReady turns true, with no cards to offer.
        server.adCard.cardUrl = "";
        AdCardManager.init(activity);
        waitFor(() -> AdCardManager.configReady);

        assertEquals(List.of(false), available());
        // With no cards, the handler opens no dialog but still reports the call, flagged no_ad.
        new AdCardResultHandler(activity).onResult2(false);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("no_ad", events.get(0).properties.get("flags"));
    }

    @Test
    public void whenTheCardConfigCannotBeFetchedTheBundledOneOffersNoCard() {
        // The server answers with no config, so only the bundled one loads and configReady stays
        // false.
        server.adCard.config = null;
        AdCardManager.init(activity);
        waitFor(() -> AdCardManager.config != null);

        assertFalse(AdCardManager.configReady);
        assertTrue(AdCardManager.config.items.isEmpty());
        List<Boolean> answers = new ArrayList<>();
        // Here the answer is not ready within the call, so the test waits for it instead of using
        // available().
        AdCardManager.checkAvailable(activity, answers::add);
        waitFor(() -> !answers.isEmpty());
        assertEquals(List.of(false), answers);
        new AdCardResultHandler(activity).onResult2(false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDownloadedConfigIsReusedFor128Hours() throws IOException {
        File cached = FileDownloader.getFile(server.adCard.cardUrl);
        cached.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(cached)) {
            // The cached copy's first card is renamed, so the first card's id shows which copy
            // loaded.
            writer.write(AdCardEndpoints.CONFIG.replace("card_garden", "cached_garden"));
        }
        // One minute younger than 128 hours: still fresh, so it is used without a request.
        cached.setLastModified(System.currentTimeMillis() - HOURS_128 + 60_000);
        assertEquals("cached_garden", loadedFirstCard());
        // the first load's own tasks end before the cache ages
        waitFor(() -> AdCardManager.configReady);
        idle(100);
        assertFalse(server.adCard.requests.contains("/ad-card/ixtafen_ad_card_config.json"));

        // One minute past 128 hours: stale, so init downloads the config again.
        cached.setLastModified(System.currentTimeMillis() - HOURS_128 - 60_000);
        // Cleared so that the wait below ends on this load, not the earlier one.
        AdCardManager.configReady = false;
        AdCardManager.init(activity);
        // an earlier load still running may answer first: the downloaded config is the one that stays
        waitFor(() -> AdCardManager.configReady && AdCardManager.config != null
                && "card_garden".equals(AdCardManager.config.items.get(0).adId));
        assertTrue(server.adCard.requests.contains("/ad-card/ixtafen_ad_card_config.json"));
    }

    private String loadedFirstCard() {
        AdCardManager.configReady = false;
        AdCardManager.init(activity);
        waitFor(() -> AdCardManager.configReady);
        return AdCardManager.config.items.get(0).adId;
    }

    /** Loads the server's cards and opens the dialog as Unity 1063 does. */
    private NativeAdDialog openDialog() {
        AdCardManager.init(activity);
        waitFor(() -> AdCardManager.configReady);
        assertEquals(List.of(true), available());
        // Passing the handler as the answer callback makes it open the dialog.
        AdCardManager.checkAvailable(activity, new AdCardResultHandler(activity));
        NativeAdDialog dialog = (NativeAdDialog) ShadowDialog.getLatestDialog();
        // Robolectric gives the dialog no window focus on its own, so the test delivers it.
        dialog.onWindowFocusChanged(true);
        idle(100);
        return dialog;
    }

    /**
     * Collects the answers given during the call. Callers compare right away, so an answer must
     * come synchronously.
     */
    private List<Boolean> available() {
        List<Boolean> answers = new ArrayList<>();
        AdCardManager.checkAvailable(activity, answers::add);
        return answers;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Lets app time pass frame by frame. */
    private static void idle(long millis) {
        // 16 ms is about one frame at 60 Hz: idle(2900) runs 181 steps of 16 ms and one of 4 ms.
        for (long left = millis; left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time, because loads finish on other threads as well as on the main
        // looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle(10);
            try {
                // The real sleep lets those threads run; the idle before it runs what they posted
                // back.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
