/*
 * Collects install and launch facts from the package manager and PrefsCache and exposes them as
 * public fields. load must run before any field or installDays is read. It fills in the running
 * version, then on the first launch stores the first-launch values and a new random uuid, and on
 * later launches reads them back. It also keeps two values in preferences: the version seen at the
 * previous launch and the number of distinct days on which load ran.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import ixtafen.util.PrefsCache;
import ixtafen.util.PutLongTask;
import ixtafen.util.TaskExecutor;

/**
 * What the app knows about its installs and launches: the first launch (time, version, channel),
 * the running version and the version of the previous launch. The first-launch values and the
 * SDK uuid are kept in PrefsCache.instance.
 */
public final class AppInfo {

    /**
     * These preference values outlive app updates. Renaming the first-time key makes the next
     * launch look like a first launch, and renaming any other key loses what it held.
     */
    private static final String FIRST_TIME_KEY = "ixtafen_sdk_first_time";
    private static final String FIRST_VERSION_KEY = "ixtafen_sdk_first_version";
    private static final String FIRST_VERSION_CODE_KEY = "ixtafen_sdk_first_version_code";
    private static final String FIRST_CHANNEL_KEY = "ixtafen_sdk_first_channel";
    private static final String SAVED_VERSION_KEY = "ixtafen_sdk_saved_version";
    private static final String UUID_KEY = "ixtafen_sdk_uuid";
    private static final String ACTIVE_DATE_KEY = "ixtafen_sdk_active_date";
    private static final String ACTIVE_DAYS_KEY = "ixtafen_sdk_active_days";

    /**
     * First launch time in milliseconds; null until {@link #load} runs.
     */
    @Nullable
    public Long firstTime;
    /**
     * Day of the first launch, "yyyy-MM-dd".
     */
    public String firstLaunchDate;
    /**
     * Version name and code of the first launch.
     */
    public String firstVersion;
    public int firstVersionCode;
    /**
     * Version name and code of the running app.
     */
    public String currentVersion;
    public int versionCode;
    /**
     * Version code of the previous launch; -1 on the first launch.
     */
    public int savedVersion;
    @Nullable
    public String firstChannel;
    public boolean isFirstLaunch;
    public String sdkUuid;

    /**
     * Reads the running version, then either records this launch as the first one or reads the
     * first launch back. The previous launch's version is replaced by the running one, and each new
     * day adds one to the active days.
     */
    @SuppressWarnings("deprecation")
    public void load(Context context, @Nullable String channel) {
        // If the package lookup fails, currentVersion stays null and versionCode keeps 0, and the
        // rest of load still runs with those values.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PrefsCache prefsCache = PrefsCache.instance;
        long now = System.currentTimeMillis();
        long storedTime = prefsCache.prefs.getLong(FIRST_TIME_KEY, 0L);
        // A stored 0 is the only sign of a first launch, so clearing preferences makes the next
        // load a first launch again, with a new uuid.
        isFirstLaunch = storedTime == 0L;
        if (isFirstLaunch) {
            firstTime = now;
            firstVersion = currentVersion;
            firstVersionCode = versionCode;
            firstChannel = channel;
            sdkUuid = UUID.randomUUID().toString();
            // The first time is cached in memory at once and written by a background task, while
            // the other first-launch values go through the PrefsCache put helpers.
            prefsCache.cacheValue(FIRST_TIME_KEY, now);
            TaskExecutor.executeSingle(new PutLongTask(prefsCache, FIRST_TIME_KEY, now));
            PrefsCache.putString(FIRST_VERSION_KEY, firstVersion);
            PrefsCache.putInt(FIRST_VERSION_CODE_KEY, firstVersionCode);
            PrefsCache.putString(FIRST_CHANNEL_KEY, firstChannel);
            PrefsCache.putString(UUID_KEY, sdkUuid);
        } else {
            firstTime = storedTime;
            firstVersion = PrefsCache.getString(FIRST_VERSION_KEY, null);
            firstVersionCode = PrefsCache.getInt(FIRST_VERSION_CODE_KEY, 0);
            firstChannel = PrefsCache.getString(FIRST_CHANNEL_KEY, null);
            sdkUuid = PrefsCache.getString(UUID_KEY, null);
        }
        firstLaunchDate = formatDate(firstTime);

        // Example: with 41 stored and 42 running, savedVersion is 41 and 42 is stored, so the next
        // launch sees 42. The first launch reads -1 and stores the running code.
        savedVersion = PrefsCache.getInt(SAVED_VERSION_KEY, -1);
        if (savedVersion != versionCode) {
            PrefsCache.putInt(SAVED_VERSION_KEY, versionCode);
        }

        String today = formatDate(now);
        if (!today.equals(PrefsCache.getString(ACTIVE_DATE_KEY, null))) {
            PrefsCache.putString(ACTIVE_DATE_KEY, today);
            // This counts distinct days, not launches: with 5 stored, the first load on a new day
            // stores 6, and later loads that day leave it at 6.
            PrefsCache.putInt(ACTIVE_DAYS_KEY, PrefsCache.getInt(ACTIVE_DAYS_KEY, 0) + 1);
        }
    }

    /**
     * Whole days since the first launch, truncated: 0 on the day of install.
     */
    public int installDays() {
        // firstTime is unboxed here, so load must have run first. Example: 36 hours after the
        // first launch this gives 1.
        return (int) ((System.currentTimeMillis() - firstTime) / DateUtils.DAY_IN_MILLIS);
    }

    private static String formatDate(long time) {
        // SimpleDateFormat uses the device's default time zone, so day boundaries follow local
        // time. Locale.ENGLISH keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(time));
    }
}
