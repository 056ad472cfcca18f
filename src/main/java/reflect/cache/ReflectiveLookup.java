/*
 * Reads a public static field or calls a public no-argument static method by class name through
 * reflection, returning the result as a string or null.
 */
package reflect.cache;

import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import ixtafen.util.PrefsCache;

public final class ReflectiveLookup {
    public static PrefsCache configSource;
    public static HashMap lookupCache = new HashMap<>();

    @Nullable
    public static String getStaticField(String fullyQualifiedClassName, String fieldName) {
        try {
            // A field holding null comes back as the text "null", because String.valueOf is
            // applied; real null is returned only after a caught exception.
            return String.valueOf(Class.forName(fullyQualifiedClassName).getField(fieldName).get((Object) null));
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    @Nullable
    public static String invokeStaticMethod(String fullyQualifiedClassName, String methodName) {
        try {
            // An exception thrown by the invoked method arrives wrapped in
            // InvocationTargetException and also yields null.
            return String.valueOf(Class.forName(fullyQualifiedClassName).getMethod(methodName, new Class[0]).invoke((Object) null, new Object[0]));
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            return null;
        }
    }
}
