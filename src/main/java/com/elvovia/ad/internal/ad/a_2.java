/*
 * Holds one ad's fields, all set once through a single positional constructor, plus three queries
 * over them. b() tests a combination of b, J and h. The static a() resolves a format string
 * through the y list to an id, then through the z list to the matching format_config entry. The
 * instance a() gathers beacon objects from the E and A lists into a set. The constructor stores
 * list arguments by reference, so the caller and this object share the same list instances.
 */
package com.elvovia.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.CreativeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class a_2 {
    @NonNull
    public final String a;
    @NonNull
    public final CreativeType b;
    @Nullable
    public final String c;
    @Nullable
    public final Long d;
    @Nullable
    public final CcId e;
    @Nullable
    public final Long f;
    @Nullable
    public final Integer g;

    public final int J;
    public final int K;

    @Nullable
    public final t_2 h;
    public final n_2 i;

    public final int L;
    @NonNull
    public final String j;
    @Nullable
    public final String k;
    @Nullable
    public final List l;
    @Nullable
    public final List m;
    public final int n;
    @Nullable
    public final Resource o;
    public final Long p;

    @Nullable
    public final Resource q;
    @Nullable
    public final Resource r;
    @Nullable
    public final Resource s;
    @NonNull
    public final String t;
    @Nullable
    public final String u;
    @Nullable
    public final String v;
    @Nullable
    public final String w;
    @Nullable
    public final String x;
    /**
     * Each entry's a is matched against a format string, and its b supplies the id that the static
     * a() then looks for in z.
     */
    @NonNull
    public final List<v> y;
    @NonNull
    public final List<com.elvovia.ad.internal.ad.format_config.a_2> z;
    @NonNull
    public final List<com.elvovia.ad.internal.ad.beacon.d_2> A;
    @NonNull
    public final com.elvovia.ad.internal.ad.beacon.j_2 B;
    @NonNull
    public final com.elvovia.ad.internal.ad.beacon.f_2 C;
    @NonNull
    public final com.elvovia.ad.internal.ad.beacon.f_2 D;
    @NonNull
    public final List<com.elvovia.ad.internal.ad.beacon.f_2> E;
    @NonNull
    public final com.elvovia.ad.internal.ad.third_party.a_2 F;
    @Nullable
    public final String G;
    @NonNull
    public final List H;
    @Nullable
    public final h_2 I;

    /**
     * Arguments are assigned in order to fields a through I, with J, K and L taking the three int
     * slots. Many adjacent parameters share a type (several Resource, String, int and f_2 slots),
     * so swapping two at a call site still compiles and silently misfiles data.
     */
    public a_2(@NonNull String adId, @NonNull CreativeType creativeType, @Nullable String adKey, @Nullable Long durationMs,
        @Nullable CcId ccId, @Nullable Long timestamp, @Nullable Integer weight, int displayType, int adSize,
        @Nullable t_2 movieConfig, n_2 adStyle, int repeatCount, @NonNull String endpoint, @Nullable String label,
        @Nullable List assetList, @Nullable List mediaList, int version,
        @Nullable Resource mainResource, Long expireTime,@Nullable Resource iconResource,
        @Nullable Resource bannerResource, @Nullable Resource thumbnailResource,
        @NonNull String clickUrl, @Nullable String impressionUrl, @Nullable String skipText,
        @Nullable String description, @Nullable String callToAction,
        @NonNull List<v> formatRefs, @NonNull List<com.elvovia.ad.internal.ad.format_config.a_2> formatConfigs,
        @NonNull List<com.elvovia.ad.internal.ad.beacon.d_2> adBeaconList,
        @NonNull com.elvovia.ad.internal.ad.beacon.j_2 beaconConfig,
        @NonNull com.elvovia.ad.internal.ad.beacon.f_2 impressionBeacon,
        @NonNull com.elvovia.ad.internal.ad.beacon.f_2 clickBeacon,
        @NonNull List<com.elvovia.ad.internal.ad.beacon.f_2> trackingBeacons,
        @NonNull com.elvovia.ad.internal.ad.third_party.a_2 thirdPartyInfo,
        @Nullable String creativeData, @NonNull ArrayList extraItems, @Nullable h_2 extra) {
        this.a = adId;
        this.b = creativeType;
        this.c = adKey;
        this.d = durationMs;
        this.e = ccId;
        this.f = timestamp;
        this.g = weight;
        this.J = displayType;
        this.K = adSize;
        this.h = movieConfig;
        this.i=adStyle;
        this.L = repeatCount;
        this.j = endpoint;
        this.k = label;
        this.l = assetList;
        this.m = mediaList;
        this.n = version;
        this.o = mainResource;
        this.p = expireTime;
        this.q = iconResource;
        this.r = bannerResource;
        this.s = thumbnailResource;
        this.t = clickUrl;
        this.u = impressionUrl;
        this.v = skipText;
        this.w = description;
        this.x = callToAction;
        this.y = formatRefs;
        this.z = formatConfigs;
        this.A = adBeaconList;
        this.B = beaconConfig;
        this.C = impressionBeacon;
        this.D = clickBeacon;
        this.E = trackingBeacons;
        this.F = thirdPartyInfo;
        this.G = creativeData;
        this.H = extraItems;
        this.I = extra;

    }

    /**
     * Returns true only when b is CreativeType.MOVIE, J equals 2 and h is non-null. Because h is
     * checked last, a caller that gets true can read h without another null check.
     */
    public final boolean b() {
        return b == CreativeType.MOVIE && J == 2 && h != null;
    }

    @Nullable
    public static com.elvovia.ad.internal.ad.format_config.a_2 a(@Nullable a_2 ad, @Nullable String format) {
        if (ad == null || format == null) {
            return null;
        }
        // format -> format_id
        Integer formatId = null;
        // The loop does not stop at a match, so when several entries share the format, the last
        // one's b wins.
        for (v entry : ad.y) {
            if (format.equals(entry.a)) {
                formatId = entry.b;
            }
        }
        if (formatId == null) {
            return null;
        }
        // format_id -> format_config
        for (com.elvovia.ad.internal.ad.format_config.a_2 formatConfig: ad.z) {
            // Unlike the y loop, this returns the first config whose a equals formatId;
            // Integer.equals compares by value.
            if (formatId.equals(formatConfig.a)) {
                return formatConfig;
            }
        }
        return null;
    }

    @NonNull
    public final HashSet<com.elvovia.ad.internal.ad.beacon.a_2> a() {
        final HashSet<com.elvovia.ad.internal.ad.beacon.a_2> beacons = new HashSet<>();
        if (this.E != null) {
            for (com.elvovia.ad.internal.ad.beacon.f_2 b : this.E) {
                if (b.b != null) {
                    beacons.add(b.b);
                }
            }
        }
        if (this.A != null) {
            for (com.elvovia.ad.internal.ad.beacon.d_2 b : this.A) {
                if (b.c != null) {
                    beacons.add(b.c);
                }
            }
        }
        return beacons;
    }
}
