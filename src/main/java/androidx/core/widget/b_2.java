package androidx.core.widget;

import android.app.Activity;

import com.ixtafen.feedback.internal.CustomSubmitController;
import com.ixtafen.policy.EwPolicySDK;

/**
 * Runs one deferred call chosen by kind on target.
 */
public final class b_2 implements Runnable {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11:
                // No network: the policy SDK's network-error dialog asks the player to connect.
                EwPolicySDK.INSTANCE.networkDialogBuilder((Activity) this.target).show();
                return;
            case 12:
                // The subtype buttons of the tapped scene are in place: their list slides in.
                ((CustomSubmitController) this.target).switchSceneLayout(false);
                return;
        }
    }
}
