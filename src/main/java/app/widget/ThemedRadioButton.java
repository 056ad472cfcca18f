/*
 * Radio button that can tint its button with a palette built from theme attributes. The
 * constructor reads two styled attributes: index 0, when present, becomes the button tint, and
 * index 1 sets useMaterialThemeColors. On attach, the palette is applied only if that flag is on
 * and no tint is set yet. setUseMaterialThemeColors builds the palette lazily, caches it in
 * tintList, and clears the tint when turned off.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.appnext.R;
import com.google.android.material.internal.m_2;

import d8.c_2;

public final class ThemedRadioButton extends AppCompatRadioButton {
    /**
     * Four state sets, matched in order: enabled and checked, enabled and unchecked, disabled and
     * checked, disabled and unchecked. A negated attribute means that state must be absent.
     */
    public static final int[][] stateLists = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    @Nullable
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public ThemedRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(j8.a_2.a(context, attrs, R.attr.radioButtonStyle, com.ixtafen.lib.sdk.R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs, R.attr.radioButtonStyle);
        Context context2 = getContext();
        TypedArray a = m_2.d(context2, attrs, h6.a_2.s, R.attr.radioButtonStyle, com.ixtafen.lib.sdk.R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Only an explicitly supplied tint replaces the button's tint. Without index 0 the tint is
        // left as the superclass set it.
        if (a.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, c_2.a(context2, a, 0));
        }


        this.useMaterialThemeColors = a.getBoolean(1, false);
        // The TypedArray has to be recycled after its last read, which is why both values are read
        // before this call.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {

            int colorControlActivated = v7.a_2.a(R.attr.colorControlActivated, this);
            int colorOnSurface = v7.a_2.a(com.ixtafen.lib.sdk.R.attr.colorOnSurface, this);
            int colorSurface = v7.a_2.a(com.ixtafen.lib.sdk.R.attr.colorSurface, this);
            // Each color pairs with the state set at the same index in stateLists. The factors 1,
            // 0.54, 0.38 and 0.38 go with enabled-checked, enabled-unchecked, disabled-checked and
            // disabled-unchecked in that order.
            int[] iArr = new int[]{

                    v7.a_2.c(1f, colorSurface, colorControlActivated),
                    v7.a_2.c(0.54f, colorSurface, colorOnSurface),
                    v7.a_2.c(0.38f, colorSurface, colorOnSurface),
                    // Disabled unchecked
                    v7.a_2.c(0.38f, colorSurface, colorOnSurface),
            };

            this.tintList = new ColorStateList(stateLists, iArr);
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a tint that came from the attributes, so the palette only fills in
        // when no tint was given.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the palette off clears the button tint entirely. tintList keeps its cached
            // value, so turning it on again reuses that list without rebuilding it.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
