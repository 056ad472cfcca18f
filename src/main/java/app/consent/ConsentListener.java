/*
 * Callback contract with three no-argument notifications, for accept, disagree and back-press
 * events.
 */
package app.consent;

public interface ConsentListener {
    void onAccept();
    void onDisagree();
    void onBackPressed();
}
