/*
 * A single adapter that implements many callback interfaces, each by forwarding to one call on the
 * captured object c; where one interface has several possible targets, the integer b chooses among
 * them. The largest piece sends a gzip-compressed JSON POST through a transport backend and turns
 * the outcome into a response with a status code, an optional redirect URL and a server-requested
 * wait. Another piece hooks an analytics connector into a proxy once the connector becomes
 * available. Each method casts c to the type its role expects, so the kind and the target must be
 * chosen together or the cast throws ClassCastException.
 */
package androidx.media3.common;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.media3.common.util.ListenerSet;

import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.tl;
import com.elvovia.ad.AdLoader;
import com.elvovia.ad.FiveAdErrorCode;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.connector.AnalyticsConnector;

import io.bidmachine.Executable;
import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.ads.networks.gam_dynamic.WaterfallLoader;
import io.bidmachine.internal.utils.visibility.VisibilityTrackerImpl;
import io.bidmachine.l1;
import io.bidmachine.media3.exoplayer.analytics.AnalyticsListener;
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import io.bidmachine.media3.extractor.BinarySearchSeeker;
import io.bidmachine.media3.extractor.FlacStreamMetadata;
import io.bidmachine.protobuf.RequestTokenPayload;
import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.sdk.ContextualData;
import io.bidmachine.protobuf.sdk.Device;
import io.bidmachine.protobuf.sdk.Session;
import io.bidmachine.utils.ThrowableRunnable;
import io.bidmachine.utils.lazy.LazyValue;
import io.bidmachine.y0;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.api.RequestManager;
import net.pubnative.lite.sdk.db.OnDatabaseResetListener;
import net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity;
import net.pubnative.lite.sdk.models.AdRequest;
import net.pubnative.lite.sdk.models.AdRequestFactory;
import net.pubnative.lite.sdk.vpaid.CloseButtonListener;

import encoding.EncodingException;

/**
 * Every interface method reads the same two final fields, so an instance built for one role throws
 * ClassCastException if it is invoked through an interface whose cast does not match c.
 */
public final class e0_2 implements ListenerSet.IterationFinishedEvent, ApsAsyncUtil.ApsReturnRunnable, Function,
        com.elvovia.ad.h_2, ProgressiveMediaExtractor.Factory, deferred.DeferredValue.Callback, Continuation,
        ThrowableRunnable, Executable, LazyValue, io.bidmachine.media3.common.util.ListenerSet.Event,
        io.bidmachine.media3.exoplayer.source.ProgressiveMediaExtractor.Factory,
        BinarySearchSeeker.SeekTimestampConverter, OnDatabaseResetListener, AdRequestFactory.Callback,
        CloseButtonListener {
    // b selects which call a shared method dispatches to; c is the captured receiver or argument.
    public final int b;
    public final Object c;

    /**
     * The arguments come in the order (target, kind), but the fields are declared kind first.
     */
    public e0_2(Object target, int kind) {
        this.b = kind;
        this.c = target;
    }

    /**
     * Kind 2 delegates to AppLovinNativeAdImpl.d. Any other kind treats c as the transport backend
     * and input as its HTTP request. Checked exceptions from the network calls leave through
     * sneakyThrow without being wrapped.
     */
    @Override
    public final Object apply_2(Object input) {
        try {
            switch (this.b) {
                case 2:
                    return AppLovinNativeAdImpl.d((Function) this.c, (tl) input);
                default: {
                    transport.TransportBackend backend = (transport.TransportBackend) this.c;
                    transport.TransportBackend.HttpRequest request = (transport.TransportBackend.HttpRequest) input;
                    URL url = request.url;
                    String tag = logging.Logging.tag("CctTransportBackend");
                    if (Log.isLoggable(tag, Log.INFO)) {
                        Log.i(tag, String.format("Making request to: %s", url));
                    }
                    // A new connection is opened for each request. The connect timeout is fixed at
                    // 30000 ms, while the read timeout comes from the backend.
                    HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(backend.readTimeout);
                    connection.setDoOutput(true);
                    // Redirects are not followed automatically, so the 301/302/307 branch below
                    // can hand the Location back inside the response.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
                    // The gzip Content-Encoding matches the GZIPOutputStream that wraps the body
                    // below. Accept-Encoding lets the server reply gzipped, which the response
                    // branch decompresses.
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    // The API key header is sent only when the request carries a key.
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Try-with-resources closes gzipStream before connectionStream, so the gzip
                    // trailer is written before the underlying stream is closed.
                    try (OutputStream connectionStream = connection.getOutputStream();
                            OutputStream gzipStream = new GZIPOutputStream(connectionStream)) {
                        backend.encoder.encode(new BufferedWriter(new OutputStreamWriter(gzipStream)), request.body);
                    } catch (ConnectException | UnknownHostException e) {
                        logging.Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new transport.TransportBackend.HttpResponse(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        logging.Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new transport.TransportBackend.HttpResponse(400, null, 0L);
                    }
                    // Nothing is read back until this call, which waits for the status line after
                    // the body has been written.
                    int responseCode = connection.getResponseCode();
                    String statusTag = logging.Logging.tag("CctTransportBackend");
                    if (Log.isLoggable(statusTag, Log.INFO)) {
                        Log.i(statusTag, String.format("Status Code: %d", responseCode));
                    }
                    logging.Logging.log(connection.getHeaderField("Content-Type"), "CctTransportBackend",
                            "Content-Type: %s");
                    logging.Logging.log(connection.getHeaderField("Content-Encoding"), "CctTransportBackend",
                            "Content-Encoding: %s");
                    // Status handling runs in three ways. 301, 302 and 307 skip to the redirect
                    // return. 200 parses the body. Any other code, for example 404, returns
                    // HttpResponse(404, null, 0).
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        if (responseCode != 200) {
                            return new transport.TransportBackend.HttpResponse(responseCode, null, 0L);
                        }
                        try (InputStream inputStream = connection.getInputStream();
                                InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                        ? new GZIPInputStream(inputStream)
                                        : inputStream) {
                            // Only nextRequestWaitMillis is kept from the parsed server response;
                            // the rest is dropped.
                            long nextRequestWaitMillis = transportmodel.ServerResponse
                                    .parse(new BufferedReader(new InputStreamReader(responseStream)))
                                    .nextRequestWaitMillis;
                            return new transport.TransportBackend.HttpResponse(responseCode, null, nextRequestWaitMillis);
                        }
                    }
                    // Reached only for 301, 302 or 307, for example a 302 gives HttpResponse(302,
                    // Location URL, 0).
                    String location = connection.getHeaderField("Location");
                    return new transport.TransportBackend.HttpResponse(responseCode, new URL(location), 0L);
                }
            }
        } catch (Throwable thrown) {
            // The generic T is inferred as RuntimeException, so the checked exception escapes a
            // method that does not declare it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs once the deferred provider can supply the AnalyticsConnector. It tries to register a
     * listener under the "clx" origin first and falls back to "crash". If either attempt succeeds,
     * it builds a breadcrumb receiver and a timed event logger and installs both into the listener
     * and the proxy.
     */
    @Override
    public final void onAvailable(deferred.ValueProvider provider) {
        analyticsproxy.AnalyticsProxy proxy = (analyticsproxy.AnalyticsProxy) this.c;
        crashreporting.Logger logger = crashreporting.Logger.instance;
        logger.debug("AnalyticsConnector now available.");
        AnalyticsConnector connector = (AnalyticsConnector) provider.get();
        analyticsevents.DirectEventLogger directLogger = new analyticsevents.DirectEventLogger(connector);
        analyticsproxy.OriginEventListener listener = new analyticsproxy.OriginEventListener();
        AnalyticsConnector.AnalyticsConnectorHandle handle = connector.registerAnalyticsConnectorListener("clx", listener);
        // A null handle means the connector refused the registration for that origin, so the
        // second origin is tried next.
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                        null);
            }
            handle = connector.registerAnalyticsConnectorListener("crash", listener);
            // A handle from the "crash" fallback still counts as success below; the warning only
            // notes which origin was accepted.
            if (handle != null) {
                Log.w("FirebaseCrashlytics",
                        "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                        null);
            }
        }
        if (handle != null) {
            logger.debug("Registered Firebase Analytics listener.");
            analyticsevents.BreadcrumbReceiver breadcrumbReceiver = new analyticsevents.BreadcrumbReceiver();
            // The timed logger wraps the direct logger and measures time in milliseconds.
            analyticsevents.TimedEventLogger timedLogger =
                    new analyticsevents.TimedEventLogger(directLogger, TimeUnit.MILLISECONDS);
            // The proxy's handler list is read and the new receiver and logger are published
            // inside one lock on the proxy, so code that also synchronizes on the proxy sees both
            // the registrations and the new fields together.
            synchronized (proxy) {
                for (breadcrumbs.BreadcrumbHandler handler : (ArrayList<breadcrumbs.BreadcrumbHandler>) proxy.handlers) {
                    breadcrumbReceiver.register(handler);
                }
                listener.breadcrumbReceiver = breadcrumbReceiver;
                listener.eventLogger = timedLogger;
                proxy.breadcrumbReceiver = breadcrumbReceiver;
                proxy.eventLogger = timedLogger;
            }
        } else {
            // Both origins returned null handles, so the proxy keeps its previous receiver and
            // logger.
            logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }

    /**
     * Counts the captured latch down when the task completes, whatever the outcome, so a thread
     * waiting on the latch is released. It returns null as the continuation result.
     */
    @Override
    public final Object then(Task task) {
        CountDownLatch latch = (CountDownLatch) this.c;
        ExecutorService executor = taskutil.TaskUtils.executor;
        latch.countDown();
        return null;
    }

    /**
     * There are two overloads, one for each player library, and each needs c to be that library's
     * ExtractorsFactory.
     */
    @Override
    public final ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        return ProgressiveMediaSource.Factory.a((ExtractorsFactory) this.c, playerId);
    }

    @Override
    public final io.bidmachine.media3.exoplayer.source.ProgressiveMediaExtractor createProgressiveMediaExtractor(
            io.bidmachine.media3.exoplayer.analytics.PlayerId playerId) {
        return io.bidmachine.media3.exoplayer.source.ProgressiveMediaSource.Factory.a(
                (io.bidmachine.media3.extractor.ExtractorsFactory) this.c, playerId);
    }

    /**
     * Kinds 10 to 13 each pass the value to a builder setter or a callback held in c. Any other
     * kind adds the value, cast to View, into the Set held in c.
     */
    @Override
    public final void execute(Object value) {
        switch (this.b) {
            case 10:
                ((RequestTokenPayload.Builder) this.c).setDeviceData((Device.Builder) value);
                return;
            case 11:
                ((y0.d_2) this.c).onLoadFromStoreSuccess((y0.b_2) value);
                return;
            case 12:
                ((Session.Builder) this.c).setContext((Session.Context.Builder) value);
                return;
            case 13:
                l1.a((ContextualData.ImpressionData.Builder) this.c, value);
                return;
            default:
                ((Set) this.c).add((View) value);
                return;
        }
    }

    /**
     * Kinds 14 to 17 each produce a value from c through a static factory or accessor. Any other
     * kind treats c as a View for VisibilityTrackerImpl.l.
     */
    @Override
    public final Object get() {
        switch (this.b) {
            case 14:
                return viewcomponents.ViewComponentFactory.create(
                        (Rendering.Phase.ViewComponent.ViewComponentType) this.c);
            case 15:
                return InternalAd.c((InternalAd) this.c);
            case 16:
                return io.bidmachine.ads.networks.gam_dynamic.a_2.a(
                        (io.bidmachine.ads.networks.gam_dynamic.a_2) this.c);
            case 17:
                return WaterfallLoader.f((WaterfallLoader) this.c);
            default:
                return VisibilityTrackerImpl.l((View) this.c);
        }
    }

    /**
     * Kinds 19 and 20 notify a player listener from captured player info or device info. Any other
     * kind passes the captured EventTime to DefaultAnalyticsCollector.v for the listener.
     */
    @Override
    public final void invoke(Object listener) {
        switch (this.b) {
            case 19:
                io.bidmachine.media3.exoplayer.a_2.h((playerstate.PlayerInfo) this.c,
                        (io.bidmachine.media3.common.Player.Listener) listener);
                return;
            case 20:
                io.bidmachine.media3.exoplayer.a_2.c_2.g((io.bidmachine.media3.common.DeviceInfo) this.c,
                        (io.bidmachine.media3.common.Player.Listener) listener);
                return;
            default:
                DefaultAnalyticsCollector.v((AnalyticsListener.EventTime) this.c, (AnalyticsListener) listener);
                return;
        }
    }

    /**
     * This is the iteration-finished form; it receives the flags gathered during the iteration
     * along with the listener.
     */
    @Override
    public final void invoke(Object listener, FlagSet flagSet) {
        SimpleBasePlayer.a0((SimpleBasePlayer) this.c, (Player.Listener) listener, flagSet);
    }

    @Override
    public final void onCloseButtonVisible() {
        VastInterstitialActivity.d((VastInterstitialActivity) this.c);
    }

    @Override
    public final void onDatabaseReset() {
        HyBid.b((Application) this.c);
    }

    /**
     * Kind 3 routes the error to a native-ad load callback. Any other kind routes it to a
     * reward-ad load callback.
     */
    @Override
    public final void onError(FiveAdErrorCode fiveAdErrorCode) {
        switch (this.b) {
            case 3:
                ((AdLoader.LoadNativeAdCallback) this.c).onError(fiveAdErrorCode);
                return;
            default:
                ((AdLoader.LoadRewardAdCallback) this.c).onError(fiveAdErrorCode);
                return;
        }
    }

    @Override
    public final void onRequestCreated(AdRequest adRequest) {
        RequestManager.a((RequestManager) this.c, adRequest);
    }

    @Override
    public final Object run_2() {
        return ApsAsyncUtil.e(this.c);
    }

    @Override
    public final void run() {
        io.bidmachine.b0_2.a((Context) this.c);
    }

    /**
     * Maps the requested seek target time to a sample number from the FLAC stream metadata, so the
     * binary search compares positions in samples.
     */
    @Override
    public final long timeUsToTargetTime(long j) {
        return ((FlacStreamMetadata) this.c).getSampleNumber(j);
    }

    // Rethrows a checked exception from a method that does not declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the Throwable is thrown unchanged. The
        // declared return type only lets callers write throw sneakyThrow(...), and the method
        // never returns normally.
        throw (T) thrown;
    }
}
