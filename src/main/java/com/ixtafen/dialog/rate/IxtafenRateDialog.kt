/*
 * Shows a rating dialog that first animates a hand sweeping across a star bar, then routes the
 * user by chosen rating. Low ratings open an in-app feedback screen through FeedbackHelper, and
 * high ratings start the Play in-app review or open the store. The Builder creates the dialog and
 * fills its settings through chained internal setters. A touch on the bar stops the animation and
 * reveals the rate button. The listener is cleared in dismiss, so any onRate callback must run
 * before the dialog closes.
 */
package com.ixtafen.dialog.rate

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import feedback.FeedbackHelper
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.Locale
import util.RateUtils

/**
 * The constructor is private, so instances come only from Builder.build, which applies every
 * setting before the dialog is shown.
 */
class IxtafenRateDialog private constructor(
    private val activity: FragmentActivity
) : Dialog(activity, R.style.IxtafenRateDialog) {

    /**
     * Receives the bar's progress when the rate button is pressed, on both the low and the high
     * branch, even when enableJump is false.
     */
    interface OnRateDialogListener {
        fun onRate(star: Int)
    }

    private var isReleaseVersion = false
    /**
     * Inclusive threshold: with the default 3, a progress of 3 goes to feedback and 4 goes to
     * review.
     */
    private var customProgress = 3f
    private var onRateDialogListener: OnRateDialogListener? = null
    private var ixtafenAppId = ""
    private var ixtafenAppSecret = ""
    /**
     * When false, pressing rate only reports to the listener and the dialog stays open.
     */
    private var enableJump = true

    private val ratingBar: RatingBar by lazy { findViewById(R.id.ratingBar) }
    private val ivHand: ImageView by lazy { findViewById(R.id.ivHand) }
    private val tvTip: TextView by lazy { findViewById(R.id.tvTip) }
    private val btRate: TextView by lazy { findViewById(R.id.btRate) }

    private var handler = Handler(Looper.getMainLooper())
    /**
     * Makes sure the animation is set up once, so update listeners are not added again on later
     * focus gains.
     */
    private var isFirstStart = true
    /**
     * Drives both the bar's progress and the hand's offset, from value 1 up to value 7, on every
     * frame.
     */
    private val valueAnimator = ValueAnimator.ofFloat(1f, 7f)
    /**
     * Latches on the first touch, so the UI switch and the animator cancel happen only once.
     */
    private var isTouchRatingBar = false

    init {
        setContentView(R.layout.ixtafen_lib_rate_layout)
        // An empty click listener makes the content clickable, so taps on it are consumed.
        findViewById<View>(R.id.conLayout).setOnClickListener {}
        findViewById<View>(R.id.ivClose).setOnClickListener {
            if (RateUtils.isFastClick()) return@setOnClickListener
            valueAnimator.cancel()
            dismiss()
        }
        // Together with the empty onBackPressed, this leaves the close icon and the rate button as
        // the only ways to close the dialog.
        setCancelable(false)

        ratingBar.stepSize = 1f
        ratingBar.setIsIndicator(false)

        btRate.visibility = View.INVISIBLE
        ivHand.visibility = View.INVISIBLE

        // Returning false lets the RatingBar still handle the touch and change its rating.
        ratingBar.setOnTouchListener { _, _ ->
            if (!isTouchRatingBar) {
                isTouchRatingBar = true
                tvTip.visibility = View.INVISIBLE
                btRate.visibility = View.VISIBLE
                ivHand.visibility = View.INVISIBLE

                valueAnimator.cancel()
            }
            false
        }

        btRate.setOnClickListener {
            if (RateUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (ratingBar.progress <= customProgress) {
                onRateDialogListener?.onRate(ratingBar.progress)
                if (enableJump) {
                    // Both values must be non-empty to use the credentialed call; otherwise the
                    // version-only overload is used.
                    if (ixtafenAppId.isNotEmpty() && ixtafenAppSecret.isNotEmpty()) {
                        FeedbackHelper.show(activity, getVerName(), ixtafenAppId, ixtafenAppSecret)
                    } else {
                        FeedbackHelper.show(activity, getVerName())
                    }
                    dismiss()
                }
            } else {
                onRateDialogListener?.onRate(ratingBar.progress)
                if (isReleaseVersion) {
                    if (enableJump) {
                        val manager = ReviewManagerFactory.create(activity)
                        manager.requestReviewFlow().addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                // We got the ReviewInfo object
                                val reviewInfo: ReviewInfo = task.result
                                manager.launchReviewFlow(activity, reviewInfo)
                            }
                        }
                        // Dismisses after 2 seconds whatever the review task's outcome, so the
                        // review UI can open above the dialog first.
                        handler.postDelayed(Runnable { dismiss() }, 2000)
                    }
                } else {
                    if (enableJump) {
                        RateUtils.jumpToMarket(activity)
                        dismiss()
                    }
                }
            }
        }
    }

    private fun getVerName(): String {
        // Reads the host app's own versionName, which is passed to FeedbackHelper.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    override fun onBackPressed() {
    }

    /**
     * The listener is nulled after closing, so a later delayed dismiss or button press cannot
     * deliver onRate.
     */
    override fun dismiss() {
        super.dismiss()
        onRateDialogListener = null
    }

    fun setListener(onRateDialogListener: OnRateDialogListener?): IxtafenRateDialog {
        this.onRateDialogListener = onRateDialogListener
        return this
    }

    internal fun setCustomProgress(customProgress: Float): IxtafenRateDialog {
        this.customProgress = customProgress
        return this
    }

    internal fun setReleaseVersion(releaseVersion: Boolean): IxtafenRateDialog {
        isReleaseVersion = releaseVersion
        return this
    }

    internal fun setAppId(ixtafenAppId: String): IxtafenRateDialog {
        this.ixtafenAppId = ixtafenAppId
        return this
    }

    internal fun setAppSecret(ixtafenAppSecret: String): IxtafenRateDialog {
        this.ixtafenAppSecret = ixtafenAppSecret
        return this
    }

    internal fun enableJump(enableJump: Boolean): IxtafenRateDialog {
        this.enableJump = enableJump
        return this
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Waits for the first window focus, when the bar has been laid out and its width is known
        // for the hand offsets.
        if (isFirstStart && hasFocus) {
            isFirstStart = false
            val isRtl =
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

            ivHand.visibility = View.VISIBLE
            valueAnimator.duration = 1200
            valueAnimator.repeatCount = ValueAnimator.INFINITE
            valueAnimator.repeatMode = ValueAnimator.RESTART
            valueAnimator.addUpdateListener {
                // toInt floors the value, so progress steps 1,2,…,6 within each 1.2 s cycle.
                ratingBar.progress = (it.animatedValue as Float).toInt()
                if (isRtl) {
                    // In RTL the hand moves leftward: value 2 gives 0, and value 7 gives minus the
                    // full width.
                    ivHand.translationX = -(it.animatedValue as Float - 2f) / 5f * ratingBar.width
                } else {
                    // For a 500 px bar, value 1 gives 0 px, 3.5 gives 250 px, and 6 gives 500 px.
                    ivHand.translationX = (it.animatedValue as Float - 1f) / 5f * ratingBar.width
                }
            }
            valueAnimator.start()
        }
    }

    /**
     * Holds only the threshold and the jump flag; the app id, secret and release flag are passed
     * to build.
     */
    class Builder {
        private var customProgress = 3f
        private var enableJump = true
        fun setCustomProgress(customProgress: Int): Builder {
            this.customProgress = customProgress.toFloat()
            return this
        }

        @Deprecated(
            message = "调用携带不带EyewindAppId参数的方法",
            replaceWith = ReplaceWith("build(activity,isReleaseVersion)")
        )
        fun build(activity: FragmentActivity, ixtafenAppId: String, isReleaseVersion: Boolean) =
            build(activity, ixtafenAppId, "", isReleaseVersion)

        @Deprecated(
            message = "调用携带不带EyewindAppId参数的方法",
            replaceWith = ReplaceWith("build(activity,isReleaseVersion)")
        )
        fun build(
            activity: FragmentActivity,
            ixtafenAppId: String,
            ixtafenAppSecret: String,
            isReleaseVersion: Boolean
        ): IxtafenRateDialog {
            // Empty id or secret strings make the button choose the version-only FeedbackHelper
            // call.
            return IxtafenRateDialog(activity)
                .setCustomProgress(customProgress)
                .setReleaseVersion(isReleaseVersion)
                .setAppId(ixtafenAppId)
                .setAppSecret(ixtafenAppSecret)
                .enableJump(enableJump)
        }

        /**
         * The non-deprecated entry point; it passes empty credentials, so feedback always uses the
         * version-only call.
         */
        fun build(activity: FragmentActivity, isReleaseVersion: Boolean) =
            build(activity, "", "", isReleaseVersion)

        fun enableJump(enableJump: Boolean): Builder {
            this.enableJump = enableJump
            return this
        }
    }
}
