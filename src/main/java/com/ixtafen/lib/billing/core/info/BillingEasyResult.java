/*
 * An immutable result that GoogleBillingHandler.buildResult creates. The constructor derives the
 * four flags from state, so at most one of them is true. For example, State.CANCEL gives isCancel
 * true and the other three false. responseCode and responseMsg keep the store's raw values, so a
 * caller can still tell apart codes that share ERROR_OTHER.
 */
package com.ixtafen.lib.billing.core.info;

import androidx.annotation.NonNull;

/**
 * The outcome of one store call: its state, with one flag set for success, cancel, already owned
 * or another error (a product that is not owned sets none of them), and the store's own response
 * code and message.
 */
public class BillingEasyResult {
    public final boolean isSuccess;
    public final boolean isCancel;
    public final boolean isError;
    public final boolean isErrorOwned;
    @NonNull
    public final State state;
    public final int responseCode;
    public final String responseMsg;

    public BillingEasyResult(@NonNull State state, int responseCode, String responseMsg) {
        this.state = state;
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
        isSuccess = state == State.SUCCESS;
        isCancel = state == State.CANCEL;
        isErrorOwned = state == State.ERROR_OWNED;
        isError = state == State.ERROR_OTHER;
    }

    public enum State {
        SUCCESS, CANCEL, ERROR_OWNED, ERROR_NOT_OWNED, ERROR_OTHER
    }
}
