// Stand-in for the Play Store's asset pack service behind Play Core's AssetPackManager: it serves the packs a test or
// the start adds (packs: name -> folder holding the pack's files as installed; -Dassetpacks.dir adds one folder a pack).
// A fetch of a served pack reports DOWNLOADING then COMPLETED to the listeners and installs it (its location is that
// folder, stored as files); any other pack is reported FAILED (PACK_UNAVAILABLE). Answers come on the main thread,
// after the call, as the service's do.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.i;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AssetPackStore implements AssetPackManager {

    static final AssetPackStore INSTANCE = new AssetPackStore();

    /** The packs the store serves: name -> the folder of the pack's files. */
    public static final Map<String, File> packs = new ConcurrentHashMap<>();
    /** The requests made, in order: "states <pack>", "fetch <pack>". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static final Set<String> installed = ConcurrentHashMap.newKeySet();
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    static {
        String dir = System.getProperty("assetpacks.dir");
        File[] folders = dir == null ? null : new File(dir).listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : folders) {
                packs.put(folder.getName(), folder);
            }
        }
    }

    private AssetPackStore() {
    }

    /** Forgets the served and installed packs, the requests and the listeners (a new device). */
    public static void reset() {
        packs.clear();
        requests.clear();
        installed.clear();
        INSTANCE.listeners.clear();
    }

    @Override
    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    /** The packs' states: COMPLETED once installed, else NOT_INSTALLED; fails PACK_UNAVAILABLE for a pack not served. */
    @Override
    public Task<AssetPackStates> getPackStates(List<String> names) {
        i<AssetPackStates> answer = new i<>();
        Map<String, AssetPackState> states = new HashMap<>();
        AssetPackException unavailable = null;
        for (String name : names) {
            requests.add("states " + name);
            File folder = packs.get(name);
            if (folder == null) {
                unavailable = new AssetPackException(AssetPackErrorCode.PACK_UNAVAILABLE);
            } else {
                long size = size(folder);
                states.put(name, installed.contains(name)
                        ? state(name, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, size, size)
                        : state(name, AssetPackStatus.NOT_INSTALLED, AssetPackErrorCode.NO_ERROR, 0, size));
            }
        }
        AssetPackException failure = unavailable;
        main.post(() -> {
            if (failure != null) {
                answer.b(failure);
            } else {
                answer.a(AssetPackStates.a(total(states), states));
            }
        });
        return answer.c();
    }

    /** Starts the download of each pack: PENDING in the answer, then the updates to the listeners. */
    @Override
    public Task<AssetPackStates> fetch(List<String> names) {
        i<AssetPackStates> answer = new i<>();
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : names) {
            requests.add("fetch " + name);
            File folder = packs.get(name);
            if (folder == null) {
                states.put(name, state(name, AssetPackStatus.FAILED, AssetPackErrorCode.PACK_UNAVAILABLE, 0, 0));
                main.post(() -> update(state(name, AssetPackStatus.FAILED, AssetPackErrorCode.PACK_UNAVAILABLE, 0, 0)));
                continue;
            }
            long size = size(folder);
            states.put(name, state(name, AssetPackStatus.PENDING, AssetPackErrorCode.NO_ERROR, 0, size));
            // No TRANSFERRING step and no progress between zero and the full size, unlike Play's
            // service, which reports bytes as they arrive and TRANSFERRING before COMPLETED.
            main.post(() -> update(state(name, AssetPackStatus.DOWNLOADING, AssetPackErrorCode.NO_ERROR, 0, size)));
            main.post(() -> {
                installed.add(name);
                update(state(name, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, size, size));
            });
        }
        main.post(() -> answer.a(AssetPackStates.a(total(states), states)));
        return answer.c();
    }

    @Override
    public AssetPackLocation getPackLocation(String name) {
        File folder = packs.get(name);
        // The location is the served folder itself, not a copy in the app's storage, where Play
        // installs packs.
        return folder != null && installed.contains(name) ? new Location(folder) : null;
    }

    /** An asset file of an installed pack; null when the pack is not installed or has no such asset. */
    @Override
    public AssetLocation getAssetLocation(String packName, String assetPath) {
        AssetPackLocation location = getPackLocation(packName);
        File asset = location == null ? null : new File(location.assetsPath(), assetPath);
        return asset != null && asset.isFile() ? AssetLocation.a(asset.getPath(), 0, asset.length()) : null;
    }

    @Override
    public Map<String, AssetPackLocation> getPackLocations() {
        Map<String, AssetPackLocation> locations = new HashMap<>();
        for (String name : installed) {
            locations.put(name, getPackLocation(name));
        }
        return locations;
    }

    @Override
    public AssetPackStates cancel(List<String> names) {
        // Stops nothing already posted: a fetch in flight still goes on to COMPLETED, where Play's
        // service stops the download.
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : names) {
            states.put(name, state(name, installed.contains(name) ? AssetPackStatus.COMPLETED : AssetPackStatus.CANCELED,
                    AssetPackErrorCode.NO_ERROR, 0, 0));
        }
        return AssetPackStates.a(total(states), states);
    }

    @Override
    public Task<Void> removePack(String name) {
        // Only marks the pack as not installed; its folder and files stay, unlike Play's service,
        // which deletes the pack from the device.
        installed.remove(name);
        i<Void> answer = new i<>();
        main.post(() -> answer.a(null));
        return answer.c();
    }

    @Override
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        i<Integer> answer = new i<>();
        // Shows no dialog and always answers RESULT_OK, as if the user agreed to download over
        // cellular data.
        main.post(() -> answer.a(Activity.RESULT_OK));
        return answer.c();
    }

    private void update(AssetPackState state) {
        Log.i("AssetPackStore", state.name() + ": status " + state.status());
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }

    private static AssetPackState state(String name, int status, int errorCode, long downloaded, long total) {
        return AssetPackState.b(name, status, errorCode, downloaded, total, total == 0 ? 0 : (double) downloaded / total, 0);
    }

    private static long total(Map<String, AssetPackState> states) {
        long total = 0;
        for (AssetPackState state : states.values()) {
            total += state.totalBytesToDownload();
        }
        return total;
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    /** An installed pack, stored as files: its folder. */
    private static final class Location extends AssetPackLocation {
        private final File folder;

        Location(File folder) {
            this.folder = folder;
        }

        @Override
        public int packStorageMethod() {
            return AssetPackStorageMethod.STORAGE_FILES;
        }

        @Override
        public String path() {
            return folder.getPath();
        }

        @Override
        public String assetsPath() {
            return new File(folder, "assets").getPath();
        }
    }
}
