/*
 * Turns a dialog button click into a static call that receives the stored target, the dialog and
 * the clicked button index. The integer mode, fixed at construction, chooses which call is made.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.wa_2;
import com.vungle.ads.internal.presenter.NativeAdPresenter;

/**
 * Dispatcher that bridges
 * {@link DialogInterface.OnClickListener#onClick} to a static method
 * with signature {@code (context, dialog, which)}.
 */
public final class DialogClickTask implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DialogClickTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            // Mode 0 needs a JsResult target. A target of another type throws ClassCastException
            // when the click arrives, not at construction.
            case 0: wa_2.b((JsResult) target, dialog, which); break;
            default: NativeAdPresenter.a((NativeAdPresenter) target, dialog, which); break;
        }
    }
}
