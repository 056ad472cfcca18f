package androidx.browser.trusted;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;

import com.ixtafen.feedback.view.FeedbackAnimView;
import com.ixtafen.service.core.ImageLoader2;

/**
 * Runs one deferred call chosen by b, with c as the receiver or first value and d as the argument;
 * both must have the types that b's case casts them to, or run throws ClassCastException.
 */
public final class e_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    public e_2(int kind, Object target, Object argument) {
        this.b = kind;
        this.c = target;
        this.d = argument;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 11:
                Button button = (Button) this.c;
                FeedbackAnimView feedbackAnimView = (FeedbackAnimView) this.d;
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the animation view keeps its
                // layout space while hidden.
                button.setVisibility(0);
                feedbackAnimView.setVisibility(4);
                return;
            case 14:
                Bitmap bitmap = (Bitmap) this.c;
                ImageView imageView = (ImageView) this.d;
                // A recycled bitmap cannot be drawn, and nothing is set while
                // ImageLoader2.enabled is true.
                if (!ImageLoader2.enabled && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                    return;
                }
                return;
        }
    }
}
