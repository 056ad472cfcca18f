/*
 * Click handler bound to one screenshot name. Each click asks the CustomSubmitController to remove
 * that name, so it must match the name stored when the screenshot was added.
 */
package app.feedback;

import android.view.View;

import com.ixtafen.feedback.internal.CustomSubmitController;

public final class FallbackTextClickListener implements View.OnClickListener {
    public final CustomSubmitController controller;
    public final String text;

    @Override
    public void onClick(View view) {
        controller.removeScreenshot(text);
    }

    public FallbackTextClickListener(CustomSubmitController controller, String text) {
        this.controller = controller;
        this.text = text;
    }
}
