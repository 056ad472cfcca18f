/*
 * Dispatches calls coming from the Unity side to pluggable proxy objects for ads, connection,
 * core, in-app purchase, media and operation features, and returns results or callback data to
 * native code. A call's type code picks its route: codes with the system bit pattern are decoded
 * here and sent to a feature proxy, and every other code is passed whole to the connection proxy.
 * An unset proxy falls back to a shared no-op object, so dispatch never needs null checks. Each
 * dispatch needs a current Unity activity, and results travel back as NativeData through a native
 * writer.
 */
package com.ew.unity.android;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ew.unity.android.data.BooleanNativeData;
import com.ew.unity.android.data.FloatNativeData;
import com.ew.unity.android.data.IntNativeData;
import com.ew.unity.android.data.NativeMapNativeData;
import com.ew.unity.android.data.OnEventNativeData;
import com.ew.unity.android.data.OnEventPlus2NativeData;
import com.ew.unity.android.data.OnEventPlusNativeData;
import com.ew.unity.android.data.StringMapNativeData;
import com.ew.unity.android.data.StringNativeData;
import com.ew.unity.android.iap.ProductsResult;
import com.ew.unity.android.iap.PurchaseResponse;
import com.ew.unity.android.internal.AgreementData;
import com.ew.unity.android.internal.ConnectionRetain;
import com.ew.unity.android.internal.InternalLaunchBuyData;
import com.ew.unity.android.internal.MessageRetain;
import com.ew.unity.android.internal.QueryDetailsNativeData;
import com.ew.unity.android.internal.UnityAgentCallbackImpl;
import com.ew.unity.android.proxy.AdsProxy;
import com.ew.unity.android.proxy.ConnectionProxy;
import com.ew.unity.android.proxy.CoreProxy;
import com.ew.unity.android.proxy.InAppProxy;
import com.ew.unity.android.proxy.MediaProxy;
import com.ew.unity.android.proxy.OperateProxy;
import com.ew.unity.android.proxy.UnityAgentProxyCollection;
import com.unity3d.player.UnityPlayer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unused")
public final class UnityAgent {

    /**
     * Shared fallback that each proxy getter returns while its field is null; it only delegates to
     * the default methods of UnityAgentProxyCollection.
     */
    private static final NoneProxy NONE_PROXY = new NoneProxy();
    /**
     * Lazily created by getInstance; the constructor is private, so this is the only instance.
     */
    private static UnityAgent sInst = null;

    private UnityAgent() {
    }

    @NonNull
    public static Activity currentActivity() {
        // Throws NullPointerException when Unity has no current activity, so each dispatch method
        // fails before reaching a proxy in that state.
        return Objects.requireNonNull(UnityPlayer.currentActivity);
    }

    @NonNull
    public static Application getApp() {
        return InternalApplication.getApp();
    }

    @NonNull
    public static UnityAgent getInstance() {
        if (sInst == null) {
            synchronized (UnityAgent.class) {
                if (sInst == null) {
                    sInst = new UnityAgent();
                }
            }
        }
        return sInst;
    }

    /**
     * Loads the native library; the native methods used here and in UnityMessage need it loaded
     * before their first call.
     */
    public static void initNative() {
        System.loadLibrary("unity-agent");
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Runs the action at once on the main thread, otherwise queues it on the main handler; off the
     * main thread the action may not have run when this returns.
     */
    public static void postMainThread(@NonNull Runnable action) {
        if (isMainThread()) {
            action.run();
        } else {
            UnityAgent.getInstance().getMainHandler().post(action);
        }
    }

    /**
     * Sends with message code 0; a null response throws here rather than becoming a null native
     * pointer.
     */
    public static void sendPurchaseUpdated(@NonNull PurchaseResponse response) {
        UnityMessage.sendMessageWithNativeData(MessageRetain.PURCHASE_UPDATED, 0, Objects.requireNonNull(response));
    }

    /**
     * Same rule for each proxy getter: a null field, unset or cleared by a setter, yields
     * NONE_PROXY, never null.
     */
    public AdsProxy adsProxy() {
        return adsProxy == null ? NONE_PROXY : adsProxy;
    }

    public ConnectionProxy connectionProxy() {
        return connectionProxy == null ? NONE_PROXY : connectionProxy;
    }

    public CoreProxy coreProxy() {
        return coreProxy == null ? NONE_PROXY : coreProxy;
    }

    @NonNull
    public Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (UnityAgent.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public InAppProxy inAppProxy() {
        return inAppProxy == null ? NONE_PROXY : inAppProxy;
    }

    public boolean isUnityStarted() {
        return unityStarted;
    }

    public MediaProxy mediaProxy() {
        return mediaProxy == null ? NONE_PROXY : mediaProxy;
    }

    public OperateProxy operateProxy() {
        return operateProxy == null ? NONE_PROXY : operateProxy;
    }

    /**
     * Installs one collection as all six proxies; passing null clears every field, so each getter
     * returns NONE_PROXY again.
     */
    public void replaceAllProxy(@Nullable UnityAgentProxyCollection newProxy) {
        setAdsProxy(newProxy);
        setConnectionProxy(newProxy);
        setCoreProxy(newProxy);
        setInAppProxy(newProxy);
        setMediaProxy(newProxy);
        setOperateProxy(newProxy);
    }

    public void setAdsProxy(@Nullable AdsProxy adsProxy) {
        this.adsProxy = adsProxy;
    }

    public void setConnectionProxy(@Nullable ConnectionProxy connectionProxy) {
        this.connectionProxy = connectionProxy;
    }

    public void setCoreProxy(@Nullable CoreProxy coreProxy) {
        this.coreProxy = coreProxy;
    }

    public void setInAppProxy(@Nullable InAppProxy inAppProxy) {
        this.inAppProxy = inAppProxy;
    }

    public void setMediaProxy(@Nullable MediaProxy mediaProxy) {
        this.mediaProxy = mediaProxy;
    }

    public void setOperateProxy(@Nullable OperateProxy operateProxy) {
        this.operateProxy = operateProxy;
    }

    /**
     * Fire-and-forget dispatch: decodes the argument type each case expects from the creator and
     * forwards it with the current activity to the matching proxy.
     */
    public void unityCall(int type, @NonNull NativeDataCreator creator) {
        Activity activity = currentActivity();
        // Types without all of bits 24 to 27 set are not handled here; the connection proxy gets
        // the raw type and the undecoded creator.
        if (!isSysMethod(type)) {
            connectionProxy().unityCall(activity, type, creator);
            return;
        }
        String tempString;
        // A system type with no case here is dropped silently.
        switch (type) {
            case ConnectionRetain.HIDE_BANNER: {
                // If the creator yields no data, the proxy gets a null string instead of an
                // exception; the other string cases follow the same rule.
                StringNativeData stringNativeData = creator.create(StringNativeData.class);
                tempString = stringNativeData == null ? null : stringNativeData.data;
                adsProxy().hideBanner(activity, tempString);
            }
            break;
            case ConnectionRetain.SHOW_INTERSTITIAL: {
                StringNativeData stringNativeData = creator.create(StringNativeData.class);
                tempString = stringNativeData == null ? null : stringNativeData.data;
                adsProxy().showInterstitial(activity, tempString);
            }
            break;
            case ConnectionRetain.SHOW_BANNER: {
                StringNativeData stringNativeData = creator.create(StringNativeData.class);
                tempString = stringNativeData == null ? null : stringNativeData.data;
                adsProxy().showBanner(activity, tempString);
            }
            break;
            case ConnectionRetain.ON_EVENT: {
                // Event cases need their payload, so a missing one throws NullPointerException
                // instead of sending an empty event.
                OnEventNativeData onEventNativeData =
                        Objects.requireNonNull(creator.create(OnEventNativeData.class));
                operateProxy().onEvent(activity, onEventNativeData.platform,
                        onEventNativeData.event);
            }
            break;
            case ConnectionRetain.ON_EVENT_PLUS: {
                OnEventPlusNativeData onEventPlusNativeData =
                        Objects.requireNonNull(creator.create(OnEventPlusNativeData.class));
                StringMapNativeData stringMapNativeData = onEventPlusNativeData.data;
                // The inner map may be absent; the proxy then receives a null map while platform
                // and event are still passed.
                Map<String, String> map = stringMapNativeData == null ? null :
                        stringMapNativeData.data;
                operateProxy().onEvent(activity, onEventPlusNativeData.platform,
                        onEventPlusNativeData.event, map);
            }
            break;
            case ConnectionRetain.FEEDBACK: {
                StringNativeData stringNativeData = creator.create(StringNativeData.class);
                tempString = stringNativeData == null ? null : stringNativeData.data;
                operateProxy().feedback(activity, tempString);
            }
            break;
            case ConnectionRetain.RATE: {
                StringNativeData stringNativeData = creator.create(StringNativeData.class);
                tempString = stringNativeData == null ? null : stringNativeData.data;
                operateProxy().rate(activity, tempString);
            }
            break;
            case ConnectionRetain.ON_EVENT_PLUS_2: {
                OnEventPlus2NativeData onEventPlus2NativeData =
                        Objects.requireNonNull(creator.create(OnEventPlus2NativeData.class));
                NativeMapNativeData nativeMapNativeData = onEventPlus2NativeData.data;
                Map<String, Object> map = nativeMapNativeData == null ? null :
                        nativeMapNativeData.data;
                operateProxy().onEventPlus(activity, onEventPlus2NativeData.platform,
                        onEventPlus2NativeData.event, map);
            }
            break;
            case ConnectionRetain.AGREEMENT: {
                AgreementData agreementData =
                        Objects.requireNonNull(creator.create(AgreementData.class));
                coreProxy().agreement(activity, agreementData.type, agreementData.message);
            }
            break;
        }
    }

    /**
     * Like unityCall, but for actions that finish later; each call hands the proxy the caller's
     * Callback wrapped in a UnityAgentCallbackImpl.
     */
    public void unityCallCallback(int type, @NonNull NativeDataCreator creator,
                                  @NonNull Callback callback) {
        Activity activity = currentActivity();
        if (!isSysMethod(type)) {
            connectionProxy().unityCallCallback(activity, type, creator, callback);
            return;
        }
        String tempString;
        switch (type) {
            case ConnectionRetain.IN_APP_BUY: {
                // Unlike the other cases, this result is read without a null check, so missing
                // data surfaces as a NullPointerException on the field access.
                InternalLaunchBuyData internalLaunchBuyData = creator.create(InternalLaunchBuyData.class);
                inAppProxy().onBuy(activity, internalLaunchBuyData.sku, internalLaunchBuyData.productType,
                        new UnityAgentCallbackImpl<>(callback));
            }
            break;
            case ConnectionRetain.SHOW_INCENTIVE_VIDEO: {
                StringNativeData stringNativeData = creator.create(StringNativeData.class);
                tempString = stringNativeData == null ? null : stringNativeData.data;
                adsProxy().showIncentiveVideo(activity, tempString,
                        new UnityAgentCallbackImpl<>(callback));
            }
            break;
            case ConnectionRetain.IN_APP_QUERY_PURCHASES: {
                IntNativeData intNativeData =
                        Objects.requireNonNull(creator.create(IntNativeData.class));
                inAppProxy().onQueryPurchases(activity, intNativeData.data,
                        new UnityAgentCallbackImpl<>(callback));
            }
            break;
            case ConnectionRetain.IN_APP_QUERY_DETAILS: {
                QueryDetailsNativeData queryDetailsNativeData =
                        Objects.requireNonNull(creator.create(QueryDetailsNativeData.class));
                // Both the payload and its sku list must be present; the list is copied into a new
                // ArrayList before it reaches the proxy.
                inAppProxy().onQueryDetails(activity, queryDetailsNativeData.type,
                        new ArrayList<>(Objects.requireNonNull(queryDetailsNativeData.skus)),
                        new UnityAgentCallbackImpl<>(callback));
            }
            break;
        }
    }

    /**
     * Synchronous query whose answer is wrapped as NativeData for the caller; non-system types
     * return whatever the connection proxy returns.
     */
    @Nullable
    public NativeData unityCallReturn(int type, @NonNull NativeDataCreator creator) {
        Activity activity = currentActivity();
        if (!isSysMethod(type)) {
            return connectionProxy().unityCallReturn(activity, type, creator);
        }
        switch (type) {
            case ConnectionRetain.HAS_INTERSTITIAL: {
                return new BooleanNativeData(adsProxy().hasInterstitial(activity));
            }
            case ConnectionRetain.HAS_INCENTIVE_VIDEO: {
                return new BooleanNativeData(adsProxy().hasIncentiveVideo(activity));
            }
            case ConnectionRetain.GET_ONLINE_PARAM: {
                // The key payload is required; the returned string, which may be null, is wrapped
                // as given.
                return new StringNativeData(adsProxy().getOnlineParam(activity,
                        Objects.requireNonNull(creator.create(StringNativeData.class)).data));
            }
            case ConnectionRetain.HAS_BANNER: {
                return new BooleanNativeData(adsProxy().hasBanner(activity));
            }
            case ConnectionRetain.BANNER_HEIGHT: {
                // Absent data counts as portrait: a null result makes isLandScape false.
                BooleanNativeData data = creator.create(BooleanNativeData.class);
                boolean isLandScape = data != null && data.data;
                return new FloatNativeData(adsProxy().getBannerHeight(activity, isLandScape));
            }
        }
        // Reached for system types with no case above.
        return null;
    }

    /**
     * Every method is final and defers to the interface default, so the fallback's behaviour is
     * fixed by UnityAgentProxyCollection alone.
     */
    public static final class NoneProxy implements UnityAgentProxyCollection {

        private NoneProxy() {
        }

        @Override
        public final void agreement(Activity activity, int type, String message) {
            UnityAgentProxyCollection.super.agreement(activity, type, message);
        }

        @Override
        public final void feedback(Activity activity, String message) {
            UnityAgentProxyCollection.super.feedback(activity, message);
        }

        @Override
        public final float getBannerHeight(Activity activity, boolean isLandScape) {
            return UnityAgentProxyCollection.super.getBannerHeight(activity, isLandScape);
        }

        @Override
        public final ShareRectI getNotchScreenOffset(Activity activity, int width, int height) {
            return UnityAgentProxyCollection.super.getNotchScreenOffset(activity, width, height);
        }

        @Nullable
        @Override
        public final String getOnlineParam(Activity activity, String key) {
            return UnityAgentProxyCollection.super.getOnlineParam(activity, key);
        }

        @Override
        public final boolean hasBanner(Activity activity) {
            return UnityAgentProxyCollection.super.hasBanner(activity);
        }

        @Override
        public final boolean hasIncentiveVideo(Activity activity) {
            return UnityAgentProxyCollection.super.hasIncentiveVideo(activity);
        }

        @Override
        public final boolean hasInterstitial(Activity activity) {
            return UnityAgentProxyCollection.super.hasInterstitial(activity);
        }

        @Override
        public final void hideBanner(Activity activity, String placementId) {
            UnityAgentProxyCollection.super.hideBanner(activity, placementId);
        }

        @Override
        public final void onBuy(Activity activity, String sku, int productType,
                                UnityAgentCallback callback) {
            UnityAgentProxyCollection.super.onBuy(activity, sku, productType, callback);
        }

        @Override
        public final void onEvent(Activity activity, int eventPlatform, String event) {
            UnityAgentProxyCollection.super.onEvent(activity, eventPlatform, event);
        }

        @Override
        public final void onEvent(Activity activity, int eventPlatform, String event,
                                  @Nullable Map<String, String> map) {
            UnityAgentProxyCollection.super.onEvent(activity, eventPlatform, event, map);
        }

        @Override
        public final void onEventPlus(Activity activity, int eventPlatform, String event,
                                      @Nullable Map<String, Object> map) {
            UnityAgentProxyCollection.super.onEventPlus(activity, eventPlatform, event, map);
        }

        @Override
        public final void onQueryDetails(Activity activity, int type, List<String> skus,
                                         UnityAgentCallback<ProductsResult> callback) {
            UnityAgentProxyCollection.super.onQueryDetails(activity, type, skus, callback);
        }

        @Override
        public final void onQueryPurchases(Activity activity, int type,
                                           UnityAgentCallback callback) {
            UnityAgentProxyCollection.super.onQueryPurchases(activity, type, callback);
        }

        @Override
        public final void rate(Activity activity, String message) {
            UnityAgentProxyCollection.super.rate(activity, message);
        }

        @Override
        public final void returnHome(Activity activity, int returnType, long returnData) {
            UnityAgentProxyCollection.super.returnHome(activity, returnType, returnData);
        }

        @Override
        public final void save(Activity activity, String source, int type, boolean isLandscape) {
            UnityAgentProxyCollection.super.save(activity, source, type, isLandscape);
        }

        @Override
        public final void share(Activity activity, String source, int type,
                                @Platform int platform, boolean isLandscape) {
            UnityAgentProxyCollection.super.share(activity, source, type, platform, isLandscape);
        }

        @Override
        public final void showBanner(Activity activity, String message) {
            UnityAgentProxyCollection.super.showBanner(activity, message);
        }

        @Override
        public final void showIncentiveVideo(Activity activity, String placementId,
                                             UnityAgentCallback callback) {
            UnityAgentProxyCollection.super.showIncentiveVideo(activity, placementId, callback);
        }

        @Override
        public final void showInterstitial(Activity activity, String placementId) {
            UnityAgentProxyCollection.super.showInterstitial(activity, placementId);
        }

        @Override
        public final void unityCall(Activity activity, int type, NativeDataCreator creator) {
            UnityAgentProxyCollection.super.unityCall(activity, type, creator);
        }

        @Override
        public final void unityCallCallback(Activity activity, int type, NativeDataCreator creator,
                                            Callback callback) {
            UnityAgentProxyCollection.super.unityCallCallback(activity, type, creator, callback);
        }

        @Nullable
        @Override
        public final NativeData unityCallReturn(Activity activity, int type,
                                                NativeDataCreator creator) {
            return UnityAgentProxyCollection.super.unityCallReturn(activity, type, creator);
        }

        @Override
        public final void unityStarted(Activity activity) {
            UnityAgentProxyCollection.super.unityStarted(activity);
        }
    }

    /**
     * One-shot reply handle: key and token identify the pending call and are passed back unchanged
     * with the result pointer.
     */
    public static class Callback {

        private final int key;
        private final long token;
        /**
         * Volatile so a call on another thread sees that the reply was already sent.
         */
        private volatile boolean called = false;

        public Callback(int key, long token) {
            this.token = token;
            this.key = key;
        }

        /**
         * A second call throws IllegalStateException, whatever data it carries.
         */
        public final <T extends NativeData> void call(@Nullable T data) {
            if (called) {
                throw new IllegalStateException("Do not call multiple times.");
            }
            called = true;
            // Null data is reported as pointer 0 rather than as a written value.
            if (data == null) {
                GameUtils.nAm(key, token, 0);
                return;
            }
            NativeDataWriter nativeDataWriter = new NativeDataWriter();
            data.writer(nativeDataWriter);
            // The pointer is taken with move before the writer is destroyed and is then handed on
            // to nAm.
            long ptr = nativeDataWriter.move();
            nativeDataWriter.destroy();
            GameUtils.nAm(key, token, ptr);
        }
    }

    /**
     * Values are powers of two (1, 2, 4, 8) so several platforms combine into one bit mask checked
     * with includeEventPlatform.
     */
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventPlatform {
        int ADJUST = 1;
        int FIREBASE = 2;
        int UMENG = 4;
        int FINE_BOOST = 8;
    }

    /**
     * Share target codes, used for the platform parameter of share.
     */
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
        int NONE = 0;
        int INSTAGRAM = 1;
        int FACEBOOK = 2;
        int MORE = 3;
    }

    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Media {
        int IMAGE = 1;
        int VIDEO = 2;
    }

    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReturnState {
        int NORMAL = 0;
        int EXIT = 1;
        int REFRESH = 2;
        int ERROR = 3;
    }

    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InAppProductType {
        int CONSUME = 1;
        int SUBSCRIBE = 2;
        int NON_CONSUME = 3;
    }

    /**
     * Proxy slots, each null until set; read them only through the getters to get the NONE_PROXY
     * fallback.
     */
    private AdsProxy adsProxy;
    private ConnectionProxy connectionProxy;
    private CoreProxy coreProxy;
    private InAppProxy inAppProxy;
    private MediaProxy mediaProxy;
    private OperateProxy operateProxy;
    /**
     * Public and writable from anywhere; isUnityStarted only reads it.
     */
    public boolean unityStarted = false;
    /**
     * Set to true by UnityAgentLoader.inject; the onCreate path leaves it false.
     */
    public boolean injectMode = false;
    private Handler mainHandler;

    /**
     * True only when every bit of target is in scope: scope 3 with target 2 gives true, target 4
     * gives false, target 6 gives false because bit 4 is missing, and target 0 is always true.
     */
    public static boolean includeEventPlatform(int scope, int target) {
        return (scope & target) == target;
    }

    /**
     * True only when all four bits of 0xF000000 are set: 0x0F000001 is a system type, while
     * 0x01000000 is not.
     */
    private boolean isSysMethod(int type) {
        return (type & 0xF000000) == 0xF000000;
    }
}
