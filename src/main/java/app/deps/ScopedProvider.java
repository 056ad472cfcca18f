/*
 * Wraps a provider so its value is created once and then shared. It uses double-checked locking on
 * volatile fields, and a sentinel marks the not-yet-created state.
 */
package app.deps;

import app.inject.Provider;

public final class ScopedProvider<T> implements Provider<T> {
    /**
     * A private sentinel, rather than null, marks "not created", so a null result is cached as
     * well.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider<T> delegate;
    public volatile Object instance = UNINITIALIZED;

    public static Provider provider(DependencyProvider dependencyProvider) {
        // An existing ScopedProvider is returned as is, which avoids wrapping it twice.
        if ((Object) dependencyProvider instanceof ScopedProvider) {
            return dependencyProvider;
        }
        return new ScopedProvider<>(dependencyProvider);
    }

    // Creates the instance once under a lock and then drops the delegate
    @Override
    public final T get() {
        T t;
        // This first read takes no lock; volatile makes a stored instance visible fully built.
        T t2 = (T) this.instance;
        Object obj = UNINITIALIZED;
        if (t2 == obj) {
            synchronized (this) {
                t = (T) this.instance;
                if (t == obj) {
                    t = this.delegate.get();
                    // If delegate.get() called back into this provider, instance may already be
                    // set; a different object then throws.
                    checkReentrant(this.instance, t);
                    this.instance = t;
                    // Once instance is set, no path reaches the delegate again, so the reference
                    // is released.
                    this.delegate = null;
                }
            }
        } else {
            t = t2;
        }
        return t;
    }

    public static void checkReentrant(Object obj, Object obj2) {
        if ((obj != UNINITIALIZED) && obj != obj2) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj + " & " + obj2 + ". This is likely due to a circular dependency.");
        }
    }

    public ScopedProvider(DependencyProvider dependencyProvider) {
        this.delegate = dependencyProvider;
    }
}
