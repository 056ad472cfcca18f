/*
 * Tracks open Unity dialogs by key and corrects Unity's window focus when an activity resumes.
 * show and hide add or remove dialogs in a map keyed by values from newKey, and
 * onWindowFocusChanged records whether the window has focus. In onResume, if a dialog is open
 * while the window lacks focus, or a focus request is pending, the player is told it has focus and
 * run is posted 20 ms later on the main handler. If the window still lacks focus by then, run
 * tells the player it lost focus.
 */
package com.cyroren.unity;

import androidx.annotation.NonNull;

import com.ew.unity.android.UnityAgent;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class UnitySpecialDialogManager implements Runnable {

    public static void cancelNextFocus() {
        getInst().mNextRequestFocus = false;
    }

    public static void requestNextFocus() {
        getInst().mNextRequestFocus = true;
    }

    /**
     * 0 means no key: show and hide skip such dialogs, and newKey starts from 1 and increments
     * before returning, so the first key handed out is 2.
     */
    private static final long KEY_NAN = 0;

    private static UnitySpecialDialogManager sInst;

    /**
     * Starts true, so onResume does nothing until a focus loss is reported, unless a focus request
     * is pending.
     */
    private boolean mHasFocus = true;

    private final WeakHashMap<Long, UnityDialog> mMap = new WeakHashMap<>();

    private final AtomicLong mAtomKey = new AtomicLong(KEY_NAN + 1);

    private WeakReference<UnityPlayer> mWeakPlayer;

    /**
     * One-shot flag: set by requestNextFocus, cleared by cancelNextFocus or by the next onResume
     * that acts on it.
     */
    private boolean mNextRequestFocus = false;

    public static UnitySpecialDialogManager getInst() {
        if (sInst == null) {
            synchronized (UnitySpecialDialogManager.class) {
                if (sInst == null)
                    sInst = new UnitySpecialDialogManager();
            }
        }
        return sInst;
    }

    private UnitySpecialDialogManager() {
    }

    public long newKey() {
        return mAtomKey.incrementAndGet();
    }

    public void show(@NonNull UnityDialog dialog) {
        if (dialog.getKey() == KEY_NAN)
            return;

        mMap.put(dialog.getKey(), dialog);
    }

    public void hide(@NonNull UnityDialog dialog) {
        if (dialog.getKey() == KEY_NAN)
            return;
        mMap.remove(dialog.getKey());
    }

    public void onResume(@NonNull UnityPlayer player) {
        // 有 Dialog 且窗口无焦点，或设置了 `NextRequestFocus` 时，才需要处理焦点
        if ((mMap.isEmpty() || mHasFocus) && !mNextRequestFocus)
            return;
        // 首先，先给该 Unity Player 获得焦点
        player.windowFocusChanged(true);
        // Held weakly so the delayed check does not keep the player alive; run reads it back.
        mWeakPlayer = new WeakReference<>(player);
        mNextRequestFocus = false;
        // 延迟 20 毫秒后再检查窗口焦点
        UnityAgent.getInstance().getMainHandler().postDelayed(this, 20);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mHasFocus = hasFocus;
    }

    @Override
    public void run() {
        // Focus returned within the delay, so the earlier gain stands.
        if (mHasFocus) {
            return;
        }
        UnityPlayer player = mWeakPlayer.get();
        if (player != null) {
            // 窗口仍无焦点时，通知 Unity 失去焦点
            player.onWindowFocusChanged(false);
        }
    }

}
