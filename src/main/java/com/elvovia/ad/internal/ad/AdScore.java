/*
 * Immutable pairing of a non-null CcId with an int score, with a toString that prints both.
 */
package com.elvovia.ad.internal.ad;

import androidx.annotation.NonNull;

/**
 *  スコアの着いた広告。
 */
public final class AdScore {
    @NonNull
    public final CcId ccId;
    public final int score;
    public AdScore(@NonNull CcId ccId, int score) {
        this.ccId = ccId;
        this.score = score;
    }
    @Override
    public final String toString() {
        return "AdScore{" +
                "ccId=" + ccId +
                ", score=" + score +
                '}';
    }
}
