/*
 * Holds eight views already found in the inflated activity_main layout; it finds nothing itself
 * and only stores what it is given. Every field is final, so a binding stays tied to the one
 * inflation it came from, and inflating again needs a new instance.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The views of layout activity_main, as MainActivity binds them.
 */
public final class MainLayoutBinding {
    /**
     * Private, and reached only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final FrameLayout bannerLayout;
    /**
     * The root again: the launch cover is removed from it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final FrameLayout mainLayout;
    @NonNull
    public final FrameLayout nativeLayout;
    /**
     * The launch cover.
     */
    @NonNull
    public final RelativeLayout rlLauncher;
    @NonNull
    public final FrameLayout unityLayout;

    public MainLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bannerLayout,
                             @NonNull ConstraintLayout rootLayout, @NonNull LottieAnimationView lottieView,
                             @NonNull FrameLayout mainLayout, @NonNull FrameLayout nativeLayout,
                             @NonNull RelativeLayout rlLauncher, @NonNull FrameLayout unityLayout) {
        this.rootView = rootView;
        this.bannerLayout = bannerLayout;
        this.rootLayout = rootLayout;
        this.lottieView = lottieView;
        this.mainLayout = mainLayout;
        this.nativeLayout = nativeLayout;
        this.rlLauncher = rlLauncher;
        this.unityLayout = unityLayout;
    }

    /**
     * Returns the same view that rootLayout's comment describes as the root.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
