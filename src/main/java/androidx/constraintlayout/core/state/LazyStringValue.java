/*
 * Pairs a string key with an integer kind, so one object serves as a lazy value whose get picks a
 * static lookup by kind, or as an interpolator keyed by that string.
 */
package androidx.constraintlayout.core.state;

import io.bidmachine.BidMachine;
import io.bidmachine.g1_2;
import io.bidmachine.internal.utils.visibility.VisibilityTrackerImpl;
import io.bidmachine.utils.lazy.LazyValue;

public final class LazyStringValue implements Interpolator, LazyValue {

    public final int kind;
    public final String key;

    public LazyStringValue(String key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public Object get() {
        // Kinds 1, 2 and 3 each pick their own lookup; any other value, zero and negatives
        // included, falls through to the final return.
        switch (kind) {
            case 1:
                return BidMachine.i(key);
            case 2:
                return BidMachine.b(key);
            case 3:
                return g1_2.b(key);
        }
        return VisibilityTrackerImpl.f(key);
    }

    @Override
    public float getInterpolation(float f) {
        // Ignores kind; the key and the input fraction are passed on unchanged.
        return Transition.f(key, f);
    }

}
