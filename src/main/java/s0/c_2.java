/*
 * Maps a time zone id to a country code using android.icu's zone data.
 */
package s0;

import android.icu.util.TimeZone;
import android.os.Build;

/**
 * Country of a time zone, as the time zone data records it.
 */
public final class c_2 {
    private c_2() {
    }

    /**
     * The upper-case two-letter country code of the zone id, or null for a null or unknown id, for a
     * zone of no country ("UTC" and "Etc/*" give the world region "001"), and before API 24.
     */
    public static String a(String timeZoneID) {
        // android.icu exists only from API 24, so older devices return null before TimeZone is
        // touched.
        if (timeZoneID == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return null;
        try {
            String region = TimeZone.getRegion(timeZoneID);
            // "Europe/Paris" gives "FR" and passes; "001" fails the length test.
            return region.length() == 2 ? region : null;
        } catch (IllegalArgumentException unknownZone) {
            return null;
        }
    }
}
