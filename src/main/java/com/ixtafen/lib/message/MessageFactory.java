/*
 * Subclasses name their space in onGetNameSpace and handle that space's messages in onReceive, as
 * BillingMsgFactory does for "sys.billing".
 */
package com.ixtafen.lib.message;

import androidx.annotation.NonNull;

/**
 * Receiver on the message bus: bound under the namespace it returns, it gets every message sent
 * to that space.
 */
public abstract class MessageFactory {

    public abstract void onReceive(@NonNull Message message);

    @NonNull
    public abstract String onGetNameSpace();
}
