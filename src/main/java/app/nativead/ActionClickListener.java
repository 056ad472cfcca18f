package app.nativead;

import android.view.View;

import app.console.TestModeDialog;

import com.ixtafen.lib.ui.console.IIxtafenConsoleActivity;
import com.ixtafen.policy.dialog.PolicyContentDialog;
import com.ixtafen.tj.findsister.TermActivity;
import com.inmobi.media.k2_2;

import io.bidmachine.media3.ui.PlayerControlView;

import net.pubnative.lite.sdk.views.CloseableContainer;
import net.pubnative.lite.sdk.views.PNAPIContentInfoView;

/**
 * One click listener class shared by several views. The mode value picks the action and fixes what
 * type target must be. Each case casts target, so a mismatched pair throws ClassCastException on
 * click.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public ActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((NativeAdDialog) target).dismiss();
                break;
            case 1:
                IIxtafenConsoleActivity activity = (IIxtafenConsoleActivity) target;
                new TestModeDialog(activity).show();
                break;
            case 2:
                PolicyContentDialog it = (PolicyContentDialog) target;
                it.dismiss();
                break;
            case 3:
                ((TermActivity)target).finish();
                break;
            case 4:
                k2_2.a((k2_2) target, view);
                break;
            case 5:
                PlayerControlView.e_2.a((PlayerControlView.e_2) target, view);
                break;
            case 6:
                CloseableContainer.a((CloseableContainer) target, view);
                break;
            // Any mode other than 0 to 6 lands here, so target must then be a
            // PNAPIContentInfoView.
            default:
                PNAPIContentInfoView.c((PNAPIContentInfoView) target, view);
                break;
        }
    }
}
