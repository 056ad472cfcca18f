/*
 * A Runnable holding a kind and five untyped values. Kind 1 puts a loaded screenshot on its form
 * card, and any other kind does nothing.
 */
package com.applovin.impl;

import android.graphics.Bitmap;

import app.feedback.FallbackTextClickListener;

import com.ixtafen.feedback.internal.CustomSubmitController;
import com.ixtafen.feedback.internal.FeedbackMainPage.ScreenshotCard;

/**
 * Runs one deferred call chosen by kind on the captured values.
 */
public final class ty implements Runnable {
    public final Object target;
    public final Object card;
    public final Object bitmap;
    public final Object path;
    public final Object next;
    public final int kind;

    public ty(Object target, Object card, Object bitmap, Object path, Object next, int kind) {
        this.target = target;
        this.card = card;
        this.bitmap = bitmap;
        this.path = path;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // Shows a loaded screenshot on its card of the main page's form, and turns the
                // next card, if any, into the add placeholder.
                ScreenshotCard nextCard = (ScreenshotCard) this.next;
                ((ScreenshotCard) this.card).showScreenshot((Bitmap) this.bitmap,
                        new FallbackTextClickListener((CustomSubmitController) this.target, (String) this.path));
                // A null next card skips the placeholder step.
                if (nextCard != null) {
                    nextCard.showPlaceholder();
                }
                return;
            }
        }
    }
}
