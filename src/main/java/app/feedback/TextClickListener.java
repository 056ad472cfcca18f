/*
 * Removes the screenshot named by text when clicked. It dispatches to FeedbackMainClickHandler for
 * mode 0 and to CustomSubmitController for any other mode.
 */
package app.feedback;

import android.view.View;

import com.ixtafen.feedback.internal.CustomSubmitController;
import com.ixtafen.feedback.internal.FeedbackMainClickHandler;

public final class TextClickListener implements View.OnClickListener {
    public final int mode;
    public final String text;
    public final View.OnClickListener listener;

    /**
     * The parameter order is listener, text, then mode, which differs from the field order.
     */
    public TextClickListener(View.OnClickListener listener, String text,int mode) {
        this.mode = mode;
        this.listener = listener;
        this.text = text;
    }

    public void onClick(View view) {
        // listener must be the type that matches the mode, or the cast throws ClassCastException.
        switch(mode){
            case 0:
                ((FeedbackMainClickHandler) listener).removeScreenshot(text);
                break;
            default:
                ((CustomSubmitController) listener).removeScreenshot(text);
                break;
        }
    }
}
