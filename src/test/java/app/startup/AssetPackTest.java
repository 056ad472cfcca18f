/*
 * Runs AssetPackDownloader against an AssetPackStore whose packs are folders in a temporary
 * directory. fetch asks the manager for a pack, and the registered state listener copies the files
 * under the pack's assets/DefualtRes into the level data directory. It then counts down the fetch
 * latch and sends Unity message 1086 with 1 or 0. Results are awaited with timeouts rather than
 * read at once.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ew.unity.agent.NativeAgent;
import com.google.android.play.core.assetpacks.AssetPackStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** A fetched asset pack: its level files copied into UnitySaved/saved/leveldata and Unity told (1086). */
@RunWith(RobolectricTestRunner.class)
public class AssetPackTest {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    private AssetPackDownloader downloader;

    @Before
    public void setUp() {
        NativeAgent.reset();
        AssetPackStore.reset();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        downloader = new AssetPackDownloader(activity);
        // as MainActivity does before the poll thread starts
        new File(downloader.getLevelDataDir()).mkdirs();
        // Without this registration, fetch results would reach no listener and nothing would be
        // copied or reported.
        downloader.getManager().registerListener(downloader.getStateListener());
    }

    private void fetch(String pack) {
        downloader.getManager().fetch(Collections.singletonList(pack));
        // Idling the main looper lets queued work from the fetch reach the state listener before
        // the test starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completedPackCopiesItsLevelFilesAndReportsOne() throws Exception {
        // The layout the downloader reads: <pack>/assets/DefualtRes, here holding one level file.
        File res = store.newFolder("AssetPack010", "assets", "DefualtRes");
        Files.write(new File(res, "level_3.json").toPath(), "{\"level\":3}".getBytes(StandardCharsets.UTF_8));
        // A subfolder sits beside the file; the last assertion shows only plain files are copied.
        new File(res, "nested").mkdir();
        // Registering the folder under the pack name makes the fetch complete; an unregistered
        // name fails, as the last test relies on.
        AssetPackStore.packs.put("AssetPack010", new File(store.getRoot(), "AssetPack010"));

        fetch("AssetPack010");

        assertTrue(downloader.getFetchLatch().await(5, TimeUnit.SECONDS));
        assertEquals("msg 1086 1", SignInScreens.awaitSent(1086).line);
        File copied = new File(downloader.getLevelDataDir(), "level_3.json");
        assertEquals("{\"level\":3}", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(downloader.getLevelDataDir(), "nested").exists());
    }

    @Test
    public void aCopyThatFailsStillReleasesTheFetchWaiters() throws Exception {
        File res = store.newFolder("AssetPack010", "assets", "DefualtRes");
        Files.write(new File(res, "level_3.json").toPath(), "{\"level\":3}".getBytes(StandardCharsets.UTF_8));
        AssetPackStore.packs.put("AssetPack010", new File(store.getRoot(), "AssetPack010"));
        // the level data directory is not there yet, so the copy throws
        assertTrue(new File(downloader.getLevelDataDir()).delete());

        fetch("AssetPack010");

        // Even though the copy fails, the latch reaches zero within 5 s, so threads waiting on it
        // are not left blocked.
        assertTrue(downloader.getFetchLatch().await(5, TimeUnit.SECONDS));
    }

    @Test
    public void failedPackReportsZeroAndCopiesNothing() throws Exception {
        // AssetPack07 has no folder in the store, so its fetch fails.
        fetch("AssetPack07");

        assertEquals("msg 1086 0", SignInScreens.awaitSent(1086).line);
        // The latch stays at 1: only a completed pack counts it down.
        assertEquals(1, downloader.getFetchLatch().getCount());
        // The directory created in setUp stays empty.
        assertEquals(0, new File(downloader.getLevelDataDir()).list().length);
    }
}
