// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (Firebase is not served): it records and logs the
// topic requests it is given; each request's task completes at once, failing for a topic name FCM refuses.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    /** The topic requests made, in order: "subscribe <topic>" or "unsubscribe <topic>". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Forgets the instance and its requests (a new process). */
    public static synchronized void reset() {
        instance = null;
    }

    public Task<Void> subscribeToTopic(String topic) {
        requests.add("subscribe " + topic);
        // A "/topics/" prefix fails this check, whereas Firebase strips it first and accepts the
        // rest of the name.
        if (!TOPIC_NAME.matcher(topic).matches()) return invalid(topic);
        Log.i(TAG, "subscribe to topic " + topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        requests.add("unsubscribe " + topic);
        if (!TOPIC_NAME.matcher(topic).matches()) return invalid(topic);
        Log.i(TAG, "unsubscribe from topic " + topic);
        return Tasks.forResult(null);
    }

    private static Task<Void> invalid(String topic) {
        Log.w(TAG, "invalid topic name " + topic);
        return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
    }
}
