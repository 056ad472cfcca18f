/*
 * Holds six process-wide static collections, two maps and four lists, created once at class load
 * and never replaced because each field is final.
 */
package reflect.cache;

import java.util.ArrayList;
import java.util.HashMap;

public final class CacheRegistry {
    public static final HashMap primaryMap = new HashMap<>();
    public static final HashMap secondaryMap = new HashMap<>();
    public static final ArrayList callbacks = new ArrayList<>();
    public static final ArrayList logs = new ArrayList<>();
    public static final ArrayList pending = new ArrayList<>();
    public static final ArrayList extras = new ArrayList<>();
}
