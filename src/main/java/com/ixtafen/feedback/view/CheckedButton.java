/*
 * A button that, while checked, adds the platform checked state to its drawable state and turns
 * its text white; when unchecked it restores the text colors it had at construction.
 */
package com.ixtafen.feedback.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class CheckedButton extends AppCompatButton {
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked,
    };

    public boolean checked;
    public ColorStateList normalTextColor;

    public CheckedButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        checked = false;
        normalTextColor = getTextColors();
    }

    @NonNull
    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because mergeDrawableStates writes state_checked into the
        // array the parent returns.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    public void setChecked(boolean checked) {
        // Repeated values return early, skipping a needless refresh and text color change.
        if (checked == this.checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (checked) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(normalTextColor);
        }
    }
}
