package com.applovin.mediation.adapters;

import android.graphics.Bitmap;

import app.feedback.TextClickListener;

import com.ixtafen.feedback.internal.FeedbackMainClickHandler;
import com.ixtafen.feedback.internal.FeedbackMainPage.ScreenshotCard;

/**
 * Shows a loaded screenshot on its card of the in-app form, and turns the next card, if any, into
 * the add placeholder.
 */
public final class a_2 implements Runnable {
    public final FeedbackMainClickHandler handler;
    public final ScreenshotCard card;
    public final Bitmap bitmap;
    public final String screenshotPath;
    public final ScreenshotCard nextCard;

    public a_2(FeedbackMainClickHandler handler, ScreenshotCard card, Bitmap bitmap, String screenshotPath, ScreenshotCard nextCard) {
        this.handler = handler;
        this.card = card;
        this.bitmap = bitmap;
        this.screenshotPath = screenshotPath;
        this.nextCard = nextCard;
    }

    @Override
    public final void run() {
        card.showScreenshot(bitmap, new TextClickListener(handler, screenshotPath, 0));
        if (nextCard != null) {
            nextCard.showPlaceholder();
        }
    }
}
