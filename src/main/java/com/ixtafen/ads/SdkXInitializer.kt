/*
 * Runs once at app startup through AndroidX App Startup: create calls init, which connects
 * AdsManager and SdkXManager to their injectors, loads each listed sdkX_ string resource into
 * SdkX.properties, and derives more settings from those values. The properties then drive the
 * AppLovin settings (initial ad unit ids chosen by device RAM or country, and the consent flow),
 * Adjust setup, and the registration of Adjust and Umeng lifecycle callbacks. State is shared
 * through the SdkX and SdkXManager singletons, so the properties must be loaded before any
 * getProperty call below. The AdCardInitTask runs here only when no policy prompt is pending;
 * otherwise it is handed only to the AppLovin init listener.
 */
package com.ixtafen.ads

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.Initializer
import app.ads.AdjustLifecycleCallbacks
import app.ads.AdsManager
import app.ads.AppLovinInitListener
import app.ads.AdCardInitTask
import app.ads.HotLaunchTracker
import app.ads.NetworkStateCallback
import app.ads.SdkX
import app.ads.networkNameMap
import app.ads.SdkXManager
import app.ads.UmengLifecycleCallbacks
import com.ixtafen.android.telemetry.PredictionLocation
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.ixtafen.lib.sdk.R
import com.ixtafen.sdkx.InternalApi
import com.ixtafen.sdkx.injectAdsComponent
import com.ixtafen.sdkx.injectSdkXComponent
import com.umeng.analytics.MobclickAgent
import com.ralvodex.sdk.purchase.GIAPConfig
import kotlin.math.roundToInt

/**
 * [Sdk] 初始化 provider.
 */
@InternalApi
class SdkXInitializer : Initializer<SdkXInitializer> {
    /**
     * Order matters here: the injectors and SdkXManager.app are set first, then the properties are
     * filled, and only after that do the SDK setups below read them.
     */
    private fun init(context: Context) {
        injectAdsComponent(AdsManager)
        injectSdkXComponent(SdkXManager)
        val application = context.applicationContext as Application
        SdkXManager.app = application
        var flag = SdkX.skipNextAutoShow
        val array = listOf(
            "sdkX_videoId",
            "sdkX_interstitialId",
            "sdkX_bannerId",
            "sdkX_splashId",
            "sdkX_nativeId",
            "sdkX_appId",
            "sdkX_appKey",
            "sdkX_appSecret",
            "sdkX_adLtvKey",
            "sdkX_mediaId",
            "sdkX_admobId",
            "sdkX_facebookId",
            "sdkX_umengId",
            "sdkX_umengPushSecret",
            "sdkX_adjustId",
            "sdkX_easId",
            "sdkX_splashDesc",
            "sdkX_splashTitle",
            "sdkX_videoBizId",
            "sdkX_interstitialBizId",
            "sdkX_bannerBizId",
            "sdkX_splashBizId",
            "sdkX_amazon_appId",
            "sdkX_amazon_bannerId",
            "sdkX_amazon_bannerId2",
            "sdkX_hotInterstitialId",
            "sdkX_admob_splashId",
            "sdkX_mintegral_appId",
            "sdkX_mintegral_appKey",
            "sdkX_pangle_appId",
            "sdkX_ixtafen_app_id",
            "sdkX_account",
            "sdkX_custom_account",
            "sdkX_custom_email",
            "sdkX_single_activity",
            "sdkX_policy_checkbox",
            "sdkX_initAdUnitIds",
            "sdkX_anti_addiction",
            "sdkX_max_cmp",
            "sdkX_policy_url",
            "sdkX_terms_url",
            "sdkX_ads_revenue_not_track",
            "sdkX_adjustTracker",
            "sdkX_check_app_update",
            "sdkX_facebookToken",
            "sdkX_ixtafen_app_secret",
        )
        // The package that owns R.string.dummy_string serves as the namespace for the by-name
        // resource lookups below.
        val resources = application.resources
        val packageName = resources.getResourcePackageName(
            R.string.dummy_string
        )
        // getIdentifier returns 0 for a missing resource, so every listed key ends up in
        // properties, holding an empty string when the app does not define it.
        array.forEach { item ->
            SdkX.properties[item] = resources.getIdentifier(
                item,
                "string",
                packageName
            ).let { id ->
                if (id == 0) {
                    ""
                } else {
                    resources.getString(id)
                }
            }
        }
        // When the app does not set sdkX_single_activity, the value is inferred: it becomes "true"
        // if any of the game-engine classes below can be loaded, and "false" otherwise.
        if (!SdkX.isValidValue(SdkX.properties["sdkX_single_activity"]!!)) {
            var singleActivity = false
            for (className in arrayOf(
                "com.unity3d.player.UnityPlayer",
                "org.cocos2dx.lib.Cocos2dxActivity",
                "org.egret.egretnativeandroid.EgretNativeAndroid",
            )) {
                // The flag is set only if Class.forName returns without throwing, because the
                // assignment comes after it in the same block.
                SdkX.runSafely {
                    Class.forName(className)
                    singleActivity = true
                }
                if (singleActivity) {
                    break
                }
            }
            SdkX.properties["sdkX_single_activity"] = singleActivity.toString()
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(HotLaunchTracker())
        (application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).apply {
            // The current connection state is read once here; later changes reach the callback
            // that is registered just below with a default request.
            SdkX.executeImmediately = activeNetworkInfo?.isConnected ?: false
            registerNetworkCallback(
                NetworkRequest.Builder().build(),
                NetworkStateCallback()
            )
        }

        // metaData is null when the manifest has no meta-data, and in that case the channel is
        // left unchanged.
        application.packageManager
            .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            .metaData?.let {
                if (it.containsKey("APP_STORE")) {
                    SdkXManager.channelName = it["APP_STORE"].toString()
                    SdkX.channel = SdkXManager.channelName
                }
            }
        // toBoolean is true only for "true", ignoring case, so an empty or missing value leaves
        // the consent flow off.
        SdkXManager.policyAgreed = SdkX.getProperty("sdkX_max_cmp").toBoolean()
        SdkXManager.umengEnabled = SdkX.isValidValue(SdkX.getProperty("sdkX_umengId"))
        val settings = AppLovinSdkSettings(application)
        settings.setExceptionHandlerEnabled(false)
        if (!SdkX.debugEnabled) {
            settings.setCreativeDebuggerEnabled(false)
        }
        val networkNameMap = networkNameMap
        // initIds stays null when sdkX_initAdUnitIds is not valid, and then
        // setInitializationAdUnitIds is skipped.
        val initIds = SdkX.getProperty("sdkX_initAdUnitIds").takeIf {
            SdkX.isValidValue(it)
        }?.run {
            // RAM format: entries are separated by ";", each entry being a three-letter prefix
            // plus a MB threshold, then ":", then comma-separated ids. Example:
            // "ram3000:v1,i1,b1;ram9999:v2,i2,b2,s2" on a 2048 MB device picks v1,i1,b1, because
            // 2048 < 3000 and the first matching entry wins.
            if (startsWith("ram")) {
                val splashId = SdkX.getProperty("sdkX_splashId")
                val activityService = application.getSystemService(Context.ACTIVITY_SERVICE)
                        as ActivityManager
                val info = ActivityManager.MemoryInfo()
                activityService.getMemoryInfo(info)
                // Total memory is converted from bytes to MB; for example 4,294,967,296 bytes
                // gives 4096.
                val ram = (info.totalMem.toDouble() / 1024 / 1024).roundToInt()
                for (each in split(";")) {
                    val perSplit = each.split(":")
                    // Each entry needs at least three ids: the first three overwrite the video,
                    // interstitial and banner ids. A fourth id replaces the splash id; otherwise
                    // the configured splash id is appended if it is valid.
                    if (ram < perSplit[0].substring(3).toInt()) {
                        val ids = perSplit[1].split(",").map {
                            it.trim()
                        }.toMutableList()
                        SdkX.setProperty("sdkX_videoId", ids[0])
                        SdkX.setProperty("sdkX_interstitialId", ids[1])
                        SdkX.setProperty("sdkX_bannerId", ids[2])
                        if (ids.size > 3) {
                            SdkX.setProperty("sdkX_splashId", ids[3])
                        } else {
                            if (SdkX.isValidValue(splashId)) {
                                ids.add(splashId)
                            }
                        }
                        return@run ids
                    }
                }
            } else {
                val splashId = SdkX.getProperty("sdkX_splashId")
                // Country branch: an entry is chosen when its lowercased key contains the device's
                // lowercased country code, for example a key "US,CA" matches code "ca".
                val version = PredictionLocation.getPredictionLocationCountryCode(application).lowercase()
                for (data in split(";")) {
                    val pair = data.split(":")
                    if (pair[0].lowercase().contains(version)) {
                        val ids = pair[1].split(",").map { it.trim() }.toMutableList()
                        SdkX.setProperty("sdkX_videoId", ids[0])
                        SdkX.setProperty("sdkX_interstitialId", ids[1])
                        SdkX.setProperty("sdkX_bannerId", ids[2])
                        if (ids.size > 3) {
                            SdkX.setProperty("sdkX_splashId", ids[3])
                        } else {
                            if (SdkX.isValidValue(splashId)) {
                                ids.add(splashId)
                            }
                        }
                        return@run ids
                    }
                }
            }

            // Fallback when no entry matches: the currently configured video, interstitial and
            // banner ids, plus the splash id if it is valid.
            return@run mutableListOf(
                SdkX.getProperty("sdkX_videoId"),
                SdkX.getProperty("sdkX_interstitialId"),
                SdkX.getProperty("sdkX_bannerId")
            ).also {
                val splashId = SdkX.getProperty("sdkX_splashId")
                if (SdkX.isValidValue(splashId)) {
                    it.add(splashId)
                }
            }
        }

        if (initIds != null) {
            settings.setInitializationAdUnitIds(
                initIds
            )
        }

        if (SdkXManager.policyAgreed) {
            // The privacy policy URL is parsed unconditionally, while the terms URL is set only
            // when it is valid.
            settings.termsAndPrivacyPolicyFlowSettings.isEnabled = true
            settings.termsAndPrivacyPolicyFlowSettings.privacyPolicyUri = Uri.parse(SdkX.getProperty("sdkX_policy_url"))
            SdkX.getProperty("sdkX_terms_url").takeIf {
                SdkX.isValidValue(it)
            }?.let {
                settings.termsAndPrivacyPolicyFlowSettings.termsOfServiceUri = Uri.parse(it)
            }
            if (SdkX.debugEnabled) {
                // In debug builds the consent flow is forced to treat the user as being in the
                // GDPR region.
                settings.termsAndPrivacyPolicyFlowSettings.debugUserGeography = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
            }
        }

        // A policy prompt is pending only when the consent flow is enabled and the stored
        // "isAcceptPolicy2" flag is not yet true; a missing flag counts as false.
        val showPolicy = SdkXManager.policyAgreed && SdkX.getPrefs(application).getBoolean("isAcceptPolicy2", false).not()
        SdkXManager.yfEnabled = showPolicy
        val deferredInit = AdCardInitTask(application)
        // Every settings change above is made before the settings are passed to getInstance, and
        // the listener receives deferredInit so it can run once the prompt is settled.
        AppLovinSdk.getInstance(settings, application).apply {
            mediationProvider = AppLovinMediationProvider.MAX
            initializeSdk(
                AppLovinInitListener(showPolicy, deferredInit, application)
            )
        }
        // The second argument is true when no policy prompt is pending.
        SdkX.init(application, showPolicy.not())
        if (SdkX.logEnabled || SdkX.debugEnabled) {
            GIAPConfig.setDebugAble(true)
        }
        if (SdkX.isValidValue(SdkX.getProperty("sdkX_adjustId"))) {
            // Debug builds report to the sandbox environment, and all other builds report to
            // production.
            AdjustConfig(
                application,
                SdkX.getProperty("sdkX_adjustId"),
                if (SdkX.debugEnabled) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
            ).apply {
                if (SdkX.debugEnabled || SdkX.logEnabled) {
                    setLogLevel(LogLevel.VERBOSE)
                }
                SdkX.getProperty("sdkX_adjustTracker").takeIf {
                    SdkX.isValidValue(it)
                }?.let {
                    setDefaultTracker(it)
                }
                // The log joins each non-null attribution field with ", " and adds no separator
                // after clickLabel. For example, trackerName "Organic" and network "Organic" with
                // all other fields null give "adjust attribution(Organic, Organic, ) reported".
                setOnAttributionChangedListener {
                    Log.d("Adjust", "adjust attribution(${
                        it.trackerName?.let { name ->
                            "$name, "
                        } ?: ""
                    }${
                        it.trackerToken?.let { name ->
                            "$name, "
                        } ?: ""
                    }${
                        it.network?.let { name ->
                            "$name, "
                        } ?: ""
                    }${
                        it.campaign?.let { name ->
                            "$name, "
                        } ?: ""
                    }${
                        it.adgroup?.let { name ->
                            "$name, "
                        } ?: ""
                    }${
                        it.creative?.let { name ->
                            "$name, "
                        } ?: ""
                    }${
                        it.clickLabel?.let { name ->
                            "$name"
                        } ?: ""
                    }) reported")
                }
                var facebookId: String? = SdkX.getProperty("sdkX_facebookId").takeIf {
                    SdkX.isValidValue(it)
                }
                if (facebookId != null) {
                    // Adjust 4 has no setFbAppId: it is called only where the SDK offers it
                    SdkX.runSafely {
                        // The method is looked up by reflection and invoked on this config object.
                        AdjustConfig::class.java.getDeclaredMethod("setFbAppId", String::class.java).invoke(this, facebookId)
                    }
                }
                // Called last, so the tracker, listener and Facebook id are all on the config
                // before Adjust starts.
                Adjust.onCreate(this)
            }
        }

        val ctx = application.applicationContext as Application

        // These callbacks are registered under the same valid-id checks as the SDK setup above, so
        // an SDK that was not configured gets no lifecycle calls.
        if (SdkX.isValidValue(SdkX.getProperty("sdkX_adjustId"))) ctx.registerActivityLifecycleCallbacks(
            AdjustLifecycleCallbacks()
        )

        if (SdkX.isValidValue(SdkX.getProperty("sdkX_umengId"))) ctx.registerActivityLifecycleCallbacks(
            UmengLifecycleCallbacks()
        )

        if ((application as Any as? AppCompatActivity)?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
            if (SdkX.isValidValue(SdkX.getProperty("sdkX_adjustId"))) {
                Adjust.onResume()
            }

            if (SdkX.isValidValue(SdkX.getProperty("sdkX_umengId"))) {
                MobclickAgent.onResume(application)
            }
        }
        // When a prompt is pending, deferredInit is not run here; it reaches only the AppLovin
        // init listener.
        if (!showPolicy) {
            deferredInit()
        }
    }

    /**
     * App Startup calls this method; the work happens in init, and a fresh instance is returned as
     * the component value.
     */
    override fun create(context: Context): SdkXInitializer {
        init(context)
        return SdkXInitializer()
    }

    /**
     * With no dependencies, App Startup runs no other initializer before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
