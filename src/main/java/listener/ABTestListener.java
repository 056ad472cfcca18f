/*
 * Takes no arguments, so a listener learns that a join happened but not which test.
 */
package listener;

/**
 * Told each time the user joins an A/B test.
 */
public interface ABTestListener {
    void onTestAdded();
}
