/*
 * Bridges the policy module's listener to the consent listener and holds no state beyond its
 * target.
 */
package helper;

import app.consent.ConsentListener;

import com.ixtafen.policy.interf.OnPrivatePolicyClickListener;

/**
 * Hands the privacy dialog's answer to a ConsentListener: accept as accept, leaving the game as
 * disagree.
 */
public final class PolicyCallbackAdapter implements OnPrivatePolicyClickListener {
    /**
     * Never null-checked, so a null listener fails only when an answer arrives.
     */
    private final ConsentListener listener;

    public PolicyCallbackAdapter(ConsentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccept() {
        listener.onAccept();
    }

    @Override
    public void onExit() {
        // The name differs on each side; this is the one mapping that is not name for name.
        listener.onDisagree();
    }
}
