/*
 * UnityPlayer view whose onStart skips the base start handling and only signals
 * UnityActivitiesLife, and whose onStop does nothing.
 */
package com.ew.unity.android;

import android.content.Context;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public final class EwUnityPlayer extends UnityPlayer {

    @Deprecated
    public EwUnityPlayer(Context context) {
        super(context);
    }

    public EwUnityPlayer(Context context, IUnityPlayerLifecycleEvents lifeEvents) {
        super(context, lifeEvents);
        // Obtains the UnityActivitiesLife instance and discards it.
        UnityActivitiesLife.getInstance();
    }

    @Override
    public void onStart() {
        UnityActivitiesLife.getInstance().unityApplicationBecomeActive();
    }

    @Override
    public void onStop() {
    }

}
