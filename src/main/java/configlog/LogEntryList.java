/*
 * A bare container: entries is a public ArrayList, and ArrayList has no locking of its own, so
 * every read or write must take that lock. A new Entry starts with both fields null.
 */
package configlog;

import java.util.ArrayList;
import java.util.List;

/**
 * The config keys read in a debug build with their last value, in first-read order; the config
 * screen lists them. Guarded by its own lock.
 */
public final class LogEntryList {
    public final List<Entry> entries = new ArrayList<>();

    public static final class Entry {
        public String key;
        public String value;
    }
}
