package androidx.media3.exoplayer.drm;

import android.app.Activity;

import androidx.media3.common.v;
import androidx.profileinstaller.ProfileInstaller;

import appstate.AppHolder;

import com.applovin.impl.fc_2;
import com.applovin.sdk.AppLovinPostbackListener;
import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.tj.findsister.info.MsgDeepAd;
import com.ixtafen.tj.findsister.info.MsgDeepDataShowAdInfo;

import app.launch.AdEventForwarder;
import ixtafen.util.PrefsCache;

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
        // b selects the task; c, d and f hold its arguments.
        switch (b)
        {
        // Kinds 0 to 2 only forward the stored objects. Only the four-argument constructor can set
        // 0 or 2.
        case 0:
            DrmSessionEventListener.EventDispatcher.b((DrmSessionEventListener.EventDispatcher)d, (DrmSessionEventListener)f, c);
            return;

        case 1:
            ProfileInstaller.a((ProfileInstaller.DiagnosticsCallback)d, c, f);
            return;

        case 2:
            fc_2.J((AppLovinPostbackListener)d, (String)f, c);
            return;

        // Any kind other than 0 to 2 runs the ad path. The (Activity, int, String) constructor
        // always sets 3.
        default:
            int id = c;
            String msg = (String)d;
            Activity activity = (Activity)f;
            pf.l_2.f(msg, "$msg");
            pf.l_2.f(activity, "$activity");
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
            // at least one context, and v otherwise.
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
                if (IxtafenAd.showVideo(activity, (new SceneInfo.Builder()).setAdId(ad != null ? ad.getId() : noAdId).build(), new v(id, msg, 1)) ^ true)
                {
                    UnityMessage.sendMessage(id, 0, msg);
                }
            }
            return;
        }
    }

    public h_2(Object target, Object argument, int code, int kind)
    {
        b = kind;
        d = target;
        f = argument;
        c = code;
    }

    public h_2(Activity activity, int id, String msg)
    {
        b = 3;
        c = id;
        d = msg;
        f = activity;
    }

    /**
     * Fixes the kind at 1, so run forwards to ProfileInstaller.a with c as the code.
     */
    public h_2(ProfileInstaller.DiagnosticsCallback callback, int code, Object data)
    {
        b = 1;
        d = callback;
        c = code;
        f = data;
    }

    public final int c;
    public final Object f;
    public final int b;
    public final Object d;
}
