/*
 * Runnable with two cases. Kind 12 serializes a MsgUserInfo target with the shared Gson instance
 * and sends the JSON to Unity. Kind 14 tells the UnityBridge's state listener that starting
 * succeeded. Other kinds do nothing.
 */
package androidx.core.widget;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.findout.google.info.MsgUserInfo;

import app.launch.UnityBridge;

import ixtafen.util.GsonHolder;

/**
 * Runs one deferred action chosen by kind on target, which must have the type that kind's case
 * casts it to.
 */
public final class c_2 implements Runnable {
    public final Object target;
    public final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12:
                // The signed-in user's info goes to Unity as JSON: 5001 with state 1.
                MsgUserInfo info = (MsgUserInfo) target;
                // Gson reads the object's fields as they are when run executes, not as they were
                // when this Runnable was created.
                UnityMessage.sendMessage(5001, 1, GsonHolder.getGson().toJson(info));
                return;
            case 14:
                // The game reported its first start: the host's launch flow may go on.
                ((UnityBridge) target).getUnityStateListener().onSuccess();
                return;
        }
    }
}
