/*
 * Routes messages to handlers grouped by a namespace string. bindFactory appends a factory to the
 * list for the namespace its onGetNameSpace returns, and unBindFactory takes it out again. send
 * hands a message to every factory bound under the message's space, in the order they were bound.
 * All three methods synchronize on the class, so the shared static map is only read or changed
 * while that lock is held.
 */
package com.ixtafen.lib.message;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageQueue {
    /**
     * Keyed by namespace. bindFactory does not check for duplicates, so a factory bound twice sits
     * in its list twice and receives each message once per binding.
     */
    private static final Map<String, List<MessageFactory>> mMessageFactoryListMap = new HashMap<>();

    @MainThread
    public static synchronized void send(@NonNull Message msg) {
        if (mMessageFactoryListMap.containsKey(msg.getSpace())) {
            List<MessageFactory> factoryList = mMessageFactoryListMap.get(msg.getSpace());
            if (factoryList != null) {
                // Iterating over a copy lets a receiver bind or unbind factories from inside
                // onReceive without changing the list being walked. The lock is reentrant, so such
                // calls from the same thread do not block.
                List<MessageFactory> tmp = new ArrayList<>(factoryList);
                for (MessageFactory factory : tmp) {
                    factory.onReceive(msg);
                }
            }
        }
    }

    public static synchronized void bindFactory(@NonNull MessageFactory factory) {
        String space = factory.onGetNameSpace();
        List<MessageFactory> factoryList = null;
        if (mMessageFactoryListMap.containsKey(space)) {
            factoryList = mMessageFactoryListMap.get(space);
        }
        if (factoryList == null) {
            factoryList = new ArrayList<>();
        }
        factoryList.add(factory);
        mMessageFactoryListMap.put(space, factoryList);
    }

    public static synchronized void unBindFactory(@NonNull MessageFactory factory) {
        String space = factory.onGetNameSpace();
        if (mMessageFactoryListMap.containsKey(space)) {
            List<MessageFactory> factoryList = mMessageFactoryListMap.get(space);
            if (factoryList != null) {
                factoryList.remove(factory);
            }
        }
    }
}
