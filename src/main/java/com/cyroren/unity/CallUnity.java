/*
 * Sends a StartGame message to the Unity object named by START_TAG, joining type and level with
 * '#'.
 */
package com.cyroren.unity;

import com.unity3d.player.UnityPlayer;

/**
 * 提供调用Unity侧接口
 */
public final class CallUnity {

    private static final String START_TAG = "_EW_GE_";
    private static final String PLAY = "StartGame";

    public static void startGame(final long type, final long level) {
        UnityPlayer.UnitySendMessage(START_TAG, PLAY, type + "#" + level);
    }

    public static void startGame(final long type, final long level, String data) {
        // A null data falls back to the two-part form, so type 3, level 7 sends "3#7" and not
        // "3#7#null".
        if (data == null) {
            startGame(type, level);
            return;
        }
        UnityPlayer.UnitySendMessage(START_TAG, PLAY, type + "#" + level + "#" + data);
    }
}
