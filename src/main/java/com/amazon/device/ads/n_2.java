/*
 * A Runnable that does one of two jobs, chosen by b at construction. Kind 1 writes the A/B
 * parameter history to storage as JSON; kind 2 opens a share chooser. Any other kind does nothing.
 */
package com.amazon.device.ads;

import android.content.Intent;

import com.ixtafen.lib.config.IxtafenABTest;
import com.unity3d.player.UnityPlayer;

import ixtafen.util.GsonHolder;

/**
 * Runnable whose work is selected by b. Kind 1 saves the A/B parameter history, off the caller's
 * thread; kind 2 shares the app's link.
 */
public final class n_2 implements Runnable {
    public final int b;

    public n_2(int kind) {
        this.b = kind;
    }

    @Override
    public final void run() {
        switch (b) {
            case 1:
                // Holding the history's lock while serialising stops other threads that lock it
                // from changing it while toJson walks the whole collection.
                synchronized (IxtafenABTest.parameterHistory) {
                    IxtafenABTest.saveString("ab_test_parameter_history",
                            GsonHolder.getGson().toJson(IxtafenABTest.parameterHistory));
                }
                break;
            case 2: {
                // Unity's share: the app's link goes to a chooser of the apps that send text. An
                // exception while starting the chooser is printed and otherwise ignored.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://app.adjust.com/7l06w4r");
                try {
                    // The chooser starts from UnityPlayer's current activity. Any failure there,
                    // including a null activity, lands in the catch below.
                    Intent chooserIntent = Intent.createChooser(intent, "");
                    UnityPlayer.currentActivity.startActivity(chooserIntent);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                break;
            }
        }
    }
}
