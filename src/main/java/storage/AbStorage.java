/*
 * Shares one static preferences handle for the A/B test history.
 */
package storage;

import ixtafen.util.PrefsCache;

/**
 * The A/B test history: preferences file "ab-test", opened by IxtafenABTest.init.
 */
public final class AbStorage {
    public static PrefsCache prefs;
}
