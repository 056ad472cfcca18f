package ui.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import ui.theme.ThemeAttributes;

public final class ThemeColors {
    @ColorInt
    public static int getThemeColor(@AttrRes int attrRes, @NonNull View view) {
        Context context = view.getContext();
        TypedValue value = ThemeAttributes.resolveOrThrow(view.getContext(), attrRes, view.getClass().getCanonicalName());
        // A non-zero resourceId means the attribute references a color resource, which is resolved
        // for this context. Otherwise data holds the color value itself.
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        } else {
            return value.data;
        }
    }

    /**
     * Returns the color int for the given {@code attrRes} given a {@link Context} and a default color
     * int to return if the attribute can't be found within the theme.
     */
    @ColorInt
    public static int resolveColor(@NonNull Context context, @AttrRes int attributeColor, @ColorInt int defaultColor) {
        TypedValue value = ThemeAttributes.resolve(context, attributeColor);
        // A null result from resolve yields defaultColor.
        if (value != null) {
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            } else {
                return value.data;
            }
        } else {
            return defaultColor;
        }
    }

    /**
     * Applies the tint on the given {@code backgroundColor} and returns the tinted color. This also
     * takes into account the given {@code overlayColor}'s alpha.
     */
    @ColorInt
    public static int applyAlpha(@FloatRange(from = 0f, to = 1f) float alpha, @ColorInt int backgroundColor, @ColorInt int overlayColor) {
        // Scales the overlay's own alpha before compositing: factor 0.5 on an overlay with alpha
        // 200 gives alpha 100, which is then blended over the background.
        overlayColor = ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * alpha));
        return ColorUtils.compositeColors(overlayColor, backgroundColor);
    }
}
