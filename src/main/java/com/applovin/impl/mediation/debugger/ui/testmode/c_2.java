/*
 * A click handler whose behaviour is chosen by kind at construction. Only kind 1 acts, and it
 * treats target as a Context.
 */
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.content.Context;
import android.view.View;

import com.ixtafen.lib.log.IxtafenLog;

/**
 * A click handler chosen by kind on target. Kind 1: the Admob entry of the console's test-mode
 * dialog opens Google's mediation test suite. The suite is optional (the entry shows only when it
 * is bundled), so it is reached by name.
 */
public final class c_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1: {
                Context context = (Context) this.target;
                // launch is static, so null is the receiver and context is its only argument.
                try {
                    // MediationTestSuite.launch(context)
                    Class.forName("com.google.android.ads.mediationtestsuite.MediationTestSuite")
                            .getMethod("launch", Context.class).invoke(null, context);
                } catch (ReflectiveOperationException e) {
                    // Any reflective failure, including one thrown by launch itself, is logged and
                    // the click ends quietly.
                    IxtafenLog.e("启动Admob测试工具失败", e);
                }
                return;
            }
        }
    }
}
