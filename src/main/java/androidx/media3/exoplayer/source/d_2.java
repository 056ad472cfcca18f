/*
 * Stores the object and kind given at construction and overrides nothing, so its behaviour as an
 * ABTestAdapter.ItemListener comes from that interface alone.
 */
package androidx.media3.exoplayer.source;

import com.ixtafen.lib.ui.config.ABTestAdapter;

/**
 * Holds the value it was created with in c; kind says what it is. Kind 3: the A/B screen
 * (IABTestActivity) as its adapter's item listener.
 */
public final class d_2 implements ABTestAdapter.ItemListener {
    public final Object c;
    public final int kind;

    public d_2(Object c, int kind) {
        this.c = c;
        this.kind = kind;
    }
}
