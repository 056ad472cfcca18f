/*
 * Applies typefaces read from the app's assets to text views.
 */
package com.cyvanix.framework.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Fonts shipped in the app's assets.
 */
public final class FontManager {

    /**
     * Sets the font read from the asset at assetPath, e.g. "font/ChelaOne-Regular-2.ttf".
     */
    public static void changeFont(TextView view, String assetPath) {
        // createFromAsset loads the font again on every call, and a missing asset throws
        // RuntimeException.
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), assetPath));
    }
}
