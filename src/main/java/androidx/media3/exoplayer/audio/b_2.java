/*
 * Runnable that, for kind 8, parses the JSON string in c and shows an interstitial on the activity
 * in d. The scene settings are built from that JSON, and the scene id is used only on one channel.
 * Other kinds are ignored.
 */
package androidx.media3.exoplayer.audio;

import android.app.Activity;

import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.AppHolder;

/**
 * Runs one deferred call chosen by kind, with c and d cast to the types that kind's case needs.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object c;
    public final Object d;

    public b_2(int kind, Object c, Object d) {
        this.kind = kind;
        this.c = c;
        this.d = d;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8: {
                // UnityBridge's interstitial on the huawei channel: the JSON names whether it must
                // show and the scene (11 when absent).
                String message = (String) this.c;
                Activity activity = (Activity) this.d;
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // optBoolean and optInt fall back to their defaults when a key is missing or
                    // cannot be converted, e.g. "{}" gives forceShow false and scene id 11.
                    boolean forceShow = jsonObject.optBoolean("forceShow", false);
                    int huaweiSceneId = jsonObject.optInt("huaweiSceneId", 11);
                    SceneInfo.Builder builder = new SceneInfo.Builder().setMustBe(forceShow);
                    // On any other channel setAdId is not called, so the builder keeps whatever ad
                    // id it starts with.
                    if ("huawei".equals(AppHolder.getChannel())) {
                        builder.setAdId(String.valueOf(huaweiSceneId));
                    }
                    IxtafenAd.showInterstitial(activity, builder.build());
                } catch (JSONException e) {
                    // Malformed JSON is rethrown unchecked, so it propagates out of run into the
                    // thread that runs it.
                    throw new IllegalArgumentException(e);
                }
                return;
            }
        }
    }
}
