// Stand-in for Firebase Remote Config's value, com.google.firebase.remoteconfig.FirebaseRemoteConfigValue.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();

    long asLong();

    double asDouble();

    boolean asBoolean();

    /**
     * One of FirebaseRemoteConfig.VALUE_SOURCE_STATIC, _DEFAULT or _REMOTE.
     */
    int getSource();
}
