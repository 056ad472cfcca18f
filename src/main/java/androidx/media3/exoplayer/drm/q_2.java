/*
 * Runs one of seventeen deferred tasks, chosen by the kind code stored at construction. Kinds 0
 * through 15 each forward the three stored objects to a method of another class, and any other
 * kind falls to the default branch. Arguments are held as Object and are cast only inside run, so
 * a kind paired with arguments of the wrong types fails with ClassCastException when the task
 * runs, not when it is built. Kind 9 is the only task with its own body: it refreshes cached
 * settings and gatekeepers in shared preferences and, if auto-logging is on, starts event logging
 * for the application.
 */
package androidx.media3.exoplayer.drm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsSession;

import callbacks.Action;
import callbacks.PurchaseHistoryCallback;

import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.amazon.aps.shared.util.ApsResult;
import com.applovin.impl.adview.a_2;
import com.applovin.impl.c5_2;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.d_2;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.st;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.BigoAdsMediationAdapter;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.facebook.appevents.s_2;
import com.facebook.internal.f0_2;
import com.elvovia.ad.AdLoader;
import com.google.common.collect.v;
import com.inmobi.media.E0;
import com.cyvanix.framework.utils.FileDownloader;
import com.vungle.ads.internal.downloader.AssetDownloadListener;
import com.vungle.ads.internal.downloader.AssetDownloader;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.DefaultAdLoader;
import com.vungle.ads.internal.load.DefaultAdLoader$fetchAdMetadata$1;
import com.vungle.ads.internal.model.Placement;
import com.vungle.ads.internal.network.Response;

import future.ResultFuture;

import guard.ExceptionGuard;

import io.bidmachine.media3.common.Timeline;
import io.bidmachine.media3.exoplayer.source.MediaLoadData;
import io.bidmachine.media3.exoplayer.source.MediaSourceEventListener;
import io.bidmachine.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import lifecycle.AutoEventLogger;
import lifecycle.LifecycleTracker;

import org.json.JSONException;
import org.json.JSONObject;

import app.dorsano.PurchaseEventFilter;

import sdk.AppContext;
import sdk.SdkException;
import sdk.UserSettings;

import strings.StringFormats;

public final class q_2
        implements Runnable
{

    @Override
    public final void run()
    {
        // b selects the task; c, d and f hold its arguments.
        switch (b)
        {
        // The arguments are passed in a different order than they are stored: the session from d
        // comes first, then the helper from c, then the future from f.
        case 0:
            {
                OfflineLicenseHelper helper = (OfflineLicenseHelper)c;
                OfflineLicenseHelper.d((DrmSession)d, helper, (ResultFuture)f);
                return;
            }

        case 1:
            // Here f is passed without a cast, so it is the only argument forwarded as a plain
            // Object.
            ApsAsyncUtil.c((ApsAsyncUtil.ApsExecutionListener)c, (ApsResult)d, f);
            return;

        case 2:
            a_2.m((a_2)c, (String)d, (String)f);
            return;

        case 3:
            c5_2.a((c5_2)c, (com.applovin.impl.sdk.ad.b_2)d, (CustomTabsSession)f);
            return;

        case 4:
            MaxAdViewImpl.j((MaxAdViewImpl)c, (com.applovin.impl.mediation.ads.a_2.a_3)d, (d_2.b_2)f);
            return;

        case 5:
            com.applovin.impl.mediation.g_2.r((com.applovin.impl.mediation.g_2)c, (MaxAdapterResponseParameters)d, (Activity)f);
            return;

        // The ad stored in f is passed before the listener stored in d.
        case 6:
            {
                AppLovinAdServiceImpl appLovinAdServiceImpl = (AppLovinAdServiceImpl)c;
                AppLovinAdLoadListener appLovinAdLoadListener = (AppLovinAdLoadListener)d;
                AppLovinAdServiceImpl.h(appLovinAdServiceImpl, (AppLovinAd)f, appLovinAdLoadListener);
                return;
            }

        case 7:
            ImageViewUtils.d((com.applovin.impl.sdk.j_2)c, (Bitmap)d, (ImageView)f);
            return;

        case 8:
            BigoAdsMediationAdapter.c((BigoAdsMediationAdapter)c, (String)d, (MaxRewardedAdapterListener)f);
            return;

        case 9:
            {
                // Reads the cached app settings, stores the current settings and gatekeepers,
                // then sets up automatic event logging.
                Context context = (Context)c;
                String settingsKey = (String)d;
                String applicationId = (String)f;
                com.facebook.internal.q_2 settingsManager = com.facebook.internal.q_2.a;
                pf.l_2.f(context, "$context");
                pf.l_2.f(settingsKey, "$settingsKey");
                pf.l_2.f(applicationId, "$applicationId");
                // Mode 0 is Context.MODE_PRIVATE, and this same preferences file is read here and
                // written below with the fresh settings.
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.facebook.internal.preferences.APP_SETTINGS", 0);
                com.facebook.internal.p_2 cachedSettings = null;
                String cachedJson = sharedPreferences.getString(settingsKey, null);
                // A cached value is parsed only when f0_2.A returns false for it. Otherwise
                // cachedSettings stays null, and no stored message is logged later.
                if (!f0_2.A(cachedJson))
                {
                    // A null value reaching this point throws IllegalStateException, which ends
                    // the whole task before the settings are refreshed.
                    if (cachedJson == null)
                    {
                        throw new IllegalStateException("Required value was null.".toString());
                    }
                    JSONObject cachedObject;
                    try
                    {
                        cachedObject = new JSONObject(cachedJson);
                    }
                    catch (JSONException jsonexception)
                    {
                        f0_2 utility = f0_2.a;
                        AppContext sdkInstance = AppContext.INSTANCE;
                        cachedObject = null;
                    }
                    if (cachedObject != null)
                    {
                        com.facebook.internal.q_2.a.getClass();
                        cachedSettings = com.facebook.internal.q_2.d(applicationId, cachedObject);
                    }
                }
                com.facebook.internal.q_2.a.getClass();
                // The fresh settings are fetched and parsed before they are written. The entry
                // under settingsKey is therefore replaced on every run, even when nothing was
                // cached.
                JSONObject settings = com.facebook.internal.q_2.a();
                com.facebook.internal.q_2.d(applicationId, settings);
                sharedPreferences.edit().putString(settingsKey, settings.toString()).apply();
                // The warning comes from the previously cached settings, not from the ones just
                // fetched.
                if (cachedSettings != null)
                {
                    String settingsMessage = cachedSettings.j;
                    // The static flag g is set once a message is logged, so later runs in the same
                    // process skip the warning. A null or empty message never sets it.
                    if (!com.facebook.internal.q_2.g && settingsMessage != null && settingsMessage.length() > 0)
                    {
                        com.facebook.internal.q_2.g = true;
                        Log.w(com.facebook.internal.q_2.b, settingsMessage);
                    }
                }
                com.facebook.internal.o_2.a.getClass();
                JSONObject gateKeepers = com.facebook.internal.o_2.a();
                Context sdkContext = AppContext.getApplicationContext();
                // The gatekeeper key embeds the application id. For example, id 1234 gives
                // com.facebook.internal.APP_GATEKEEPERS.1234.
                String gateKeepersKey = StringFormats.formatAndLog(new Object[] { applicationId }, 1, "com.facebook.internal.APP_GATEKEEPERS.%s", "java.lang.String.format(format, *args)");
                // Gatekeepers are written to a different preferences file than the settings.
                sdkContext.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0).edit().putString(gateKeepersKey, gateKeepers.toString()).apply();
                com.facebook.internal.o_2.d(applicationId, gateKeepers);
                AutoEventLogger autoEventLogger = AutoEventLogger.INSTANCE;
                Context loggingContext = AppContext.getApplicationContext();
                String sdkApplicationId = AppContext.getApplicationId();
                // With auto-logging off, the whole logging setup is skipped, and only the fetch
                // state at the end is updated.
                if (UserSettings.isAutoLoggingEnabled())
                {
                    // Lifecycle tracking needs an Application. Any other context type only
                    // produces the warning in the else branch.
                    if (loggingContext instanceof Application)
                    {
                        Application application = (Application)loggingContext;
                        ScheduledThreadPoolExecutor scheduledExecutor = com.facebook.appevents.j_2.c;
                        // An uninitialized SDK throws SdkException here, which also skips the
                        // fetch-state update at the end of this case.
                        if (!AppContext.isInitialized())
                        {
                            throw new SdkException("The Facebook sdk must be initialized before calling activateApp");
                        }
                        com.facebook.appevents.b_2 userIdStore = com.facebook.appevents.b_2.a;
                        // When b_2.e is false, the executor is created on demand if j_2.b()
                        // returns null. It must be non-null before the task is queued, or
                        // IllegalStateException is thrown.
                        if (!com.facebook.appevents.b_2.e)
                        {
                            if (com.facebook.appevents.j_2.b() == null)
                            {
                                com.facebook.appevents.j_2.a_2.d();
                            }
                            Executor executor = com.facebook.appevents.j_2.b();
                            if (executor == null)
                            {
                                throw new IllegalStateException("Required value was null.".toString());
                            }
                            executor.execute(new com.amazon.device.ads.n_2(3));
                        }
                        s_2 userDataStore = s_2.a;
                        // Work for s_2 runs only if ExceptionGuard has not blocked that class. Any
                        // throwable goes to ExceptionGuard.handle instead of ending the task.
                        if (!ExceptionGuard.isBlocked(s_2.class))
                        {
                            try
                            {
                                // s_2.b is called only while the atomic flag s_2.d reads false.
                                if (!s_2.d.get())
                                {
                                    s_2.a.b();
                                }
                            }
                            catch (Throwable throwable)
                            {
                                ExceptionGuard.handle(s_2.class, throwable);
                            }
                        }
                        AppContext sdk = AppContext.INSTANCE;
                        if (!ExceptionGuard.isBlocked(AppContext.class))
                        {
                            try
                            {
                                Context applicationContext = application.getApplicationContext();
                                // This work is queued on the SDK executor, carrying the
                                // application context and the SDK application id.
                                AppContext.getExecutor().execute(new androidx.media3.exoplayer.audio.f_2(13, applicationContext, sdkApplicationId));
                                com.facebook.internal.m_2 featureManager = com.facebook.internal.m_2.a;
                                // Attribution tracking is queued only when on-device event
                                // processing is enabled, purchases should be logged, and
                                // PurchaseEventFilter is not blocked. Its own failure is handled
                                // separately, so it cannot abort the rest of this block.
                                if (com.facebook.internal.m_2.c(com.facebook.internal.m_2.b_2.OnDeviceEventProcessing)
                                        && PurchaseEventFilter.shouldLogPurchase() && !ExceptionGuard.isBlocked(PurchaseEventFilter.class))
                                {
                                    try
                                    {
                                        Context trackingContext = AppContext.getApplicationContext();
                                        AppContext.getExecutor().execute(new st(7, trackingContext, "com.facebook.sdk.attributionTracking", sdkApplicationId));
                                    }
                                    catch (Throwable throwable1)
                                    {
                                        ExceptionGuard.handle(PurchaseEventFilter.class, throwable1);
                                    }
                                }
                            }
                            catch (Throwable throwable2)
                            {
                                // A throwable anywhere in this block is routed to ExceptionGuard
                                // for AppContext, so LifecycleTracker.start below still runs.
                                ExceptionGuard.handle(AppContext.class, throwable2);
                            }
                        }
                        // Lifecycle tracking starts after the guarded setup, whatever its outcome.
                        LifecycleTracker.start(application, sdkApplicationId);
                    } else
                    {
                        Log.w(AutoEventLogger.TAG, "Automatic logging of basic events will not happen, because FacebookSdk.getApplicationContext() returns object that is not instance of android.app.Application. Make sure you call FacebookSdk.sdkInitialize() from Application class and pass application context.");
                    }
                }
                // The fetch state becomes SUCCESS only if q_2.d contains applicationId, and ERROR
                // otherwise. This step runs whether or not auto-logging happened.
                com.facebook.internal.q_2.e.set(com.facebook.internal.q_2.d.containsKey(applicationId)
                        ? com.facebook.internal.q_2.a_2.SUCCESS : com.facebook.internal.q_2.a_2.ERROR);
                // e() runs after the state is set, so it sees either SUCCESS or ERROR.
                com.facebook.internal.q_2.a.e();
                return;
            }

        // Unlike the other cases, this one calls an instance method on the loader held in c.
        case 10:
            ((AdLoader)c).b((com.elvovia.ad.internal.context.q_2)d, (AdLoader.CollectSignalCallback)f);
            return;

        case 11:
            E0.a((E0)c, (Action)d, (PurchaseHistoryCallback)f);
            return;

        case 12:
            FileDownloader.a((FileDownloader)c, (String)d, (String)f);
            return;

        case 13:
            AssetDownloader.a((AssetDownloader)c, (DownloadRequest)d, (AssetDownloadListener)f);
            return;

        case 14:
            DefaultAdLoader$fetchAdMetadata$1.a((DefaultAdLoader)c, (Placement)d, (Response)f);
            return;

        case 15:
            MediaSourceEventListener.EventDispatcher.b((MediaSourceEventListener.EventDispatcher)c, (MediaSourceEventListener)d, (MediaLoadData)f);
            return;

        // Every kind not matched above, including negative values and values above 15, lands here
        // and casts its arguments for ServerSideAdInsertionMediaSource.
        default:
            ServerSideAdInsertionMediaSource.a((ServerSideAdInsertionMediaSource)c, (v)d, (Timeline)f);
            return;
        }
    }

    /**
     * Task selector read by run and fixed at construction.
     */
    public final int b;
    public final Object c;
    public final Object d;
    public final Object f;

    /**
     * Stores the four values unchanged. No check ties the kind to the argument types.
     */
    public q_2(int kind, Object first, Object second, Object third)
    {
        b = kind;
        c = first;
        d = second;
        f = third;
    }
}
