/*
 * Static extractor helpers: one calls the factory's createExtractors_4 and ignores the URI and
 * map, the other returns an empty array.
 */
package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.Map;

public final class c_2 {
    public static Extractor[] a(ExtractorsFactory extractorsFactory, Uri uri, Map map) {
        return extractorsFactory.createExtractors_4();
    }

    public static Extractor[] b() {
        return new Extractor[0];
    }
}
