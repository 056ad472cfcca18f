/*
 * Holds an integer case code and two untyped arguments, and run() switches on the code. Case 9
 * removes a view built by a ViewBinder from a ViewGroup. Case 10 reads the "message" field of a
 * JSON string and asks IxtafenAd to show an interstitial with that ad id. Any other code does
 * nothing.
 */
package androidx.core.content.res;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.constraintlayout.core.state.c_2;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;

import org.json.JSONObject;

import app.feedback.ViewBinder;
import kotlin.jvm.internal.Intrinsics;

public final class a_2 implements Runnable {
    public final int b;

    public final Object c;

    public final Object d_4;

    /**
     * i selects the case.
     */
    public a_2(int i, Object obj, Object obj2) {
        this.b = i;
        this.c = obj;
        this.d_4 = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.b) {
            case 9:
                ((ViewGroup) this.c).removeView(((ViewBinder) this.d_4).createView());
                return;
            case 10: {
                String str = (String) this.c;
                Activity activity = (Activity) this.d_4;
                Intrinsics.checkNotNullParameter(activity, "$activity");
                try {
                    // A missing "message" key does not throw here, but malformed JSON does and
                    // ends in the catch below.
                    String optString = new JSONObject(str).optString("message");
                    if (!IxtafenAd.showInterstitial(activity, new SceneInfo.Builder().setMustBe(true).setAdId(optString).build(), new c_2(22))) {
                        // Unity gets message 1013 with 0 both when the show call returns false and
                        // when anything throws, so either failure looks the same to the receiver.
                        UnityMessage.sendMessage(1013, 0);
                    }
                } catch (Exception e) {
                    UnityMessage.sendMessage(1013, 0);
                }
                return;
            }
        }
    }
}
