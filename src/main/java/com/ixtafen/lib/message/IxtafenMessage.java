/*
 * Static facade over MessageQueue: factories are bound and unbound there, and sendMessage hands
 * each Message to MessageQueue.send. The String overload wraps the space, name and data in a new
 * Message, and sendAdMsg fixes the space.
 */
package com.ixtafen.lib.message;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Entry point of the SDK's internal message bus. Messages are delivered at once on the caller's
 * thread, which is the main thread: the Unity calls that show ads are posted to it and the ad
 * networks call back on it.
 */
public class IxtafenMessage {

    public static void registerMessage(@NonNull MessageFactory factory) {
        MessageQueue.bindFactory(factory);
    }

    public static void unregisterMessage(@NonNull MessageFactory factory) {
        MessageQueue.unBindFactory(factory);
    }

    @MainThread
    public static void sendMessage(@NonNull Message message) {
        MessageQueue.send(message);
    }

    @MainThread
    public static void sendMessage(@NonNull String space, @NonNull String name, @NonNull MessageData data) {
        // Uses the package-private Message constructor, which stores the given data object itself,
        // not a copy of it.
        sendMessage(new Message(space, name, data));
    }

    /**
     * Sends to the ad namespace "sys.ad".
     */
    @MainThread
    public static void sendAdMsg(@NonNull String name, @NonNull MessageData data) {
        sendMessage("sys.ad", name, data);
    }
}
