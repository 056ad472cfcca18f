/*
 * Returns the same static list field of p0_2 for any provider; the provider argument is never
 * read.
 */
package androidx.media3.common;

import com.google.common.collect.p0_2;

import java.util.List;

public final class AdsUtil {
    public static List emptyAdList(AdViewProvider adViewProvider) {
        com.google.common.collect.u.b_2 preloaded = com.google.common.collect.u.c;
        return p0_2.g;
    }
}
