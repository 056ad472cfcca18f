/*
 * Collects ad settings in a mutable holder whose public fields a caller assigns directly, then a()
 * passes each field into a new a_2 along with one flat list of m_2 resources. The list is gathered
 * by a fixed walk: v through z first, then each entry of G, which contributes its own resource
 * list, resources nested under e_3, and finally the elements of every custom layout met along the
 * way. Nothing is removed or deduplicated, so the list order follows the walk, and a resource
 * referenced from several places appears once per reference.
 */
package com.elvovia.ad.internal.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.CreativeType;

import java.util.ArrayList;
import java.util.List;

/**
 * There are no setters. Defaults below apply to any field a caller leaves untouched, and a() may
 * be called again after changes, each call building a fresh list.
 */
public class b_2 {
    @Nullable
    public String a;
    /**
     * b, g, m, o and p start at fixed enum values rather than null, unlike the reference fields
     * around them.
     */
    public @NonNull CreativeType b = CreativeType.MOVIE;
    @Nullable
    public String c;
    @Nullable
    public Long d;
    @Nullable
    public f_2 e;
    @Nullable
    public g_2 f;
    @Nullable
    public Long h;
    @Nullable
    public List<e> i;
    public @NonNull h_2 g = h_2.INSTRUCTURED_BY_SERVER;
    public double j = 0.9;
    @Nullable
    public j_2 k;
    @Nullable
    public Integer l;
    public i_2 m = i_2.FULL_CACHE_PLAYER;
    @Nullable
    public l_2 n_2;
    public @NonNull
    n o = n.REDIRECT_IN_BROWSER;
    public @NonNull k_2 p = k_2.REDIRECT_IN_BROWSER;
    @Nullable
    public String q;
    @Nullable
    public String r;
    @Nullable
    public List<String> s;
    @Nullable
    public List<String> t;
    public int u = 1;
    @Nullable
    public m_2 v;
    @Nullable
    public m_2 w;
    @Nullable
    public m_2 x;
    @Nullable
    public m_2 y;
    @Nullable
    public m_2 z;
    @Nullable
    public Object A;

    @Nullable
    public String B;
    @Nullable
    public String C;
    @Nullable
    public String D;
    @Nullable
    public String E;


    /**
     * F and G start as empty lists, not null. a() iterates G with no check, so assigning null to G
     * makes a() throw a NullPointerException.
     */
    public @NonNull
    List<o> F = new ArrayList<>();
    public @NonNull List<com.elvovia.ad.internal.ad.format_config.a_2> G = new ArrayList<>();
    /**
     * H is marked nullable yet starts empty; a() passes on whichever of the two it holds.
     */
    @Nullable
    public List<com.elvovia.ad.internal.ad.beacon.d_2> H = new ArrayList<>();
    public double I = 0.5;
    @Nullable
    public com.elvovia.ad.internal.ad.beacon.f_2 J;
    @Nullable
    public com.elvovia.ad.internal.ad.beacon.f_2 K;
    @Nullable
    public List<com.elvovia.ad.internal.ad.beacon.f_2> L;
    @Nullable
    public com.elvovia.ad.internal.ad.third_party.i_2 M;
    @Nullable
    public String N;

    /**
     * Reads fields but never assigns them, so the holder stays reusable after the call.
     */
    public a_2 a() {
        if (a != null) {
            if (c != null) {
                if (d != null) {
                    if (e != null) {
                        if (h != null) {
                            if (k != null) {
                                if (l != null) {
                                    if (v != null) {
                                        if (J != null) {
                                            com.elvovia.ad.internal.ad.beacon.f_2 clickBeacon = K;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        List<m_2> allResources = new ArrayList<m_2>();
        // v is added with no null check, so it is always element 0, even when null; w through z
        // follow only when set. Example: with v and x set and G empty, the result is [v, x].
        allResources.add(this.v);
        if (w != null) {
            allResources.add(w);
        }
        if (x != null) {
            allResources.add(x);
        }
        if (y != null) {
            allResources.add(y);
        }
        if (z != null) {
            allResources.add(z);
        }
        for (com.elvovia.ad.internal.ad.format_config.a_2 formatConfig : this.G) {
            // A config's own resources come first. Both c and its list a are tested, so either may
            // be absent.
            if (formatConfig.c != null && formatConfig.c.a != null) {
                allResources.addAll(formatConfig.c.a);
            }
            // Layouts are only collected here and scanned after every e_3 branch, so a config's
            // layout resources land after all of its direct e_3 resources.
            List<com.elvovia.ad.internal.ad.custom_layout.d_2> customLayouts = new ArrayList<>();
            if (formatConfig.d != null) {
                customLayouts.add(formatConfig.d);
            }
            // Inside this block e_3.c and e_3.d are dereferenced unchecked, as are the d and e
            // members of each g, h, i or j reached. Once e_3 is set those must be present; only
            // the b and c levels and the listed children are tested.
            if (formatConfig.e_3 != null) {
                if (formatConfig.e_3.c.b != null &&
                        formatConfig.e_3.c.b.g != null &&
                        formatConfig.e_3.c.b.g.d.c != null) {
                    allResources.add(formatConfig.e_3.c.b.g.d.c);
                }
                if (formatConfig.e_3.c.b != null &&
                        formatConfig.e_3.c.b.h != null &&
                        formatConfig.e_3.c.b.h.d.c != null) {
                    allResources.add(formatConfig.e_3.c.b.h.d.c);
                }
                if (formatConfig.e_3.c.b != null &&
                        formatConfig.e_3.c.b.i != null &&
                        formatConfig.e_3.c.b.i.d.c != null) {
                    allResources.add(formatConfig.e_3.c.b.i.d.c);
                }
                if (formatConfig.e_3.c.b != null &&
                        formatConfig.e_3.c.b.i != null &&
                        formatConfig.e_3.c.b.i.e.c != null) {
                    allResources.add(formatConfig.e_3.c.b.i.e.c);
                }
                if (formatConfig.e_3.c.c != null &&
                        formatConfig.e_3.c.c.g != null &&
                        formatConfig.e_3.c.c.g.d.c != null) {
                    allResources.add(formatConfig.e_3.c.c.g.d.c);
                }
                if (formatConfig.e_3.c.c != null &&
                        formatConfig.e_3.c.c.h != null &&
                        formatConfig.e_3.c.c.h.d.c != null) {
                    allResources.add(formatConfig.e_3.c.c.h.d.c);
                }
                if (formatConfig.e_3.c.c != null &&
                        formatConfig.e_3.c.c.i != null &&
                        formatConfig.e_3.c.c.i.d.c != null) {
                    allResources.add(formatConfig.e_3.c.c.i.d.c);
                }
                if (formatConfig.e_3.c.c != null &&
                        formatConfig.e_3.c.c.i != null &&
                        formatConfig.e_3.c.c.i.e.c != null) {
                    allResources.add(formatConfig.e_3.c.c.i.e.c);
                }
                if (formatConfig.e_3.c.c != null &&
                        formatConfig.e_3.c.c.k != null) {
                    allResources.add(formatConfig.e_3.c.c.k);
                }
                if (formatConfig.e_3.c.c != null &&
                        formatConfig.e_3.c.c.m != null) {
                    allResources.add(formatConfig.e_3.c.c.m);
                }
                // e_3.c.c 内の custom layout
                if (formatConfig.e_3.c.c != null) {
                    // l is added without a null check and its c list is iterated below, so l must
                    // be set whenever e_3.c.c is; n is optional.
                    customLayouts.add(formatConfig.e_3.c.c.l);
                    if (formatConfig.e_3.c.c.n != null) {
                        customLayouts.add(formatConfig.e_3.c.c.n);
                    }
                }
                if (formatConfig.e_3.d.b != null &&
                        formatConfig.e_3.d.b.i != null &&
                        formatConfig.e_3.d.b.i.d.c != null) {
                    allResources.add(formatConfig.e_3.d.b.i.d.c);
                }
                if (formatConfig.e_3.d.b != null &&
                        formatConfig.e_3.d.b.j != null &&
                        formatConfig.e_3.d.b.j.d.c != null) {
                    allResources.add(formatConfig.e_3.d.b.j.d.c);
                }
                if (formatConfig.e_3.d.b != null &&
                        formatConfig.e_3.d.b.h != null) {
                    allResources.add(formatConfig.e_3.d.b.h);
                }
                if (formatConfig.e_3.d.b != null &&
                        formatConfig.e_3.d.b.f != null) {
                    // Each extra item contributes extraItem.b.c. b is dereferenced directly, and c
                    // is added even when null.
                    for (com.elvovia.ad.internal.ad.fullscreen.c_2 extraItem : formatConfig.e_3.d.b.f) {
                        allResources.add(extraItem.b.c);
                    }
                }
                if (formatConfig.e_3.d.c != null &&
                        formatConfig.e_3.d.c.h != null &&
                        formatConfig.e_3.d.c.h.d.c != null) {
                    allResources.add(formatConfig.e_3.d.c.h.d.c);
                }
                if (formatConfig.e_3.d.c != null &&
                        formatConfig.e_3.d.c.i != null &&
                        formatConfig.e_3.d.c.i.d.c != null) {
                    allResources.add(formatConfig.e_3.d.c.i.d.c);
                }
                if (formatConfig.e_3.d.c != null &&
                        formatConfig.e_3.d.c.g != null) {
                    allResources.add(formatConfig.e_3.d.c.g);
                }
                if (formatConfig.e_3.d.c != null &&
                        formatConfig.e_3.d.c.k != null) {
                    allResources.add(formatConfig.e_3.d.c.k);
                }
                if (formatConfig.e_3.d.c != null &&
                        formatConfig.e_3.d.c.m != null) {
                    allResources.add(formatConfig.e_3.d.c.m);
                }
                // e_3.d.c 内の custom layout
                if (formatConfig.e_3.d.c != null) {
                    // Same rule as the e_3.c.c branch: l must be set whenever e_3.d.c is, and n is
                    // optional.
                    customLayouts.add(formatConfig.e_3.d.c.l);
                    if (formatConfig.e_3.d.c.n != null) {
                        customLayouts.add(formatConfig.e_3.d.c.n);
                    }
                }
            }
            // Runs once per collected layout, including ones found under both e_3.c.c and e_3.d.c.
            // If one layout object is reachable twice, its resources are added twice.
            for (com.elvovia.ad.internal.ad.custom_layout.d_2 customLayout : customLayouts) {
                for (com.elvovia.ad.internal.ad.custom_layout.h_2 layoutElement : customLayout.c) {
                    if (layoutElement.a.c != null) {
                        allResources.add(layoutElement.a.c);
                    }
                    if (layoutElement.a.f != null) {
                        // The lists a.f.b and a.i.a_5 are added whole and are not tested
                        // themselves, so each must be non-null when its parent is set; a.e.b is
                        // checked first.
                        allResources.addAll(layoutElement.a.f.b);
                    }
                    if (layoutElement.a.e != null && layoutElement.a.e.b != null) {
                        allResources.addAll(layoutElement.a.e.b);
                    }
                    if (layoutElement.a.g != null && layoutElement.a.g.a != null) {
                        allResources.add(layoutElement.a.g.a);
                    }
                    if (layoutElement.a.g != null && layoutElement.a.g.b != null) {
                        allResources.add(layoutElement.a.g.b);
                    }
                    if (layoutElement.a.i != null) {
                        allResources.addAll(layoutElement.a.i.a_5);
                    }
                }
            }
        }

        // Arguments are positional and differ from declaration order: g is passed between f and h,
        // and n_2 between m and o, with allResources last. A new field must therefore go into the
        // slot that a_2's constructor expects.
        return new a_2(
                a, b, c, d, e, f, g, h,
                i, j, k, l, m, n_2, o, p,
                q, r, s, t, u, v, w,
                x, y, z, A, B, C, D, E,
                F, G, H, I, J, K, L,
                M, N, allResources);
    }
}
