package androidx.media3.common;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.ad.info.AdInfo;

import i3.AdCloseListener;

/**
 * Forwards an ad's close result to Unity as the message code, with payload as the message text.
 */
public final class ErrorEvent implements AdCloseListener<AdInfo> {
    public final int kind;
    public final int code;
    public final Object payload;

    @Override
    public final void onClose(AdInfo adInfo, boolean result) {
        // payload must be a String message here. result is sent as 1 for true and 0 for false.
        int code = this.code;
        String message = (String)this.payload;
        UnityMessage.sendMessage(code, result ? 1 : 0, message);
    }

    public ErrorEvent(int code, Object payload, int kind) {
        this.kind = kind;
        this.code = code;
        this.payload = payload;
    }
}
