/*
 * Holds a static flag for whether Unity must initialise at the task root, builds the Unity player
 * for an activity, and passes application creation on to UnityAgentLoader.
 */
package com.cyroren.unity;

import android.app.Application;

import androidx.annotation.NonNull;

import com.ew.unity.android.EwUnityPlayer;
import com.ew.unity.android.UnityAgentLoader;
import com.galnero.out.hidden.objects.R;
import com.unity3d.player.UnityPlayer;

public final class UnityLoader {

    public static boolean isForceUnityTopInit = true;

    /**
     * 设置是否强制 Unity 在栈根初始化<br>
     * 开启时，若 Unity Activity 创建时不是栈根，则直接 finish
     */
    public static void forceUnityTopInit(boolean forceUnityTopInit) {
        isForceUnityTopInit = forceUnityTopInit;
    }

    /**
     * 获取 Unity 适配的 Player Proxy Class
     */
    public static @NonNull
    UnityPlayer getOrCreateUnityPlayer(@NonNull UnityActivity activity) {
        // The activity is given as both constructor arguments; each call constructs a new player,
        // and nothing is cached here.
        EwUnityPlayer player = new EwUnityPlayer(activity, activity);
        player.setId(R.id.unity_id);
        return player;
    }

    public static void onCreate(@NonNull Application application) {
        UnityAgentLoader.onCreate(application);
    }
}
