/*
 * Starts and coordinates the app's ad, analytics, attribution, feedback and purchase-verification
 * SDKs as one singleton behind SdkXComponent. init(Application) must run first: it records the
 * app, reads the sdkX strings, configures and starts AppLovin MAX, and decides whether the
 * remaining components wait for MAX consent. launchFlow then runs the requested launch steps in
 * order through runSequence; only SHOW_POLICY does real work, and when every step agrees the
 * deferred initialisation, ad start and splash follow. pendingAction and the isXxxInited flags
 * connect the asynchronous AppLovin callback with the launch steps. cacheEvents buffers events and
 * properties until firePendingAnalyseEvents replays them for one endpoint.
 */
package com.ixtafen.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.ixtafen.ad.card.IxtafenAdCard
import com.ixtafen.dialog.rate.IxtafenRateDialog
import com.ixtafen.feedback.Feedback
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.interf.OnPrivatePolicyClickListener
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.SdkXComponent
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.ralvodex.sdk.purchase.VerifyHelper

import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

object SdkX : SdkXComponent {

    /**
     * Assigned in init; the UMENG branch of trackEvent passes it to MobclickAgent, so init must
     * run before any Umeng event is sent.
     */
    private lateinit var app: Application
    /**
     * Overwritten by the last element of a non-empty launch sequence and reported to the callback
     * when every step agrees.
     */
    private var lastLaunchAction = LaunchAction.SHOW_POLICY
    /**
     * Cleared when the policy dialog has to be shown, so finishing the sequence in that session
     * does not show the splash ad.
     */
    private var showSplash = true
    private var channelName = "Google Play" // 投放渠道名（无法从ApplicationInfo读取到时的默认值）
    /**
     * Set by the non-CMP branch of showPolicy, which has already called deferInit; runSequence
     * then skips deferInit and only starts Ads.
     */
    private var isDeferInited = false
    @Volatile
    private var isUsingMaxCMP = false
    @Volatile
    private var initYFWhenLaunchComplete = false
    @Volatile
    private var hasUmeng = false // 是否接入了友盟并配置了AppID
    @Volatile
    var isApplovinInited = false
    @Volatile
    private var isUmengInited = false
    @Volatile
    private var isAdjustInited = true
    @Volatile
    internal var isAdCardInited = false
    /**
     * Created in launchFlow only when a valid google_app_id resource exists; while it is null,
     * Firebase events and properties are dropped and getOnlineParam returns "".
     */
    internal var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Copy-on-write, so the flush can filter a snapshot while other threads keep adding entries
     * without a ConcurrentModificationException.
     */
    private val cacheEvents = CopyOnWriteArrayList<CacheEvent>()
    override val uniqueId: String get() = getUniqueId()
    override val channel: String
        get() = channelName

    // 可延迟的初始化
    private fun deferInit(activity: AppCompatActivity, handled: Boolean, isAgree: Boolean = false) {
        // Remote config is fetched with a 3600-second minimum interval, so within an hour
        // fetchAndActivate reuses cached values. Calls with (handled=true, isAgree=false) made
        // before the policy dialog run only this part.
        if (firebaseAnalytics != null && (isAgree || handled)) {
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build())
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        }

        // Runs on acceptance (isAgree) or after the dialog's onAccept (handled=false); the
        // pre-dialog call skips it, so Umeng stays off until the user answers.
        if (isAgree || !handled) {
            initUmeng(activity)
            firePendingAnalyseEvents(EventEndPoint.UMENG)

            // Only when MAX is ready; otherwise the pendingAction set in runSequence starts Ads
            // from the AppLovin callback.
            if (isApplovinInited) Ads.init(activity)
        }
    }

    /**
     * Marks UMENG or ADJUST ready before replaying, so the replayed trackEvent calls reach the SDK
     * instead of being cached again. No flag is set for YF; its replay depends on
     * isEventTrackerInited().
     */
    private fun firePendingAnalyseEvents(endPoint: EventEndPoint) {
        if (endPoint == EventEndPoint.UMENG) {
            isUmengInited = true
        } else if (endPoint == EventEndPoint.ADJUST) {
            isAdjustInited = true
        }
        if (cacheEvents.isNotEmpty()) {
            val events = cacheEvents.filter { it.endPoint == endPoint }
            for (event in events) {
                if (event.isEvent) {
                    trackEvent(endPoint, event.key, event.params)
                } else {
                    // Property entries come only from setUserProperty, whose value is non-null, so
                    // the !! holds for them.
                    setUserProperty(endPoint, event.key, event.value!!)
                }
            }
            // Removes only the entries replayed for this endpoint; cached entries for other
            // endpoints stay.
            cacheEvents.removeAll(events.toSet())
        }
    }

    /**
     * A single slot where the last writer wins. The AppLovin init callback runs it once and clears
     * it, after isApplovinInited is already true.
     */
    var pendingAction: (() -> Unit)? = null

    /**
     * Walks the steps recursively: each step's callback either moves to index + 1 or, on refusal,
     * reports that step's action with false and stops. For [SHOW_POLICY, LOGIN], policy agrees,
     * then skipAction agrees, then index 2 equals size and the completion branch reports LOGIN,
     * true. An empty list goes straight to completion.
     */
    internal fun runSequence(
        bars: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
        index: Int,
        activity: AppCompatActivity,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        if (index < bars.size) {
            bars[index].first(activity) { isAgree ->
                if (isAgree) {
                    runSequence(bars, index + 1, activity, callback)
                } else {
                    callback(bars[index].second, false)
                }
            }
        } else {
            // isDeferInited means showPolicy already ran deferInit, so only Ads still needs
            // starting.
            if (isDeferInited) {
                if (isApplovinInited) Ads.init(activity)
            } else {
                deferInit(activity, true, true)
            }
            // Without MAX the ad start is queued for the AppLovin callback. With MAX, the splash
            // is posted to the main thread unless the policy dialog was shown this session.
            if (!isApplovinInited) {
                pendingAction = { Ads.init(activity) }
            } else if (showSplash) {
                ContextCompat.getMainExecutor(activity).execute {
                    Ads.showSplashIfAvailable(true)
                }
            }
            Ads.setFirstLaunch(false)
            // YF waits until here only in the first-run MAX consent case; its cached events are
            // replayed right after.
            if (initYFWhenLaunchComplete) {
                activity.initYF()
                firePendingAnalyseEvents(EventEndPoint.YF)
            }

            activity.trackAutoEventIfNeed()

            callback(lastLaunchAction, true)
        }
    }

    /**
     * The ad card starts only with a valid sdkX_ixtafen_app_id and reuses the resolved channel.
     * isAdCardInited is set after init returns, so it stays false if init throws first.
     */
    internal fun initRemovableComponent(context: Context) {
        getSdkXString("sdkX_ixtafen_app_id").takeIf { isValid(it) }?.let { appId ->
            safeRun {
                if (isLoggable() || isTest()) {
                    IxtafenCore.setDebug(true)
                    IxtafenAdCard.setDebug(true)
                }
                IxtafenAdCard.init(context, appId, channel)
                isAdCardInited = true
                log("IxtafenAdCard inited")
            }
        }

        safeRun {
            VerifyHelper.getInstance().init(context)
        }
    }

    /**
     * Order matters: app and the sdkX strings must be set before any getSdkXString call, and the
     * channel before initRce passes it to IxtafenAdCard.
     */
    fun init(context: Application) {
        app = context

        readSdkxStrings(context)

        registerNetworkCallback(context)
        val pkgManager = context.packageManager
        val appInfo = pkgManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Without APP_STORE meta-data the default channel name is kept. A non-string value such as
        // an integer is stored through toString.
        appInfo.metaData?.takeIf { it.containsKey("APP_STORE") }?.let {
            channelName = it["APP_STORE"].toString()
            setExtraOverseaChannel(channelName)
        }

        isUsingMaxCMP = getSdkXString("sdkX_max_cmp").toBoolean()

        hasUmeng = isValid(getSdkXString("sdkX_umengId"))

        val settings = AppLovinSdkSettings(context)
        // Turns off AppLovin's exception handler; the creative debugger is also turned off outside
        // test builds.
        settings.isExceptionHandlerEnabled = false
        if (!isTest()) {
            settings.isCreativeDebuggerEnabled = false
        }
        resolveAdIds(context)?.let {
            settings.initializationAdUnitIds = it
        }
        // MAX shows its own terms and privacy flow using sdkX_policy_url, and the terms link only
        // when sdkX_terms_url is valid.
        if (isUsingMaxCMP) {
            settings.termsAndPrivacyPolicyFlowSettings.isEnabled = true
            // Specify the privacy policy's URL
            settings.termsAndPrivacyPolicyFlowSettings.privacyPolicyUri =
                Uri.parse(getSdkXString("sdkX_policy_url"))
            // The terms' URL is optional
            getSdkXString("sdkX_terms_url")
                .takeIf { isValid(it) }?.let {
                    settings.termsAndPrivacyPolicyFlowSettings.termsOfServiceUri = Uri.parse(it)
                }

            // Properly configure debug user's geography to initialize the TOS/PP flow.
            if (isTest()) {
                settings.termsAndPrivacyPolicyFlowSettings.setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR)
            }
        }
        // True only on a run with the MAX flow where isAcceptPolicy2 is not stored yet. Then the
        // removable components wait for the AppLovin callback and YF waits for the launch
        // sequence; on later runs both start immediately.
        val usingMaxPresenter = isUsingMaxCMP && !prefs(context).getBoolean("isAcceptPolicy2", false)
        initYFWhenLaunchComplete = usingMaxPresenter
        val initRce = { initRemovableComponent(context) }
        AppLovinSdk.getInstance(settings, context).run {
            mediationProvider = "max"
            // Inside the callback: removable components start first in the deferred case, then the
            // Google DMA consent signal based on whether the user is in a GDPR region.
            initializeSdk { amConfig ->
                // 使用MAX CMP且尚未同意过时，等SDK初始化完成后再初始化其余组件
                if (usingMaxPresenter) {
                    initRce()
                }

                trackGoogleDMA(context, amConfig.consentFlowUserGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR)

                // The flag is set before pendingAction runs, so a launch sequence resumed from it
                // sees MAX as ready and shows the splash instead of queuing again.
                isApplovinInited = true
                pendingAction?.invoke()
                pendingAction = null
                // Sent only to this app's own package, so receivers in other apps do not get it.
                with(Intent("APPLOVIN_INITIALIZED").apply {
                    `package` = context.packageName
                }) {
                    context.sendBroadcast(this)
                }
                log("AppLovinSdk inited")
            }
        }

        initAnalysis(context, false, true, !usingMaxPresenter)
        initAdjust(context)

        // The lifecycle observer is registered after the SDKs are started.
        context.registerActivityLifecycleCallbacks(SdkLifecycleObserver())

        if (!usingMaxPresenter) {
            initRce()
        }
    }

    /**
     * YF properties are cached until the tracker is ready and Firebase ones are stringified;
     * properties for any other endpoint are dropped, not cached.
     */
    override fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
        when (endPoint) {
            EventEndPoint.YF -> if (isEventTrackerInited()) {
                yfSetUserProperty(key, value)
            } else {
                cacheEvents.add(CacheEvent(false, endPoint, key, null, value))
            }
            EventEndPoint.FIREBASE -> firebaseAnalytics?.setUserProperty(key, value.toString())
            else -> {

            }
        }
    }

    /**
     * Events are sent directly when the endpoint is ready and cached otherwise. Firebase and Umeng
     * events are dropped when their SDK is missing or has no app id. Adjust receives only the
     * event key, never params.
     */
    override fun trackEvent(endPoint: EventEndPoint, key: String, params: Map<String, Any>?) {
        when (endPoint) {
            EventEndPoint.YF -> if (isEventTrackerInited()) {
                YFDataAgent.trackEvents(key, params)
            } else {
                cacheEvents.add(CacheEvent(true, endPoint, key, params))
            }
            EventEndPoint.ADJUST -> if (isAdjustInited) {
                val event = AdjustEvent(key)
                Adjust.trackEvent(event)
            } else {
                cacheEvents.add(CacheEvent(true, endPoint, key, params))
            }
            EventEndPoint.FIREBASE -> firebaseAnalytics?.run {
                logEvent(key, if (params == null) Bundle() else bundleOf(*params.toList().toTypedArray()))
            }
            EventEndPoint.UMENG -> if (hasUmeng) {
                if (isUmengInited) {
                    // Non-empty params use onEventObject; null or empty params fall back to
                    // onEvent with the key alone.
                    params.takeIf { !it.isNullOrEmpty() }?.run {
                        MobclickAgent.onEventObject(app, key, this)
                    } ?: run {
                        MobclickAgent.onEvent(app, key)
                    }
                } else {
                    cacheEvents.add(CacheEvent(true, endPoint, key, params))
                }
            }
            else -> {

            }
        }
    }

    override fun getOnlineParam(key: String): String = when {
        firebaseAnalytics == null -> ""
        else -> FirebaseRemoteConfig.getInstance().getString(key)
    }

    override fun checkNetworkAvailable(activity: Activity): Boolean = checkNetwork(activity)

    override fun launchFlow(
        activity: AppCompatActivity,
        launchCheckSequence: List<LaunchAction>?,
        callback: (action: LaunchAction, isActionResult: Boolean) -> Unit
    ) {
        // currentActivity is later used by showAdCard, hasAdCard and showFeedback.
        currentActivity = activity
        // A null sequence means policy only; an empty list is kept, so the sequence completes at
        // once.
        val sequence = launchCheckSequence ?: listOf(LaunchAction.SHOW_POLICY)
        val bars = mapOf(
            LaunchAction.CHECK_PERMISSIONS to ::skipAction,
            LaunchAction.SHOW_POLICY to ::showPolicy,
            LaunchAction.LOGIN to ::skipAction,
            LaunchAction.CHECK_REAL_NAME to ::skipAction,
            LaunchAction.CHECK_GAME_TIME to ::skipAction,
        )
        // Without this, the completion callback reports SHOW_POLICY, or the last action from an
        // earlier launch.
        if (sequence.isNotEmpty()) {
            lastLaunchAction = sequence.last()
        }

        // 存在google_app_id资源代表gms已集成
        safeRun {
            StringResourceValueReader(activity).getString("google_app_id").takeIf { isValid(it) }?.let {
                firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            }
        }

        // The !! requires every action in the sequence to be one of the five keys above.
        runSequence(sequence.map { bars[it]!! to it }, 0, activity, callback)
    }

    /**
     * With MAX consent, the step waits until AppLovin is ready unless acceptance is already
     * stored. Otherwise it shows the policy dialog unless either acceptance record exists; exiting
     * reports refusal and stops the sequence.
     */
    internal fun showPolicy(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        if (isUsingMaxCMP) {
            val isAcceptPolicy2 = prefs(activity).getBoolean("isAcceptPolicy2", false)
            if (isApplovinInited || isAcceptPolicy2) {
                callback(true)
            } else {
                // Runs from the AppLovin callback: acceptance is stored only after MAX has
                // finished its own consent flow.
                pendingAction = {
                    prefs(activity).edit {
                        putBoolean("isAcceptPolicy2", true)
                    }
                    callback(true)
                }
            }
        } else {
            isDeferInited = true
            val isAcceptPolicy = prefs(activity).getBoolean("isAcceptPolicy", false)
            if (!EwPolicySDK.isAcceptedPrivatePolicy(activity) && !isAcceptPolicy) {
                showSplash = false
                // Before the dialog: remote config only; Umeng and ads wait for the onAccept call
                // below.
                deferInit(activity, true, false)
                show2(EwPolicySDK.createPrivatePolicyDialog(activity).setPublishArea(2)
                    .setOnPrivatePolicyClickListener(object : OnPrivatePolicyClickListener {
                        override fun onAccept() {
                            prefs(activity).edit {
                                putBoolean("isAcceptPolicy", true)
                            }
                            deferInit(activity, false, false)
                            callback(true)
                        }

                        override fun onExit() {
                            UMConfigure.submitPolicyGrantResult(activity, false)
                            callback(false)
                        }
                    }))
            } else {
                deferInit(activity, true, true)
                callback(true)
            }
        }
    }

    internal fun skipAction(activity: AppCompatActivity, callback: (Boolean) -> Unit) {
        callback(true)
    }

    /**
     * Does nothing until the ad card is ready. Global variables are set before show so the card
     * can use them.
     */
    override fun showAdCard(eventParams: Map<String, Any>) {
        if (isAdCardInited) {
            currentActivity.runOnUiThread {
                for (param in eventParams) {
                    IxtafenAdCard.setGlobalVariable(param.key, param.value)
                }
                IxtafenAdCard.show(currentActivity)
            }
        }
    }

    override fun exit(activity: Activity, callback: () -> Unit) {
        super.exit(activity, callback)
    }

    /**
     * With MAX consent, the policy URL opens in an external viewer, and only if some activity
     * resolves the intent.
     */
    override fun showPrivatePolicy(activity: Activity) {
        if (isUsingMaxCMP) {
            Intent(Intent.ACTION_VIEW, Uri.parse(getSdkXString("sdkX_policy_url"))).run {
                if (resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(this)
                }
            }
        } else {
            showDialog(activity, true)
        }
    }

    /**
     * Falls back to showDialog when MAX consent is off or no valid terms URL is configured.
     */
    override fun showTerms(activity: Activity) {
        if (isUsingMaxCMP && isValid(getSdkXString("sdkX_terms_url"))) {
            Intent(Intent.ACTION_VIEW, Uri.parse(getSdkXString("sdkX_terms_url"))).run {
                if (resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(this)
                }
            }
        } else {
            showDialog(activity, false)
        }
    }

    override fun hasAdCard(): Boolean = isAdCardInited && IxtafenAdCard.hasAd(currentActivity)

    /**
     * Needs an AppCompatActivity and both ixtafen credentials. The popup event goes to YF first,
     * where it is cached if the tracker is not ready.
     */
    override fun showRateDialog(activity: Activity, force: Boolean) {
        val ac = (activity as? AppCompatActivity) ?: run {
            loge("activity is not AppCompatActivity")
            return
        }
        val appId = getSdkXString("sdkX_ixtafen_app_id")
        val appSecret = getSdkXString("sdkX_ixtafen_app_secret")
        if (isValid(appId) && isValid(appSecret)) {
            trackEvent(EventEndPoint.YF, "popup_window", mapOf("popup_id" to "rate"))
            ac.runOnUiThread {
                IxtafenRateDialog.Builder().build(ac, appId, appSecret, force)
                    .setListener(object : IxtafenRateDialog.OnRateDialogListener {
                        override fun onRate(flags: Int) {
                            trackEvent(EventEndPoint.YF, "button_click", mapOf("button_id" to "rate", "flags" to "$flags"))
                        }
                    })
                    .show()
            }
        } else {
            loge("miss ixtafen_app_id or ixtafen_app_secret")
        }
    }

    override fun showFeedback() {
        val ac = (currentActivity as? AppCompatActivity) ?: run {
            loge("currentActivity is not AppCompatActivity")
            return
        }
        val appId = getSdkXString("sdkX_ixtafen_app_id")
        val appSecret = getSdkXString("sdkX_ixtafen_app_secret")
        if (isValid(appId) && isValid(appSecret)) {
            // Read from the package manager before switching to the UI thread.
            val versionName = ac.packageManager.getPackageInfo(ac.packageName, 0).versionName
            ac.runOnUiThread {
                Feedback.show(
                    ac,
                    versionName,
                    appId, appSecret
                )
            }
        } else {
            loge("miss ixtafen_app_id or ixtafen_app_secret")
        }
    }

    /**
     * Locale.ROOT keeps the type string's lowercasing independent of the device language. The last
     * argument is passed as null.
     */
    override fun verifyPurchase(purchase: Purchase) {
        VerifyHelper.getInstance().run {
            with(purchase) {
                verifyPurchase(
                    type.toString().lowercase(Locale.ROOT), skuId, price, priceMicros, currencyCode,
                    orderId, purchaseToken, purchaseTime, null
                )
            }
        }
    }
}
