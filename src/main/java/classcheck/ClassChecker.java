/*
 * Reports whether a class can be loaded by name: true when ToastUtils.loadClass returns non-null.
 */
package classcheck;

import ixtafen.util.ToastUtils;

/**
 * Tells whether an optional library is bundled, by loading one of its classes.
 */
public final class ClassChecker {

    public static boolean exists(String className) {
        return ToastUtils.loadClass(className) != null;
    }
}
