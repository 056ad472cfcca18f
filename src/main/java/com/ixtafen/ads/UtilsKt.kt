/*
 * Shared top-level state and setup for the SDK. readSdkxStrings loads configuration strings from
 * resources into a map, and getSdkXString reads them to decide whether Adjust, Umeng and
 * YFDataAgent start. initAdjust and initYF pass attribution data to each other through
 * isEventTrackerInited and adjustAttribution, while uniqueId is persisted in prefs. Connectivity
 * is mirrored in isNetworkConnected and sent to networkCallbacks, which networkExecutor uses to
 * hold work while offline. readSdkxStrings must run first, because unread keys read as "" and
 * switch off the features they gate.
 */
package com.ixtafen.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustThirdPartySharing
import com.adjust.sdk.LogLevel
import com.adjust.sdk.imei.AdjustImei
import com.adjust.sdk.oaid.AdjustOaid
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.EwPolicySDK.PolicyAccount
import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.sdkx.EventEndPoint
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack
import com.umeng.analytics.MobclickAgent
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.commonsdk.UMConfigure

import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

import kotlin.concurrent.thread

/**
 * Key under which uniqueId is stored in the ".ads" preferences file returned by prefs.
 */
private const val UNIQUE_ID_KEY = "sdkx_uniqueId"
/**
 * In this file it is assigned only by the callbacks from registerLifeCyclesForMultipleActivity.
 * Reading it before any assignment throws UninitializedPropertyAccessException.
 */
lateinit var currentActivity: Activity
/**
 * Set to true in YFDataAgent's onInitSuccess. Until then, initAdjust stores attribution in
 * adjustAttribution instead of sending user properties.
 */
internal var isEventTrackerInited = false
/**
 * Evaluated once, when the file's globals are first loaded, from two system property names. Test
 * mode selects the Adjust "sandbox" environment and turns on verbose Adjust and YFDataAgent
 * logging.
 */
var isTest = isOn("debug.sdkx.test") || isOn("debug.ixtafen.test")
var isLoggable = isOn("debug.sdkx.log") || isOn("debug.ixtafen.log")
/**
 * Starts as true, so networkExecutor runs commands at once until registerNetworkCallback or
 * NetworkChangeReceiver reports the real state.
 */
var isNetworkConnected = true
/**
 * A copy-on-write list lets callbacks be added or removed while a notification is going through
 * the list.
 */
val networkCallbacks = CopyOnWriteArrayList<(isConnected: Boolean) -> Unit>()
/**
 * Executor with no thread of its own. When online, it runs a command inline on the caller's
 * thread; when offline, it queues the command, and the queue runs in insertion order on the thread
 * that reports the next connected state.
 */
val networkExecutor = object : Executor {
    private val tasks = CopyOnWriteArrayList<Runnable>()

    init {
        // The callback is registered when the object is created, so the executor hears every
        // connectivity change reported after that.
        addNetworkCallback { isConnected ->
            if (isConnected && tasks.isNotEmpty()) {
                for (task in tasks) {
                    task.run()
                }
                tasks.clear()
            }
        }
    }

    override fun execute(command: Runnable) {
        if (isNetworkConnected) {
            command.run()
        } else {
            tasks.add(command)
        }
    }
}

/**
 * The latest attribution that arrived before YFDataAgent finished starting. onInitSuccess reads it
 * to send adjust_id and adjust_tracker_name.
 */
private var adjustAttribution: AdjustAttribution? = null
/**
 * Filled by readSdkxStrings and setSdkXString and read through getSdkXString.
 */
private val sdkxStrings = mutableMapOf<String, String>()
/**
 * Empty until setupUniqueId runs. The attribution listener in initAdjust later replaces it
 * whenever Adjust reports a different adid.
 */
var uniqueId: String = ""
/**
 * Together with the two fixed channel names, this channel selects the alternative policy account
 * in showDialog and the span replacement in show2.
 */
private var extraOverseaChannel = "oversea"

fun setExtraOverseaChannel(channel: String) {
    extraOverseaChannel = channel
}

/**
 * Sets up uniqueId first, so the YFDataAgent success callback can send it. Then it optionally
 * reads the IMEI and OAID and turns on remote-config auto update, pre-initializes Umeng, tracks
 * activities, and starts YFDataAgent. Call readSdkxStrings first, or the Umeng id reads as "" and
 * Umeng is skipped.
 */
internal fun initAnalysis(
    application: Application,
    initAdjustIds: Boolean = true,
    registerLifecycleEvent: Boolean = false,
    initYF: Boolean = true
) {
    setupUniqueId(application)

    if (initAdjustIds) {
        AdjustImei.readImei()
        AdjustOaid.readOaid()

        UMRemoteConfig.getInstance().setConfigSettings(RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build())
    }

    val umengId = getSdkXString("sdkX_umengId")
    if (umengId.isValid()) {
        UMConfigure.preInit(application, umengId, SdkX.channel)
    }
    // An unset or "false" flag gives false from toBoolean(), so activity tracking is registered.
    // Only "true", in any letter case, skips it.
    if (registerLifecycleEvent && !getSdkXString("sdkX_single_activity").toBoolean()) {
        registerLifeCyclesForMultipleActivity(application)
    }
    if (initYF) {
        // When the manifest has no APP_STORE meta-data string, YFDataAgent gets a
        // MetaInjectApplication wrapper instead of the application itself.
        val yfContext = if (!isChannelChangeable(application)) application
        else MetaInjectApplication(application)
        initYF(yfContext)
    }
}

/**
 * On first run it stores an id, trying Adjust's adid, then the attribution's adid, then a random
 * UUID. Later runs reuse the stored value.
 */
private fun setupUniqueId(application: Application) {
    if (!prefs(application).contains(UNIQUE_ID_KEY)) {
        // Early in startup Adjust may have no adid yet, so a UUID can be stored. initAdjust
        // overwrites it once attribution brings an adid.
        uniqueId = Adjust.getAdid().takeUnless { it.isNullOrEmpty() }
            ?: Adjust.getAttribution()?.adid.takeUnless { it.isNullOrEmpty() }
            ?: UUID.randomUUID().toString()
        prefs(application).edit {
            putString(UNIQUE_ID_KEY, uniqueId)
        }
    } else {
        uniqueId = prefs(application).getString(UNIQUE_ID_KEY, "")!!
    }
}

/**
 * Returns the current flag and, when offline, also shows the network dialog on the UI thread, so
 * the caller can stop what it was doing.
 */
internal fun checkNetwork(activity: Activity): Boolean {
    if (!isNetworkConnected) {
        activity.runOnUiThread {
            EwPolicySDK.networkDialogBuilder(activity).show()
        }
    }
    return isNetworkConnected
}

/**
 * Seeds isNetworkConnected from the current active network, then keeps it updated through a
 * ConnectivityManager callback.
 */
internal fun registerNetworkCallback(context: Context) {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = cm.activeNetworkInfo
    isNetworkConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
    cm.registerNetworkCallback(
        NetworkRequest.Builder().build(),
        object : ConnectivityManager.NetworkCallback() {
            // Tracks each network that is currently up. Losing one of two networks, for example
            // {A, B} becoming {B}, reports nothing, and only an empty set reports disconnected.
            private val availableNetworks = mutableSetOf<Network>()

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                availableNetworks.add(network)
                isNetworkConnected = true
                // Each onAvailable reports true, even when another network was already up, so
                // listeners can see true several times in a row. Queued networkExecutor tasks run
                // here, on the thread that delivers the callback.
                networkCallbacks.forEach { it(true) }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                availableNetworks.remove(network)
                if (availableNetworks.isEmpty()) {
                    isNetworkConnected = false
                    networkCallbacks.forEach { it(false) }
                }
            }
        }
    )
}

fun addNetworkCallback(callback: (isConnected: Boolean) -> Unit) {
    networkCallbacks.add(callback)
}

fun removeNetworkCallback(callback: (isConnected: Boolean) -> Unit) {
    networkCallbacks.remove(callback)
}

/**
 * Both "" and the literal "dummy" count as unset configuration values.
 */
internal fun String.isValid(): Boolean {
    return isNotEmpty() && this != "dummy"
}

internal fun String.isNotValid(): Boolean {
    return !isValid()
}

/**
 * Turns on YFDataAgent logging in test or log mode, then starts the agent. The success callback
 * marks the tracker as ready and sends user properties that other code may have buffered.
 */
internal fun initYF(context: Context) {
    if (isLoggable || isTest) {
        YFDataAgent.setLogSwitch(true)
    }
    YFDataAgent.init(context, object : AcquInitCallBack {
        override fun onInitFailed(errorMsg: String) {
            loge("YFDataAgent onInitFailed $errorMsg")
        }

        override fun onInitSuccess() {
            log("YFDataAgent onInitSuccess")
            isEventTrackerInited = true
            // Sends the buffered attribution. If there is no attribution, or it has no adid,
            // uniqueId is sent as adjust_id, so adjust_id is set on every successful start.
            adjustAttribution?.let {
                var hasAdjustId = false
                if (!it.adid.isNullOrEmpty()) {
                    hasAdjustId = true
                    SdkX.setUserProperty(EventEndPoint.YF, "adjust_id", it.adid)
                }
                if (!it.trackerName.isNullOrEmpty()) {
                    SdkX.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it.trackerName)
                }
                if (!hasAdjustId) {
                    SdkX.setUserProperty(EventEndPoint.YF, "adjust_id", uniqueId)
                }
            } ?: SdkX.setUserProperty(EventEndPoint.YF, "adjust_id", uniqueId)

            // The flag is written before the properties are sent, so first_channel and
            // latest_channel go out once per install of the preferences file. On later starts,
            // neither property is sent from here.
            if (!prefs(context).getBoolean("hasSetChannel", false)) {
                prefs(context).edit { putBoolean("hasSetChannel", true) }
                val channel = SdkX.channel
                SdkX.setUserProperty(EventEndPoint.YF, "first_channel", channel)
                SdkX.setUserProperty(EventEndPoint.YF, "latest_channel", channel)
            }
            // Sent again on every successful start.
            SdkX.setUserProperty(EventEndPoint.YF, "sign_hash", signHash(context))
        }
    })
}

/**
 * Returns true when there is no meta-data bundle or it holds no APP_STORE string.
 */
private fun isChannelChangeable(context: Context): Boolean {
    val applicationInfo =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
    val metaData = applicationInfo.metaData
    return metaData == null || metaData.getString("APP_STORE") == null
}

/**
 * Computes a SHA digest of each signing certificate, encodes it as Base64, sorts the results and
 * joins them with spaces. Sorting keeps the result stable whatever order the signers come in. It
 * returns "" when there are no signatures or an exception occurs.
 */
private fun signHash(context: Context): String {
    val list = mutableListOf<String>()
    try {
        var signatures: Array<Signature>? = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_SIGNATURES,
        ).signatures
        // On API 28 and later, when the older signatures field is empty, it reads the signers from
        // signingInfo instead.
        if ((signatures == null || signatures.isEmpty()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            ).signingInfo
            signatures = signingInfo.apkContentsSigners
        }
        if (signatures != null) {
            for (signature in signatures) {
                // "SHA" is the standard Java algorithm name for SHA-1.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val signHash = Base64.encodeToString(md.digest(), 0)
                list.add(signHash)
            }
        }
        list.sort()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list.joinToString(" ")
}

/**
 * Keeps currentActivity pointing at the most recently created, started or resumed activity.
 * Activities whose class names begin with a listed package prefix are skipped, so currentActivity
 * stays on the app's own screens while such an activity is open.
 */
private fun registerLifeCyclesForMultipleActivity(application: Application) {
    application.registerActivityLifecycleCallbacks(
        object : ActivityLifecycleCallbacksAdapter() {
            val excludeActivityPrefixes = listOf(
                "com.bytedance",
                "com.mbridge",
                "com.anythink",
                "cn.com.chinatelecom",
                "cn.m4399",
                "com.kwad",
                "com.qq",
                "com.ss.android",
                "com.tencent",
                "com.huawei",
                "com.baidu",
                "com.google",
                "com.android",
                "com.applovin",
                "com.chartboost",
                "com.inmobi",
                "com.facebook",
                "com.vungle",
                "com.smaato",
                "com.adcolony",

                "com.ironsource",
                "com.fyber",
                "com.unity3d",
                "com.alxad",
                "com.amazon",
                "net.pubnative.lite",
                "sg.bigo.ads",
                "io.bidmachine",
                "com.mobilefuse"
            )

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                setActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                setActivity(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                setActivity(activity)
            }

            fun setActivity(activity: Activity) {
                val name = activity.javaClass.name
                // Compares prefixes of the fully qualified class name. For example, a class named
                // "com.google.x.Foo" matches "com.google" and is skipped.
                val exclude = excludeActivityPrefixes.any { name.startsWith(it) }
                if (!exclude) {
                    currentActivity = activity
                }
            }
        }
    )
}

/**
 * When an Adjust id is configured, it builds the config, adds the listener and starts Adjust.
 * Lifecycle callbacks are registered in either case. If the caller is an AppCompatActivity that is
 * already resumed, it fires the resume hooks by hand, because callbacks registered now do not see
 * that resume.
 */
internal fun initAdjust(context: Context, listener: ((AdjustAttribution) -> Unit)? = null) {
    if (getSdkXString("sdkX_adjustId").isValid()) {
        val config = AdjustConfig(
            context, getSdkXString("sdkX_adjustId"), if (isTest) "sandbox" else "production"
        )
        if (isTest || isLoggable) {
            config.setLogLevel(LogLevel.VERBOSE)
        }
        getSdkXString("sdkX_adjustTracker").let {
            if (it.isValid()) {
                config.setDefaultTracker(it)
            }
        }
        // The caller's listener runs first. Then the attribution is either sent to YFDataAgent or
        // buffered until it is ready.
        config.setOnAttributionChangedListener {
            listener?.invoke(it)
            if (isEventTrackerInited) {
                if (!it.trackerName.isNullOrEmpty()) {
                    SdkX.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it.trackerName)
                }
                if (!it.adid.isNullOrEmpty()) {
                    SdkX.setUserProperty(EventEndPoint.YF, "adjust_id", it.adid)
                }
            } else {
                // Only the latest attribution is kept. onInitSuccess sends it.
                adjustAttribution = it
            }
            // For example, a stored random UUID is replaced by an adid "abc". "abc" is persisted,
            // so the next setupUniqueId reads it.
            if (!it.adid.isNullOrEmpty() && uniqueId != it.adid) {
                uniqueId = it.adid!!
                prefs(context).edit { putString(UNIQUE_ID_KEY, uniqueId) }
            }
        }
        if (getSdkXString("sdkX_facebookId").isValid()) {
            // Looks up setFbAppId by reflection. If the method is absent, safeRun catches the
            // exception and Adjust starts without it.
            safeRun {
                val method =
                    com.adjust.sdk.AdjustConfig::class.java.getDeclaredMethod("setFbAppId", String::class.java)
                method.invoke(config, getSdkXString("sdkX_facebookId"))
            }
        }
        Adjust.onCreate(config)
    }
    val applicationContext = context.applicationContext
    // Used as a statement, this cast smart-casts applicationContext to Application for
    // registerLifeCycles. A context that is not an Application would throw here.
    applicationContext as Application
    registerLifeCycles(applicationContext)
    if (context is AppCompatActivity) {
        if (context.lifecycle.currentState == Lifecycle.State.RESUMED) {
            fireLifeCycles(context)
        }
    }
}

/**
 * Runs on a new background thread. The policy grant is recorded as true before init, and the push
 * secret is passed as null when it is unset.
 */
internal fun initUmeng(context: Context) {
    if (getSdkXString("sdkX_umengId").isValid()) {
        thread {
            UMConfigure.submitPolicyGrantResult(context, true)
            UMConfigure.init(
                context,
                getSdkXString("sdkX_umengId"),
                SdkX.channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                getSdkXString("sdkX_umengPushSecret").let { if (it.isValid()) it else null },
            )
        }
    }
}

internal fun addLifeCycleObservers(activity: AppCompatActivity, vararg observers: androidx.lifecycle.LifecycleObserver) {
    val lifecycle = activity.lifecycle
    observers.forEach { lifecycle.addObserver(it) }
}

/**
 * Registers a lifecycle observer only for each SDK whose id is configured. fireLifeCycles uses the
 * same checks.
 */
private fun registerLifeCycles(application: Application) {
    if (getSdkXString("sdkX_adjustId").isValid()) {
        application.registerActivityLifecycleCallbacks(AdjustLifecycleEventObserver())
    }
    if (getSdkXString("sdkX_umengId").isValid()) {
        application.registerActivityLifecycleCallbacks(UMLifecycleEventObserver())
    }
}

/**
 * Called at the end of readSdkxStrings. Each call adds one more observer to the process lifecycle.
 */
private fun commonInit(context: Context) {
    ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleObserver())
}

/**
 * Calls android.os.SystemProperties.get through reflection. Any exception is printed and gives "".
 */
internal fun getSystemProperty(key: String): String {
    var value: String
    try {
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java)
        value = get.invoke(null, key).toString()
    } catch (e: Exception) {
        e.printStackTrace()
        value = ""
    }
    return value
}

private fun isOn(key: String): Boolean {
    // The match ignores letter case. "1", "true" and "on" count as on, so "ON" is on, while "" or
    // any other value is off.
    return getSystemProperty(key).lowercase(Locale.ROOT) in listOf("1", "true", "on")
}

/**
 * Reads each listed key from the string resources into sdkxStrings, replacing earlier values, then
 * fills in sdkX_single_activity when it is unset. The "!!" relies on that key being in the list
 * just read.
 */
internal fun readSdkxStrings(context: Context) {
    val keys = (("sdkX_videoId,sdkX_interstitialId,sdkX_bannerId,sdkX_splashId,sdkX_nativeId," +
            "sdkX_appId,sdkX_appKey,sdkX_appSecret,sdkX_adLtvKey,sdkX_mediaId," +
            "sdkX_admobId,sdkX_facebookId,sdkX_umengId,sdkX_umengPushSecret," +
            "sdkX_adjustId,sdkX_easId,sdkX_splashDesc,sdkX_splashTitle," +
            "sdkX_videoBizId,sdkX_interstitialBizId,sdkX_bannerBizId,sdkX_splashBizId," +
            "sdkX_amazon_appId,sdkX_amazon_bannerId,sdkX_amazon_bannerId2," +
            "sdkX_hotInterstitialId," +
            "sdkX_admob_splashId," +
            "sdkX_mintegral_appId,sdkX_mintegral_appKey," +
            "sdkX_pangle_appId," +
            "sdkX_ixtafen_app_id," +
            "sdkX_account,sdkX_custom_account,sdkX_custom_email," +
            "sdkX_single_activity,sdkX_policy_checkbox,sdkX_initAdUnitIds," +
            "sdkX_anti_addiction,sdkX_max_cmp,sdkX_policy_url,sdkX_terms_url," +
            "sdkX_ads_revenue_not_track,sdkX_adjustTracker," +
            "sdkX_check_app_update," +
            "sdkX_facebookToken," +
            "sdkX_ixtafen_app_secret")).split(",")
    val stringResourceValueReader = StringResourceValueReader(context)
    for (k in keys) {
        sdkxStrings[k] = stringResourceValueReader.getString(k)
    }
    var singleActivity = sdkxStrings["sdkX_single_activity"]!!
    // When unset, single-activity mode is inferred from whether any of the three listed classes
    // can be loaded. The first class found makes any() stop and stores "true"; if none load, it
    // stores "false".
    if (singleActivity.isNotValid()) {
        var isUnity = false
        listOf(
            "com.unity3d.player.UnityPlayer",
            "org.cocos2dx.lib.Cocos2dxActivity",
            "org.egret.egretnativeandroid.EgretNativeAndroid",
        ).any {
            // When a class is missing, safeRun swallows the exception, so isUnity stays false and
            // any() tries the next name.
            safeRun {
                Class.forName(it)
                isUnity = true
            }
            isUnity
        }
        singleActivity = isUnity.toString()
        sdkxStrings["sdkX_single_activity"] = singleActivity
    }
    commonInit(context)
}

/**
 * Unknown or unread keys give "", which isValid treats as unset.
 */
internal fun getSdkXString(name: String): String = sdkxStrings[name] ?: ""

/**
 * Overrides a value at runtime. A later readSdkxStrings overwrites any key in its list.
 */
internal fun setSdkXString(key: String, value: String) {
    sdkxStrings[key] = value
}

/**
 * With commit = true, the write is synchronous through commit(). Otherwise apply() writes to
 * memory at once and to disk in the background.
 */
@SuppressLint("ApplySharedPref")
internal inline fun SharedPreferences.edit(
    commit: Boolean = false,
    action: SharedPreferences.Editor.() -> Unit
) {
    val editor = edit()
    action(editor)
    if (commit) {
        editor.commit()
    } else {
        editor.apply()
    }
}

/**
 * All SDK state in this file is kept in the private ".ads" preferences file.
 */
internal fun prefs(context: Context): SharedPreferences =
    context.getSharedPreferences(".ads", Context.MODE_PRIVATE)

/**
 * Calls the Adjust and Umeng resume hooks by hand for the SDKs that are configured.
 */
internal fun fireLifeCycles(context: Context) {
    if (getSdkXString("sdkX_adjustId").isValid()) {
        Adjust.onResume()
    }
    if (getSdkXString("sdkX_umengId").isValid()) {
        MobclickAgent.onResume(context)
    }
}

/**
 * Sends the "counting" event once per install, 500 ms later on the main looper. The flag is set
 * only after the event is sent, so a process that dies first retries on the next start.
 */
internal fun trackAutoEventIfNeed(context: Context) {
    fun trackAutoEvents(context: Context) {
        // log ram
        val summary = with(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager) {
            val minfo = ActivityManager.MemoryInfo()
            getMemoryInfo(minfo)
            // Converts total RAM to MB and rounds down to a 0.5 GB step. For example,
            // 3,900,000,000 bytes is about 3719.3 MB; divided by 512 that is 7.26, which becomes
            // 7, giving "3.5GB".
            val ram = minfo.totalMem / 1024.0 / 1024
            mapOf("ram" to "${(ram / 512).toInt() * 0.5}GB")
        }
        SdkX.trackEvent(EventEndPoint.YF, "counting", summary)
    }

    // 补充必要时域打点
    if (!prefs(context).getBoolean("hasTrackAutoEvents2", false)) {
        Handler(Looper.getMainLooper()).postDelayed({
            trackAutoEvents(context)
            prefs(context).edit {
                putBoolean("hasTrackAutoEvents2", true)
            }
        }, 500)
    }
}

/**
 * Posts to the main thread and shows a full-screen dialog, with a WebView holding the policy or
 * terms HTML and a close button at the top right.
 */
internal fun showDialog(context: Context, isPrivate: Boolean) {
    ContextCompat.getMainExecutor(context).execute {
            val layout = FrameLayout(context)
            var id = R.style.SdkX_FullScreenDialog
            // The "zhibo" channel looks up its dialog style by name at runtime. If no such style
            // exists, getIdentifier returns 0 and the default style stays.
            if (SdkX.channel == "zhibo") {
                val zhiboId = context.resources.getIdentifier("ZhiboFullScreenDialog",
                    "style", context.packageName)
                if (zhiboId != 0) {
                    id = zhiboId
                }
            }
            val dialog = if (SdkX.channel == "zhibo") {
                AppCompatDialog(context, id).apply {
                    setContentView(layout)
                }
            } else {
                AlertDialog.Builder(context, id)
                    .setView(layout).create()
            }
            val webView = WebView(context)
            val policyBuilder = EwPolicySDK.createPolicyContent(context)
                .setContentType(if (isPrivate) 1 else 2)
            // True for the two fixed channel names and extraOverseaChannel. It picks the account
            // constant and the last flag of setCustomPolicyAccount.
            val isChinaPolicy = SdkX.channel in listOf("Google Play", "huawei", extraOverseaChannel)
            var hasSetPolicyAccount = false
            if (getSdkXString("sdkX_account").isValid()) {
                hasSetPolicyAccount = true
                // valueOf needs the configured string to equal an enum constant name exactly.
                // Otherwise it throws IllegalArgumentException.
                policyBuilder.setPolicyAccount(PolicyAccount.valueOf(getSdkXString("sdkX_account")))
            } else if (getSdkXString("sdkX_custom_account").isValid() && getSdkXString("sdkX_custom_email").isValid()) {
                hasSetPolicyAccount = true
                policyBuilder.setPolicyAccount(if (isChinaPolicy) PolicyAccount.GP_IXTAFEN else PolicyAccount.MAINLAND_CHINA)
                if (isChinaPolicy) {
                    policyBuilder.setCustomPolicyAccount(getSdkXString("sdkX_custom_account"), getSdkXString("sdkX_custom_email"), false)
                } else {
                    policyBuilder.setCustomPolicyAccount(getSdkXString("sdkX_custom_account"), getSdkXString("sdkX_custom_email"), true)
                }
            }

            if (!hasSetPolicyAccount) {
                policyBuilder.setPolicyAccount(if (isChinaPolicy) PolicyAccount.GP_IXTAFEN else PolicyAccount.MAINLAND_CHINA)
                log("policy account not set, default value used")
            }

            // The HTML is loaded inline with no base URL.
            webView.loadDataWithBaseURL(null, policyBuilder.create(), "text/html; charset=utf-8", "utf-8", null)
            layout.addView(webView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ))

            val close = ImageButton(context)
            close.setBackgroundResource(R.drawable.sdkx_close)
            close.setOnClickListener {
                dialog.dismiss()
            }
            layout.addView(close, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.RIGHT or Gravity.TOP
                // Converts 16 dp to pixels. For example, a density of 2.75 gives a 44 px margin.
                val margin = (16 * context.resources.displayMetrics.density).toInt()
                topMargin = margin
                rightMargin = margin
            })
            dialog.show()
        }
}

/**
 * For the listed channels with a policy account configured, URL spans are replaced with
 * ClickableUrlSpan so links open the in-app screens. Otherwise the dialog is shown unchanged.
 */
fun PrivatePolicyDialog.Builder.show2() {
    val hasMainlandPolicy =
        getSdkXString("sdkX_account").isValid() ||
                (getSdkXString("sdkX_custom_account").isValid()
                    && getSdkXString("sdkX_custom_email").isValid())
    if (SdkX.channel in listOf("Google Play", "huawei", extraOverseaChannel) && hasMainlandPolicy) {
        replaceURLSpan(UrlSpanWrapper.instance)
    }
    show()
}

fun trackGoogleDMA(context: Context, isEEAUser: Boolean) {
    val sp = PreferenceManager.getDefaultSharedPreferences(context)
    // Google DMA options are derived from the IAB TCF purpose consent string
    if (sp.getString("IABTCF_PurposeConsents", "")!!.run { length > 0 && length > 6 }) {
        val consentString = sp.getString("IABTCF_PurposeConsents", "")!!
        // For example, "1111111" gives '1' for both options. "1100000" gives ad_personalization
        // '0', because index 2 is '0', and ad_user_data '0', because index 6 is '0'.
        val consent = consentString[2] == '1' && consentString[3] == '1'
        val userData = consentString[0] == '1' && consentString[6] == '1'
        AdjustThirdPartySharing(null).apply {
            addGranularOption("google_dma", "eea", (if (isEEAUser) '1' else '0').toString())
            addGranularOption("google_dma", "ad_personalization", (if (consent) '1' else '0').toString())
            addGranularOption("google_dma", "ad_user_data", (if (userData) '1' else '0').toString())
            Adjust.trackThirdPartySharing(this)
        }
    } else if (!isEEAUser) {
        AdjustThirdPartySharing(null).apply {
            addGranularOption("google_dma", "eea", '0'.toString())
            addGranularOption("google_dma", "ad_personalization", '1'.toString())
            addGranularOption("google_dma", "ad_user_data", '1'.toString())
            Adjust.trackThirdPartySharing(this)
        }
    }
}

internal fun log(msg: String, force: Boolean = false) {
    // Prints only in log mode, unless force is set.
    if (isLoggable || force) {
        Log.i("SdkX", msg)
    }
}

internal fun loge(msg: String, force: Boolean = false) {
    if (isLoggable || force) Log.e("SdkX", msg)
}

/**
 * first_channel is set once and then kept. Other keys overwrite the previous value.
 */
internal fun yfSetUserProperty(key: String, value: Any) {
    if (key == "first_channel") {
        YFDataAgent.trackUserSetOnce(mapOf(key to value))
    } else {
        YFDataAgent.trackUserSet(mapOf(key to value))
    }
}

/**
 * Catches any Throwable, including Errors. It prints the stack trace, logs the message when
 * logging is on, then runs the fallback.
 */
internal fun safeRun(fallback: () -> Unit = { }, action: () -> Unit) {
    try { action() } catch (t: Throwable) { t.printStackTrace(); log(t.message.toString()); fallback() }
}
