/*
 * Predicate over strings whose test depends on the selector: 0 delegates to h_2.a, and any other
 * value to ConsentFlow.matches. An input that is not a String fails with ClassCastException.
 */
package androidx.media3.datasource;

import consent.ConsentFlow;
import functions.Predicate;

public final class StringPredicate implements Predicate {
    public final int selector;

    public StringPredicate(int selector) {
        this.selector = selector;
    }

	@Override
	public final boolean apply(Object input) {
        switch (selector) {
            case 0:
                return h_2.a((String) input);
            default:
                return ConsentFlow.matches((String) input);
        }
	}
}
