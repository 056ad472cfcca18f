/*
 * Registers the ad and billing message factories, each only when its marker class can be loaded,
 * so init must run before those messages are expected to be handled.
 */
package com.ixtafen.lib.status;

import com.ixtafen.lib.message.IxtafenMessage;

import ixtafen.util.ToastUtils;

public class IxtafenStatus {

    private static boolean containsClass(String name) {
        // Any non-null result from loadClass counts as the class being present.
        return ToastUtils.loadClass(name) != null;
    }

    public static void init() {
        if(containsClass("com.ixtafen.lib.ad.IxtafenAd")) {
            IxtafenMessage.registerMessage(new AdMsgFactory());
        }
        if(containsClass("com.ixtafen.lib.billing.core.info.BillingConfig")) {
            IxtafenMessage.registerMessage(new BillingMsgFactory());
        }
    }
}
