/*
 * Draws a three-step progress bar: a labeled circle at the left edge, one at the center and one at
 * the right edge, joined by two lines. currentState picks the active step, shown as an enlarged
 * ring with a larger label. Earlier steps are filled circles with a white check, and later ones
 * are plain circles in the inactive color. Sizes are fixed in dp and scaled by screen density, and
 * colors can be overridden through XML attributes.
 */
package com.ixtafen.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.sdk.R;

public class FeedbackIndicator extends View {
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final PointF center = new PointF();
    public final Path checkPath = new Path();

    public int activeColor = 0xff3f79ff;
    public int doneLineColor = 0xff3532d3;
    public int inactiveColor = 0xffeeeefd;
    public int activeTextColor = 0xff8789a8;
    public int textColor = 0xffb8bbd1;

    public float strokeWidth;
    public float smallStrokeWidth;
    public float circleSize;
    public float textSize;
    public float startMargin;
    public float endMargin;
    public String[] labels;

    public int currentState = 1;

    public FeedbackIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Dimensions are given in dp and converted to pixels here; for example, 14dp at density 2
        // makes circleSize 28px.
        strokeWidth = 3f * displayMetrics.density;
        smallStrokeWidth = 2.5f * displayMetrics.density;
        circleSize = 14f * displayMetrics.density;
        endMargin = startMargin = 24f * displayMetrics.density;
        textSize = 9f * displayMetrics.density;
        // Indexed by step number; onDraw reads entries 0 to 2.
        labels = new String[]{
                context.getString(R.string.feedback_option_general),
                context.getString(R.string.feedback_option_select),
                context.getString(R.string.feedback_option_submit),
        };

        // attrs is null when the view is built in code, which leaves the defaults above in place;
        // recycle returns the TypedArray once it has been read.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.feedbackIndicator);
            activeColor = a.getColor(R.styleable.feedbackIndicator_indicatorActiveColor, activeColor);
            inactiveColor = a.getColor(R.styleable.feedbackIndicator_indicatorInactiveColor, inactiveColor);
            doneLineColor = a.getColor(R.styleable.feedbackIndicator_indicatorDoneLineColor, doneLineColor);
            activeTextColor = a.getColor(R.styleable.feedbackIndicator_indicatorActiveTextColor, activeTextColor);
            textColor = a.getColor(R.styleable.feedbackIndicator_indicatorTextColor, textColor);
            a.recycle();
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint.setTextAlign(Paint.Align.CENTER);

        {
            // The check mark is laid out in a circleSize square with its origin at the top-left,
            // so any step can draw it by translating the canvas. With circleSize 28px, p is
            // (14,14) and the path runs from (7,14) to (11.2,18.9) to (21,11.2).
            PointF p = new PointF(circleSize / 2, circleSize / 2);
            checkPath.moveTo(p.x * 0.5f, p.y);
            checkPath.lineTo(p.x * 0.8f, p.y * 1.35f);
            checkPath.lineTo(p.x * 1.5f, p.y * 0.8f);
        }
    }

    /**
     * The three steps, 0 to 2.
     */
    @IntDef({0, 1, 2})
    public @interface State {}

    @State
    public int getCurrentState() {
        return currentState;
    }

    /**
     * The IntDef is checked only by lint; the value is stored exactly as given.
     */
    public void setCurrentState(@State int currentState) {
        this.currentState = currentState;
        postInvalidateOnAnimation();
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth(), h = getHeight();
        center.set(w / 2f, h / 2f);

        // drawStep changes the stroke width, so it is reset here before the lines are drawn.
        strokePaint.setStrokeWidth(strokeWidth);
        {
            // The first line starts at the first circle's center and stops short of the middle
            // circle, leaving a wider gap beside an active ring. For example, width 400px,
            // circleSize 28px and margin 48px in state 1 give x from 62 to 183.2.
            boolean done = currentState > 0;
            float startX = startMargin + circleSize * (currentState == 0 ? 1f : 0.5f);
            float endX = center.x - circleSize * (currentState == 1 ? 0.6f : 0.35f);
            strokePaint.setColor(done ? doneLineColor : inactiveColor);
            canvas.drawLine(startX, center.y, endX, center.y, strokePaint);
        }
        {
            boolean done = currentState > 1;
            float startX = center.x + circleSize * (currentState == 1 ? 0.6f : 0.35f);
            // center.x * 2 is the view width, so this mirrors the first line from the right edge.
            float endX = center.x * 2f - circleSize * (currentState == 2 ? 1f : 0.5f) - endMargin;
            strokePaint.setColor(done ? doneLineColor : inactiveColor);
            canvas.drawLine(startX, center.y, endX, center.y, strokePaint);
        }

        // The outer circle centers sit half a circle inside the margins, which matches the line
        // ends computed above.
        drawStep(canvas, 0 + circleSize / 2 + startMargin, center.y, labels[0], 0);
        drawStep(canvas, center.x, center.y, labels[1], 1);
        drawStep(canvas, w - circleSize / 2 - endMargin, center.y, labels[2], 2);
    }

    public final void drawStep(@NonNull Canvas canvas, float centerX, float centerY, String label, int state) {
        // The active ring has radius 0.54 circleSize, slightly larger than the 0.5 discs, with a
        // 1.3x stroke and a 1.2x label placed lower to clear it.
        if (state == currentState) { // active
            strokePaint.setColor(activeColor);
            strokePaint.setStrokeWidth(strokeWidth * 1.3f);
            textPaint.setColor(activeTextColor);
            textPaint.setTextSize(textSize * 1.2f);

            canvas.drawCircle(centerX, centerY, circleSize * 0.54f, strokePaint);
            canvas.drawText(label, centerX, centerY + circleSize * 1.2f + textSize * 0.5f, textPaint);
        } else if (state < currentState) { // done
            fillPaint.setColor(activeColor);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(smallStrokeWidth);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);

            canvas.drawCircle(centerX, centerY, circleSize / 2, fillPaint);
            canvas.save();
            canvas.translate(centerX - circleSize / 2, centerY - circleSize / 2);
            canvas.drawPath(checkPath, strokePaint);
            canvas.restore();
            canvas.drawText(label, centerX, centerY + circleSize + textSize * 0.5f, textPaint);
        } else { // inactive
            fillPaint.setColor(inactiveColor);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            canvas.drawCircle(centerX, centerY, circleSize / 2, fillPaint);
            canvas.drawText(label, centerX, centerY + circleSize + textSize * 0.5f, textPaint);
        }
    }
}
