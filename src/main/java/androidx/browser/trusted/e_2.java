package androidx.browser.trusted;

import app.policy.FormatUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.DispatchQueue;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.video.VideoRendererEventListener;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.amazon.device.ads.DTBAdMRAIDController;
import com.amazon.device.ads.DtbOmSdkSessionManager;
import com.applovin.impl.adview.a_2;
import com.applovin.impl.sdk.j_2;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.ixtafen.feedback.view.FeedbackAnimView;
import com.ixtafen.lib.ad.IxtafenAd;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.service.core.ImageLoader2;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.q0_2;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.H5;
import com.inmobi.media.M5;
import com.inmobi.media.Pa;
import com.inmobi.media.R1;
import com.inmobi.media.Sa;
import com.inmobi.media.g8_2;
import com.inmobi.media.m8_2;
import com.inmobi.media.rc_2;
import com.cyvanix.framework.utils.FileUtil;
import com.cyvanix.framework.utils.Tools;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.BannerAdImpl;
import com.vungle.ads.internal.BannerAdImpl$adPlayCallback$1;
import com.vungle.ads.internal.network.TpatSender;
import com.vungle.ads.internal.util.ImageLoader;

import app.startup.AssetPackDownloader;
import app.startup.LoginHelper;
import startup.ReloadCanceledListener;
import startup.ReloadCompleteListener;

import callback.FailureListener;

import concurrent.SettableTask;

import debug.DebugConfig;

import events.EventLogger;

import functions.ImageLoadCallback;
import functions.PurchaseHistoryCallback;

import guard.ExceptionGuard;

import revenue.AdRevenueHandler;
import rewarded.RewardedAdLoader;

import sdk.AppContext;

import java.io.File;
import java.util.ArrayList;

import checks.NullChecks;

/**
 * Runs one deferred call chosen by b, with c as the receiver or first value and d as the argument;
 * both must have the types that b's case casts them to, or run throws ClassCastException.
 */
public final class e_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    public e_2(int kind, Object target, Object argument) {
        this.b = kind;
        this.c = target;
        this.d = argument;
    }

    @Override
    public final void run() {
        try {
            int i = this.b;
            // index is used only by the file loop in case 12.
            int index = 0;
            switch (i) {
                case 0:
                    TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) this.c, (Uri) this.d);
                    return;
                case 1:
                    DispatchQueue.a((DispatchQueue) this.c, (Runnable) this.d);
                    return;
                case 2:
                    AudioRendererEventListener.EventDispatcher.a((AudioRendererEventListener.EventDispatcher) this.c, (Exception) this.d);
                    return;
                case 3:
                    DrmSessionEventListener.EventDispatcher.a((DrmSessionEventListener.EventDispatcher) this.c, (DrmSessionEventListener) this.d);
                    return;
                case 4:
                    VideoRendererEventListener.EventDispatcher.j((VideoRendererEventListener.EventDispatcher) this.c, (DecoderCounters) this.d);
                    return;
                case 5:
                    ProfileInstallerInitializer.a((ProfileInstallerInitializer) this.c, (Context) this.d);
                    return;
                case 6:
                    DTBAdMRAIDController.b((DTBAdMRAIDController) this.c, (String) this.d);
                    return;
                case 7:
                    DtbOmSdkSessionManager.h((DtbOmSdkSessionManager) this.c, (WebView) this.d);
                    return;
                case 8:
                    a_2.n((a_2) this.c, (WebView) this.d);
                    return;
                case 9:
                    j_2.h((j_2) this.c, (AppLovinSdkInitializationConfiguration) this.d);
                    return;
                case 10:
                    Context context = (Context) this.c;
                    String event = (String) this.d;
                    boolean debugEnabled = DebugConfig.enabled;
                    NullChecks.checkParameter(context, "$context");
                    NullChecks.checkParameter(event, "$event");
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context, "触发事件:" + event, 1).show();
                    return;
                case 11:
                    Button button = (Button) this.c;
                    FeedbackAnimView feedbackAnimView = (FeedbackAnimView) this.d;
                    // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the animation view keeps its
                    // layout space while hidden.
                    button.setVisibility(0);
                    feedbackAnimView.setVisibility(4);
                    return;
                case 12:
                    // Copies the pack's default resources into the level data directory.
                    AssetPackDownloader assetPackDownloader = (AssetPackDownloader) this.c;
                    AssetPackState assetPackState = (AssetPackState) this.d;
                    NullChecks.checkParameter(assetPackDownloader, "this$0");
                    NullChecks.checkParameter(assetPackState, "$assetPackState");
                    ArrayList packNames = AssetPackDownloader.packNames;
                    q0_2 location = assetPackDownloader.getManager().d(assetPackState.g());
                    // Resources are copied only when a location is returned, its b field is 0 and
                    // its path is non-null; otherwise nothing is copied.
                    if (location != null) {
                        if (!(location.b == 0)) {
                            location = null;
                        }
                        if (location != null) {
                            String packPath = location.c;
                            if (packPath != null) {
                                StringBuilder builder = android.support.v4.media.a_2.g(packPath);
                                String separator = File.separator;
                                FormatUtils.appendAll(builder, separator, "assets", separator, "DefualtRes");
                                String resDir = builder.append(separator).toString();
                                // listFiles returns null when the directory is missing or
                                // unreadable, and the copy is skipped.
                                File[] listFiles = new File(resDir).listFiles();
                                if (listFiles != null) {
                                    int length = listFiles.length;
                                    while (index < length) {
                                        File file = listFiles[index];
                                        index++;
                                        NullChecks.checkExpression(file, "file");
                                        // Subdirectories are skipped, so only plain files at the
                                        // top level are copied.
                                        if (file.isFile() && file.exists()) {
                                            // levelDataDir is joined to the file name with no
                                            // separator, so it must already end with one.
                                            String targetPath = assetPackDownloader.levelDataDir + file.getName();
                                            File target = new File(targetPath);
                                            // Any existing copy is removed and recreated first, so
                                            // each run replaces the level data with the pack's
                                            // version.
                                            if (target.exists()) {
                                                target.delete();
                                            }
                                            target.createNewFile();
                                            FileUtil.copyFile(file, target);
                                            Tools.sleep(100L);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This is reached whether or not any file was copied, so waiters on fetchLatch
                    // are released even when no location or files exist; an exception while
                    // copying propagates before this point.
                    assetPackDownloader.fetchLatch.countDown();
                    return;
                case 13:
                    LoginHelper loginHelper = (LoginHelper) this.c;
                    PurchaseHistoryCallback function = (PurchaseHistoryCallback) this.d;
                    NullChecks.checkParameter(loginHelper, "this$0");
                    NullChecks.checkParameter(function, "$function");
                    FirebaseUser user = loginHelper.getAuth().f;
                    // With no signed-in user the callback gets null at once; otherwise it is
                    // invoked from whichever reload listener fires.
                    if (user != null) {
                        FirebaseAuth.getInstance(user.S()).f(user).addOnCompleteListener(new ReloadCompleteListener(function)).addOnFailureListener(new FailureListener(function)).addOnCanceledListener(new ReloadCanceledListener(function));
                        return;
                    }
                    function.invoke(null);
                    return;
                case 14:
                    Bitmap bitmap = (Bitmap) this.c;
                    ImageView imageView = (ImageView) this.d;
                    // A recycled bitmap cannot be drawn, and nothing is set while
                    // ImageLoader2.enabled is true.
                    if (!ImageLoader2.enabled && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                        return;
                    }
                    return;
                case 15:
                    String adId = (String) this.c;
                    Activity activity = (Activity) this.d;
                    NullChecks.checkParameter(activity, "$activity");
                    // The id is logged even when null, but hiding needs a non-null id.
                    IxtafenLog.i("hideNative:" + adId);
                    if (adId != null) {
                        IxtafenAd.hideNative(activity, new SceneInfo.Builder().setAdId(adId).build());
                        return;
                    }
                    return;
                case 16:
                    String eventName = (String) this.c;
                    Bundle parameters = (Bundle) this.d;
                    EventLogger eventLogger = EventLogger.INSTANCE;
                    // While the guard blocks EventLogger the event is dropped; a failure while
                    // logging goes to the guard instead of propagating.
                    if (!ExceptionGuard.isBlocked(EventLogger.class)) {
                        try {
                            NullChecks.checkParameter(eventName, "$eventName");
                            NullChecks.checkParameter(parameters, "$parameters");
                            com.facebook.appevents.j_2 logger = new com.facebook.appevents.j_2(AppContext.getApplicationContext(), null);
                            logger.d(eventName, parameters);
                            return;
                        } catch (Throwable error) {
                            ExceptionGuard.handle(EventLogger.class, error);
                            return;
                        }
                    } else {
                        return;
                    }
                case 17:
                    com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher.c((com.google.android.exoplayer2.video.VideoRendererEventListener.EventDispatcher) this.c, (Exception) this.d);
                    return;
                case 18:
                    Runnable runnable = (Runnable) this.c;
                    SettableTask.Callback completion = (SettableTask.Callback) this.d;
                    // The completer gets null on success or the caught Exception on failure; an
                    // Error escapes to the outer catch and leaves the task unset.
                    try {
                        runnable.run();
                        ((SettableTask.Completer) completion).this$0.set(null);
                        return;
                    } catch (Exception exception) {
                        ((SettableTask.Completer) completion).this$0.setException(exception);
                        return;
                    }
                case 19:
                    H5.a((H5) this.c, (m8_2) this.d);
                    return;
                case 20:
                    M5.a((M5) this.c, (R1) this.d);
                    return;
                case 21:
                    Pa.a((Pa) this.c, (Sa) this.d);
                    return;
                case 22:
                    g8_2.z((g8_2) this.c, (AdMetaInfo) this.d);
                    return;
                case 23:
                    rc_2.b((rc_2) this.c, (InMobiAdRequestStatus) this.d);
                    return;
                case 24:
                    ShowOperationState.a((ShowOperationState) this.c, (UnityAds.UnityAdsShowCompletionState) this.d);
                    return;
                case 25:
                    BannerAdImpl$adPlayCallback$1.e((BannerAdImpl) this.c, (VungleError) this.d);
                    return;
                case 26:
                    TpatSender.b((TpatSender) this.c, (String) this.d);
                    return;
                case 27:
                    ImageLoader.b((String) this.c, (ImageLoadCallback) this.d);
                    return;
                case 28:
                    RewardedAdLoader.LoadCallback.deliverAd((RewardedAdLoader.LoadCallback) this.c, (RewardedAd) this.d);
                    return;
                // Every kind outside 0 to 28 lands here, negative values included.
                default:
                    AdRevenueHandler.LoadCallback.deliverAd((AdRevenueHandler.LoadCallback) this.c, (RewardedAd) this.d);
                    return;
            }
        } catch (Throwable throwable) {
            // The original throwable is rethrown unchanged, checked ones included; sneakyThrow
            // never returns, so the throw only ends the method.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
