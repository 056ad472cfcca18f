/*
 * Runs one of two actions on the main activity's Lottie view, chosen by the mode given at
 * construction. Mode 0 starts the animation. Any other mode fades the view to full transparency
 * and, through animOnEnd, attaches a PostDelayedTask built for the activity to the end of that
 * fade.
 */
package app.launch;

import android.view.ViewPropertyAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.ixtafen.tj.findsister.MainActivity;
import com.ixtafen.tj.findsister.PostDelayedTask;
import com.cyvanix.framework.utils.KotlinCodeSugarKt;

import kotlin.jvm.internal.Intrinsics;

public final class BiddingFadeRunnable implements Runnable {
  public final int mode;
  public final MainActivity activity;

  public BiddingFadeRunnable(MainActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public final void run() {
    // Only 0 is matched, so any other value, such as 1 or -1, takes the fade branch.
    switch (mode) {
      case 0: {
        MainActivity activity = this.activity;
        String[] strArr = MainActivity.consumableProductIds;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        LottieAnimationView lottieAnimationView = activity.getViewBidding().lottieView;
        // A null view is skipped, so playAnimation is never called on it.
        if (lottieAnimationView != null) {
          lottieAnimationView.playAnimation();
        }
        break;
      }
      default: {
        MainActivity activity = this.activity;
        String[] strArr2 = MainActivity.consumableProductIds;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // No fade is started while the activity is finishing.
        if (!activity.isFinishing()) {
          ViewPropertyAnimator animate = activity.getViewBidding().lottieView.animate().alpha(0.0f);
          Intrinsics.checkNotNullExpressionValue(animate, "viewBidding.lottieView.animate().alpha(0f)");
          KotlinCodeSugarKt.animOnEnd(animate, new PostDelayedTask(activity));
        }
        break;
      }
    }
  }
}
