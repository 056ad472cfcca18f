/*
 * A touch listener that acts by type on a stored target. Type 0 updates a RateDialog on its first
 * touch, type 1 runs timing logic on finger-up, and type 2 and every other type delegate to a
 * static helper. Types 0 and 1 return false, so the view still handles the touch normally.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.j_2;
import com.inmobi.ads.rendering.InMobiAdActivity;
import com.inmobi.media.x3_2;

public final class TouchDispatcher implements View.OnTouchListener {
    public final int type;
    public final Object target;

    /**
     * The constructor takes the target first and the type second, the reverse of the field order.
     */
    public TouchDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.type) {
            case 0:
                RateDialog dialog = (RateDialog) this.target;
                // On the first touch swap the texts, hide the image and stop the animation
                if (!dialog.isTouched) {
                    dialog.isTouched = true;
                    ((TextView) dialog.hintTextView.getValue()).setVisibility(4);
                    ((TextView) dialog.touchedTextView.getValue()).setVisibility(0);
                    ((ImageView) dialog.guideImageView.getValue()).setVisibility(4);
                    dialog.guideAnimator.cancel();
                }
                return false;
            case 1:
                j_2 wrapper = (j_2) this.target;
                // Action 1 is MotionEvent.ACTION_UP.
                if (event.getAction() == 1) {
                    long elapsed = System.currentTimeMillis() - wrapper.l;
                    // If the time since the last up is negative (a clock moved back) or above 300
                    // ms, j is cleared before u() runs. It is then set true and the time
                    // restamped. Example: ups 200 ms apart keep j true, while ups 500 ms apart
                    // clear it first.
                    if (elapsed < 0 || elapsed > 300) {
                        wrapper.j = false;
                    }
                    wrapper.u();
                    wrapper.j = true;
                    wrapper.l = System.currentTimeMillis();
                }
                return false;
            case 2:
                return InMobiAdActivity.b((InMobiAdActivity) this.target, view, event);
            default:
                return x3_2.c((x3_2) this.target, view, event);
        }
    }
}
