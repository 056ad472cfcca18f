package androidx.media3.exoplayer.drm;

import android.app.Activity;

import androidx.media3.common.ErrorEvent;

import sdk.AppHolder;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.tj.findsister.info.MsgDeepAd;
import com.ixtafen.tj.findsister.info.MsgDeepDataShowAdInfo;

import app.launch.AdEventForwarder;
import ixtafen.util.PrefsCache;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable that holds one deferred call, picked by b when it is built, so the call can be queued
 * on any executor or handler.
 */
public final class h_2
        implements Runnable
{

    @Override
    public final void run()
    {
        // The (Activity, int, String) constructor always sets kind 3: the ad path.
        int id = c;
        String msg = (String)d;
        Activity activity = (Activity)f;
        Intrinsics.checkNotNullParameter(msg, "$msg");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        // With the debug flag and the stored preference set, the video is skipped.
        if (AppHolder.isDebug() && PrefsCache.getBoolean("skip_ad_video", false))
        {
            // Status 1 goes back to Unity for this id without showing any video.
            UnityMessage.sendMessage(id, 1, msg);
            return;
        }
        // toBeen can give null. Both branches below then show the video with a null ad id.
        MsgDeepDataShowAdInfo info = MsgDeepDataShowAdInfo.Companion.toBeen(msg);
        String noAdId = null;
        // The branches differ only in the listener. AdEventForwarder is used when the info has
        // at least one context, and ErrorEvent otherwise.
        if (info != null && info.getContexts().size() > 0)
        {
            MsgDeepAd ad = info.getInfo();
            // If showVideo returns false, status 0 is sent back for the same id and msg.
            if (IxtafenAd.showVideo(activity, (new SceneInfo.Builder()).setAdId(ad != null ? ad.getId() : noAdId).build(), new AdEventForwarder(id, msg)) ^ true)
            {
                UnityMessage.sendMessage(id, 0, msg);
            }
        } else
        {
            MsgDeepAd ad;
            if (info != null)
            {
                ad = info.getInfo();
            } else
            {
                ad = null;
            }
            if (IxtafenAd.showVideo(activity, (new SceneInfo.Builder()).setAdId(ad != null ? ad.getId() : noAdId).build(), new ErrorEvent(id, msg, 1)) ^ true)
            {
                UnityMessage.sendMessage(id, 0, msg);
            }
        }
    }

    public h_2(Activity activity, int id, String msg)
    {
        b = 3;
        c = id;
        d = msg;
        f = activity;
    }

    public final int c;
    public final Object f;
    public final int b;
    public final Object d;
}
