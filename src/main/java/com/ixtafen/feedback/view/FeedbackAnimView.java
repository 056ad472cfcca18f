/*
 * play, loadSuccess and stopLoading move the view between blank, loading and success. Every switch
 * resets through stopLoading first, so at most one set of animators runs. onDraw reads only the
 * success flag, the animators array and the three scales, and from them draws the check mark, the
 * dots or nothing.
 */
package com.ixtafen.feedback.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feedback.FeedbackImageUtils;
import app.feedback.anim.FeedbackAnimValueListener;
import app.feedback.anim.MediaAnimListener;
import app.feedback.anim.SwitchingAnimListener;

import com.ixtafen.lib.sdk.R;

/**
 * Loading and success animation of the feedback pages. While loading, three dots pulse one after
 * the other; firstDotScale, secondDotScale and thirdDotScale are their scales, each driven by its
 * own animator. A success shows a check mark. Stopped, it draws nothing.
 */
public class FeedbackAnimView extends View {
    public float firstDotScale;
    public float secondDotScale;
    public float thirdDotScale;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path checkPath = new Path();
    public ValueAnimator[] animators;
    /**
     * success takes precedence in onDraw: while it is true, the dots are never drawn.
     */
    public boolean success;

    public FeedbackAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(FeedbackImageUtils.getThemeColor(context, R.attr.feedbackPrimaryColor));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Starts the loading dots; a running loading or a shown success is replaced.
     */
    public void play() {
        // Any old animators are cancelled first; starting new ones on top would leave the old ones
        // running.
        stopLoading();
        animators = new ValueAnimator[]{dotAnimator(0), dotAnimator(1), dotAnimator(2)};
        animators[0].addUpdateListener(new FeedbackAnimValueListener(this));
        animators[1].addUpdateListener(new MediaAnimListener(this, 0));
        animators[2].addUpdateListener(new SwitchingAnimListener(this, 0));
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    /**
     * Ends the loading dots (or a shown success) and clears the view.
     */
    public void stopLoading() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                animator.cancel();
            }
            animators = null;
        }
        success = false;
        firstDotScale = secondDotScale = thirdDotScale = 0f;
        invalidate();
    }

    /**
     * Ends the loading dots and shows the check mark.
     */
    public void loadSuccess() {
        // stopLoading clears success, so the flag has to be set after that call, not before.
        stopLoading();
        success = true;
        invalidate();
    }

    // Each dot grows and shrinks in 400 ms, starting 150 ms after the one before.
    private ValueAnimator dotAnimator(int index) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.4f, 1f);
        animator.setDuration(400);
        // setStartDelay holds back only the first run, so the 0, 150 and 300 ms offsets persist
        // through the infinite repeats. With REVERSE, each swing from 0.4 to 1 and back lasts 800
        // ms.
        animator.setStartDelay(150L * index);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth(), height = getHeight();
        // size is the dot spacing, chosen to fit three slots across the width and one down the
        // height. For a 300 × 60 view, size = min(100, 60) = 60.
        float size = Math.min(width / 3f, height);
        if (success) {
            // The paint is shared, so style and stroke width are set on every draw. The check mark
            // gets a stroke of size / 6, which is 10 px in that example.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size / 6f);
            checkPath.reset();
            // For 300 × 60, the check mark runs through (90, 30), (130, 60) and (210, 0).
            checkPath.moveTo(width / 2f - size, height / 2f);
            checkPath.lineTo(width / 2f - size / 3f, height / 2f + size / 2f);
            checkPath.lineTo(width / 2f + size, height / 2f - size / 2f);
            canvas.drawPath(checkPath, paint);
            return;
        }
        if (animators == null) return;
        paint.setStyle(Paint.Style.FILL);
        // In the 300 × 60 case the dots sit at x = 90, 150 and 210 with full radius 20, so scales
        // from 0.4 to 1 give radii from 8 to 20 px.
        float radius = size / 3f;
        canvas.drawCircle(width / 2f - size, height / 2f, radius * firstDotScale, paint);
        canvas.drawCircle(width / 2f, height / 2f, radius * secondDotScale, paint);
        canvas.drawCircle(width / 2f + size, height / 2f, radius * thirdDotScale, paint);
    }
}
