package com.amazon.device.ads;

import com.ixtafen.lib.config.IxtafenABTest;

import ixtafen.util.GsonHolder;

/**
 * Runnable whose work is selected by b. Kind 1 saves the A/B parameter history, off the caller's
 * thread.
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
                synchronized (IxtafenABTest.parameterHistory) {
                    IxtafenABTest.saveString("ab_test_parameter_history",
                            GsonHolder.getGson().toJson(IxtafenABTest.parameterHistory));
                }
                break;
        }
    }
}
