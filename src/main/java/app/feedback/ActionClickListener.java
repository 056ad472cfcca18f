/*
 * Click handler whose mode picks the action: mode 0 removes a screenshot by name through
 * FeedbackMainClickHandler, and any other mode passes target, argument and the clicked view to
 * N7.a.
 */
package app.feedback;

import android.view.View;

import com.ixtafen.feedback.internal.FeedbackMainClickHandler;
import com.inmobi.media.N7;
import com.inmobi.media.m7;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object argument;

    public ActionClickListener(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onClick(View view) {
        // target and argument are held as Object, so if the mode does not match their runtime
        // types this switch throws ClassCastException.
        switch (mode) {
            case 0:
                ((FeedbackMainClickHandler) target).removeScreenshot((String) argument);
                break;
            default:
                N7.a((N7) target, (m7) argument, view);
                break;
        }
    }
}
