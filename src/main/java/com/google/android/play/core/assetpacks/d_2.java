/*
 * Binds a console switch to the boolean preference "skip_ad_video": onChange stores the new state,
 * and onGet reads it back, false when never set.
 */
package com.google.android.play.core.assetpacks;

import com.ixtafen.lib.console.imp.SwitchCallback;

import ixtafen.util.PrefsCache;

/**
 * The console switch "免激励开关" of MainActivity: while on (in a debug build), a rewarded video is
 * granted without showing an ad (UnityBridge 1015 reads the same preference).
 */
public final class d_2 implements SwitchCallback {
    @Override
    public final void onChange(boolean isOpen) {
        PrefsCache.putBoolean("skip_ad_video", isOpen);
    }

    @Override
    public final boolean onGet() {
        return PrefsCache.getBoolean("skip_ad_video", false);
    }
}
