package com.ixtafen.pool.imp;

import java.util.ArrayList;

/**
 * Base class that keeps a list of observers. It's the responsibility of
 * the subclass to maintain the data consistency and notify the changes to the
 * observers.
 *
 * @param <T> The observer type to register
 */
public abstract class Observable<T> {
    /**
     * The list of observers.  An observer can be in the list at most
     * once and will never be null.
     */
    public final ArrayList<T> mObservers = new ArrayList<>();

    /**
     * Adds an observer to the list. A null or already registered observer
     * is ignored.
     *
     * @param observer the observer to register
     */
    public void registerObserver(T observer) {
        // Null is dropped here, outside the lock, so the list never holds null.
        if (observer == null) {
            return;
        }
        // Locking on the list guards check-then-add; without it two threads could add the same
        // observer twice.
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                return;
            }
            mObservers.add(observer);
        }
    }

    /**
     * Removes a previously registered observer. A null or unregistered
     * observer is ignored.
     *
     * @param observer the observer to unregister
     */
    public void unregisterObserver(T observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            // Removes by index after the lookup so both steps happen under one lock.
            int index = mObservers.indexOf(observer);
            if (index == -1) {
                return;
            }
            mObservers.remove(index);
        }
    }

    /**
     * Remove all registered observer.
     */
    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }
}
