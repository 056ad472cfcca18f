/*
 * Reads a key as a string from the active values of the default Firebase Remote Config instance.
 */
package params;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Firebase Remote Config values; an unknown key gives "".
 */
public final class FirebaseParams {
    public static String getValue(String key) {
        return FirebaseRemoteConfig.getInstance().getValue(key).asString();
    }
}
