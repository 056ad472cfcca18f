/*
 * Turns each message sent to its space into a PayEventInfo, with the message name as the event
 * name, and hands it to Analytics.trackPayEvent.
 */
package com.ixtafen.lib.status;

import androidx.annotation.NonNull;

import com.ixtafen.lib.event.info.PayEventInfo;
import com.ixtafen.lib.message.Message;
import com.ixtafen.lib.message.MessageFactory;

import app.analytics2.Analytics;

/**
 * Bound to "sys.billing": each billing message is tracked as the pay event of its name, with the
 * item and order it names.
 */
public class BillingMsgFactory extends MessageFactory {

    @Override
    public void onReceive(@NonNull Message message) {
        // getString gives null for an absent or non-string value, and PayEventInfo then leaves
        // that id out of its bundle.
        Analytics.trackPayEvent(new PayEventInfo.Builder(message.getName())
                .setItemId(message.getString("item_id"))
                .setOrderId(message.getString("order_id"))
                .build());
    }

    @NonNull
    @Override
    public String onGetNameSpace() {
        return "sys.billing";
    }
}
