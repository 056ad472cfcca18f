/*
 * A click handler whose behaviour is chosen by kind at construction. Only kind 2 does anything,
 * and it treats target as a Context.
 */
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.content.Context;
import android.view.View;

import com.ixtafen.lib.log.IxtafenLog;

/**
 * A click handler chosen by kind on target. Kind 2: the MAX entry of the console's test-mode dialog
 * opens AppLovin's mediation debugger. The MAX SDK is optional (the entry shows only when it is
 * bundled), so it is reached by name.
 */
public final class b_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                Context context = (Context) this.target;
                try {
                    // AppLovinSdk.getInstance(context).showMediationDebugger()
                    Class<?> sdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
                    // getInstance is static, so invoke gets null as its receiver. The instance it
                    // returns is then the receiver of showMediationDebugger.
                    Object sdk = sdkClass.getMethod("getInstance", Context.class).invoke(null, context);
                    sdkClass.getMethod("showMediationDebugger").invoke(sdk);
                } catch (ReflectiveOperationException e) {
                    IxtafenLog.e("启动MAX测试工具失败", e);
                }
                return;
            }
        }
    }
}
