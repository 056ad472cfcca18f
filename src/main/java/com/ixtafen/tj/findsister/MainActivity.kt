/*
 * Hosts the Unity player in a native layout and connects Unity's numbered messages to native
 * handlers for billing, ads, sign-in, A/B config and analytics. onUnityCreated does the setup in
 * order: it builds the view tree, ties message codes to five lazily created handlers, attaches the
 * player, installs the game fragment, and sets up billing or sign-in and asset packs by
 * distribution channel. onUnityDestroy undoes the registrations and ends the process. Boolean
 * fields make the first-focus, first-resume and delayed-start work happen once. The inner
 * BillingListener turns billing results into Unity messages keyed by product code and turns on the
 * remove-ad flag.
 */
package com.ixtafen.tj.findsister

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import com.facebook.login.LoginManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout

import ad.card.AdCardManager
import com.airbnb.lottie.LottieAnimationView
import com.ew.unity.android.EwUnityPlayer
import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityAgent
import com.ew.unity.android.UnityMessage
import com.cyroren.unity.UnityActivity
import com.ixtafen.lib.billing.BillingProductRegistry
import com.ixtafen.lib.billing.core.info.BillingEasyResult
import com.ixtafen.lib.billing.core.info.ProductInfo
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo
import com.ixtafen.lib.billing.core.info.PurchaseInfo
import com.ixtafen.lib.billing.core.listener.BillingEasyListener
import com.ixtafen.lib.billing.core.utils.BillingEasyLog
import com.ixtafen.lib.config.ConfigHelper
import com.ixtafen.lib.console.IxtafenConsole
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.tj.findsister.info.ABTestResult
import com.ixtafen.tj.findsister.info.ADInsABTestInfo
import com.ixtafen.tj.findsister.listener.UnityStateListener
import com.ixtafen.tj.findsister.receiver.EventReceiver
import com.ixtafen.tj.findsister.receiver.SysReceiver
import com.galnero.out.hidden.objects.R
import com.unity3d.player.UnityPlayer
import sdk.AppHolder
import databinding.MainLayoutBinding
import game.DefaultGameFragment
import androidx.media3.exoplayer.analytics.CallbackAdapter
import app.analytics2.Analytics
import app.billing.AppMessageHandler
import app.billing.BannerMessageHandler
import app.billing.BillingMessageHandler
import app.launch.AnimationEndListener
import app.launch.App2
import app.launch.BiddingFadeRunnable
import app.launch.BillingInitRunnable
import app.launch.DebugSwitchCallback
import app.launch.GsonProvider
import app.launch.StartupRunnable
import app.launch.UnityBridge
import app.startup.AssetPackDownloader
import app.startup.AssetPackPollThread
import app.startup.LoginHelper
import app.startup.LoginListenerAdapter
import app.startup.FacebookLoginCallback
import app.startup.SdkBridge
import ixtafen.util.TaskExecutor
import app.unity.UnityFragment
import app.questionnaire2.AdFlags
import app.questionnaire2.VolumeController
import java.io.File
import kotlin.system.exitProcess

class MainActivity : UnityActivity(), UnityStateListener  {
    /**
     * Created on first access without locking. onUnityCreated, onUnityResume, onUnityPause and
     * onUnityDestroy all reach it through .value.
     */
    private val volumeControllerLazy = lazy(LazyThreadSafetyMode.NONE) { VolumeController(this) }
    /**
     * Each handler is created on first use. onUnityCreated forces each one while registering
     * message codes, and the get* methods below return those same instances.
     */
    private val primaryHandler = lazy { BillingMessageHandler(this) }
    private val unityHandler = lazy { BannerMessageHandler(this) }
    private val eventReceiver = lazy { EventReceiver(this) }
    private val sysHandler = lazy { AppMessageHandler(this) }
    private val sysReceiver = lazy { SysReceiver(this) }

    lateinit var viewBidding: MainLayoutBinding

    /**
     * When true, the next successful consume in BillingListener.onConsume clears it and sends 1052
     * with state 1; consumes while it is false send nothing.
     */
    var pendingConsume = false
    /**
     * onSuccess acts only while readyToStart is true and startScheduled is still false. It then
     * sets startScheduled, so the 800 ms fade runnable is posted at most once.
     */
    var readyToStart = false
    var startScheduled = false
    /**
     * Cleared on the first window focus gain, so the 300 ms fade post and AdCardManager.init
     * happen once per activity instance.
     */
    var focusPending = true
    /**
     * True until the first onUnityResume finishes; that first resume skips the background task
     * that later resumes run.
     */
    var firstResume2 = true
    /**
     * Set when a valid weekly-card purchase (inapp_weekly_1) is found.
     */
    var weeklyPurchased = false

    /**
     * Hands the framework the context that IxtafenSdk returns for newBase, instead of newBase
     * itself.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(IxtafenSdk.attachBaseContext(newBase, this))
    }

    /**
     * Ignores its argument and moves the mUnityPlayer field. Android lets a view have only one
     * parent, so the player is detached from any current parent before it is added to
     * unity_layout. Because the lookup goes through the activity, setContentView must already have
     * run.
     */
    override fun attachPlayer(player: UnityPlayer) {
        val parent = mUnityPlayer.parent
        if (parent != null && parent is ViewGroup) {
            parent.removeView(mUnityPlayer)
        }
        val view = findViewById<View>(R.id.unity_layout)
        (view as FrameLayout).addView(mUnityPlayer)
    }

    override fun onUnityPreCreate() {
        App2.wasInBackground = true
    }

    /**
     * The order matters here: attachPlayer finds unity_layout in the content view set below, so
     * the player can only be attached after setContentView.
     */
    override fun onUnityCreated() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The layout is inflated without a parent and bound by hand. missingView throws a
        // NullPointerException that names the absent resource, so a layout mismatch fails at
        // startup.
        val rootView = layoutInflater.inflate(R.layout.activity_main, null, false)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        val bannerLayout = rootView.findViewById<FrameLayout>(R.id.bannerLayout)
            ?: missingView(R.id.bannerLayout)
        // The root must be a ConstraintLayout; it is passed twice to MainLayoutBinding.
        val root = rootView as ConstraintLayout
        val lottieView = rootView.findViewById<LottieAnimationView>(R.id.lottieView)
            ?: missingView(R.id.lottieView)
        val mainLayout = rootView.findViewById<FrameLayout>(R.id.main_layout)
            ?: missingView(R.id.main_layout)
        val nativeLayout = rootView.findViewById<FrameLayout>(R.id.nativeLayout)
            ?: missingView(R.id.nativeLayout)
        val rlLauncher = rootView.findViewById<RelativeLayout>(R.id.rlLauncher)
            ?: missingView(R.id.rlLauncher)
        val unityLayout = rootView.findViewById<FrameLayout>(R.id.unity_layout)
            ?: missingView(R.id.unity_layout)
        viewBidding = MainLayoutBinding(root, bannerLayout, root, lottieView, mainLayout, nativeLayout, rlLauncher, unityLayout)
        setContentView(viewBidding.root)

        // Each code goes to exactly one handler. onUnityDestroy passes these same lazy instances
        // to MessageFlow.unregister, so they must not be swapped for new objects.
        MessageFlow.register(1004, primaryHandler.value)
        MessageFlow.register(1003, primaryHandler.value)
        MessageFlow.register(1052, primaryHandler.value)
        MessageFlow.register(1056, primaryHandler.value)
        MessageFlow.register(1005, sysReceiver.value)
        MessageFlow.register(1006, sysReceiver.value)
        MessageFlow.register(1010, sysReceiver.value)
        MessageFlow.register(1011, sysReceiver.value)
        MessageFlow.register(1021, sysReceiver.value)
        MessageFlow.register(1022, sysReceiver.value)
        MessageFlow.register(1035, sysReceiver.value)
        MessageFlow.register(1061, sysReceiver.value)
        MessageFlow.register(1057, sysReceiver.value)
        MessageFlow.register(1074, sysReceiver.value)
        MessageFlow.register(1082, sysReceiver.value)
        MessageFlow.register(1078, sysReceiver.value)
        MessageFlow.register(1085, sysReceiver.value)
        MessageFlow.register(1014, sysReceiver.value)
        MessageFlow.register(1087, sysReceiver.value)
        MessageFlow.register(1009, eventReceiver.value)
        MessageFlow.register(1019, eventReceiver.value)
        MessageFlow.register(1062, eventReceiver.value)
        MessageFlow.register(3006, eventReceiver.value)
        MessageFlow.register(3004, eventReceiver.value)
        MessageFlow.register(3010, eventReceiver.value)
        MessageFlow.register(3011, eventReceiver.value)
        MessageFlow.register(3012, eventReceiver.value)
        MessageFlow.register(1084, eventReceiver.value)
        MessageFlow.register(1008, sysHandler.value)
        MessageFlow.register(1016, sysHandler.value)
        MessageFlow.register(1018, sysHandler.value)
        MessageFlow.register(1024, sysHandler.value)
        MessageFlow.register(1028, sysHandler.value)
        MessageFlow.register(1044, sysHandler.value)
        MessageFlow.register(1031, sysHandler.value)
        MessageFlow.register(8000, sysHandler.value)
        MessageFlow.register(8001, sysHandler.value)
        MessageFlow.register(2001, sysHandler.value)
        MessageFlow.register(1023, sysHandler.value)
        MessageFlow.register(1050, sysHandler.value)
        MessageFlow.register(1065, sysHandler.value)
        MessageFlow.register(5001, sysHandler.value)
        MessageFlow.register(5002, sysHandler.value)
        MessageFlow.register(5003, sysHandler.value)
        MessageFlow.register(1039, sysHandler.value)
        unityHandler.value.let {
            MessageFlow.register(1012, it)
            MessageFlow.register(1063, it)
            MessageFlow.register(1064, it)
        }

        // Replaces all of UnityAgent's proxies with a UnityBridge bound to this activity before
        // the player is created.
        UnityAgent.getInstance().replaceAllProxy(UnityBridge(this))

        // This local shadows the inherited field. It is copied into this.mUnityPlayer because
        // attachPlayer reads the field, not its argument.
        val mUnityPlayer = EwUnityPlayer(this, this)
        mUnityPlayer.id = R.id.unity_id
        this.mUnityPlayer = mUnityPlayer
        mUnityPlayer.requestFocus()
        attachPlayer(this.mUnityPlayer)

        // Keep content out of the display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The window attributes are read, changed and assigned back, because the change only
            // takes effect when they are set again.
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            window.attributes = lp
        }

        val fragmentManager = supportFragmentManager
        val tagFragment = "GameFragment"
        // A fragment already tagged GameFragment, such as one the fragment manager restored, is
        // reused: it gets a fresh bundle and re-reads it. Otherwise a new DefaultGameFragment gets
        // the same bundle. The cast throws ClassCastException if the tagged fragment is not a
        // UnityFragment.
        val fragment1 = fragmentManager.findFragmentByTag(tagFragment)
        val fragment = if (fragment1 != null) {
            (fragment1 as UnityFragment).also {
                it.arguments = Bundle().apply {
                    putLong("8d48", 0L)
                    putLong("vMrZ", 0L)
                    putBoolean("sWad", true)
                    putString("xc44", null)
                }
                it.readArguments()
            }
        } else {
            DefaultGameFragment().apply {
                arguments = Bundle().apply {
                    putLong("8d48", 0L)
                    putLong("vMrZ", 0L)
                    putBoolean("sWad", true)
                    putString("xc44", null)
                }
            }
        }
        // commitAllowingStateLoss does not throw if state was already saved, but such a
        // transaction can be lost on restore. The replaced fragment goes on the back stack.
        fragmentManager.beginTransaction()
            .replace(R.id.main_layout, fragment, tagFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
        // StartupRunnable(this, 0) runs on UnityAgent's main handler 10 000 ms from now.
        UnityAgent.getInstance().mainHandler
            .postDelayed(StartupRunnable(this, 0), 10000L)

        viewBidding.lottieView.addAnimatorListener(AnimationEndListener(this))

        // Hardware volume keys adjust the music stream while this activity is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
        val volumeController = volumeControllerLazy.value
        // registered becomes true only after registerReceiver returns. onUnityDestroy unregisters
        // only when it is true, so a registration that threw is never unregistered.
        try {
            volumeController.volumeReceiver = VolumeController.VolumeReceiver(volumeController)
            val filter = IntentFilter()
            filter.addAction("android.media.VOLUME_CHANGED_ACTION")
            volumeController.context.registerReceiver(volumeController.volumeReceiver, filter)
            volumeController.registered = true
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        volumeControllerLazy.value.volumeChangedListener = androidx.core.view.inputmethod.a_2(this, 7)

        // Only the "huawei" channel starts billing here, on the UI thread. PostDelayedTask posts
        // BillingInitRunnable with 1 instead of 0.
        if (AppHolder.getChannel() == "huawei") {
            runOnUiThread(BillingInitRunnable(this, 0))
        }

        // Google Play channel only: the sign-in and asset-pack helpers are stored on SdkBridge.
        // onLoginStateChanged, onActivityResult and onUnityDestroy read them back from there, and
        // the !! below relies on the assignment just made.
        if (AppHolder.getChannel() == "Google Play") {
            SdkBridge.loginHelper = LoginHelper(this)
            SdkBridge.assetPackDownloader = AssetPackDownloader(this)
            val helper = SdkBridge.loginHelper
            helper.callback = LoginListenerAdapter()
            // The launcher is kept on the helper; onLoginStateChanged launches the sign-in intent
            // through it.
            helper.signInLauncher = helper.activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                androidx.activity.result.a_2(helper, 2)
            )
            val packHelper = SdkBridge.assetPackDownloader!!
            // The level-data directory, with any missing parents, is created before the polling
            // thread starts.
            val packDir = File(packHelper.levelDataDir)
            if (!packDir.exists()) {
                packDir.mkdirs()
            }
            AssetPackPollThread(packHelper).start()
        }

        // The two console switches are registered only in debug builds.
        if (AppHolder.isDebug()) {
            IxtafenConsole.registerSwitch("免激励开关", com.google.android.play.core.assetpacks.d_2())
        }

        if (AppHolder.isDebug()) {
            IxtafenConsole.registerSwitch("问卷调查", DebugSwitchCallback(this))
        }
    }

    override fun onUnityResume() {
        // The first resume only clears firstResume2; every later resume runs the background task
        // on TaskExecutor.
        if (!firstResume2) {
            TaskExecutor.execute(androidx.core.widget.b_2(this, 15))
        }
        firstResume2 = false

        // The two store channels ask AdCardManager about availability; every other channel sends
        // 1064 with state 1 directly.
        if (AppHolder.getChannel() == "Google Play" || AppHolder.getChannel() == "huawei") {
            AdCardManager.checkAvailable(this, CallbackAdapter(this, 3))
        } else {
            UnityMessage.sendMessage(1064, 1, null as String?)
        }
        
        // Pairs with onUnityPause, which sets paused back to true.
        volumeControllerLazy.value.paused = false
    }

    override fun onUnityStart() {
    }

    override fun onUnityPause() {
        IxtafenLog.i("onPause")
        volumeControllerLazy.value.paused = true
    }

    override fun onUnityStop() {
    }

    /**
     * Unregisters the five handlers from onUnityCreated, releases the volume receiver and the
     * asset-pack listener, and lets IxtafenSdk clean up. It then ends the process with status 0,
     * so nothing after exitProcess runs and the process does not outlive the activity.
     */
    override fun onUnityDestroy() {
        MessageFlow.unregister(unityHandler.value)
        MessageFlow.unregister(primaryHandler.value)
        MessageFlow.unregister(eventReceiver.value)
        MessageFlow.unregister(sysHandler.value)
        MessageFlow.unregister(sysReceiver.value)

        val volumeController = volumeControllerLazy.value
        // A receiver that never registered is skipped. A failure while unregistering is only
        // printed, and in that case registered stays true.
        if (volumeController.registered) {
            try {
                volumeController.context.unregisterReceiver(volumeController.volumeReceiver)
                volumeController.volumeChangedListener = null
                volumeController.registered = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Mirrors the Google Play setup in onUnityCreated, which is where assetPackDownloader is
        // assigned on this channel.
        if (AppHolder.getChannel() == "Google Play") {
            val packHelper = SdkBridge.assetPackDownloader!!
            packHelper.manager.unregisterListener(packHelper.stateListener)
        }

        IxtafenSdk.onDestroy(this)

        exitProcess(0)
    }

    override fun onExit() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On Google Play, results go first to the callback manager used for Facebook login, then
        // to billing. If BillingProductRegistry is not initialized, the billing step only logs an
        // error.
        if (AppHolder.getChannel() == "Google Play") {
            SdkBridge.loginHelper.callbackManagerLazy.value.onActivityResult(requestCode, resultCode, data)
        }
        with (BillingProductRegistry.manager) {
            if (!initialized) {
                BillingEasyLog.e("请先初始化SDK")
            } else {
                billingHandler.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Set after every launch made through this override, once super.startActivity has
        // returned.
        App2.skipNextBackground = true
        IxtafenLog.i("【生命周期】startActivity")
    }

    override fun setIntent(newIntent: Intent?) {
        super.setIntent(newIntent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so that later getIntent calls return it instead of the launching
        // one.
        super.setIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only the first focus gain acts: it posts BiddingFadeRunnable(this, 0) after 300 ms and
        // initializes AdCardManager.
        if (hasFocus && focusPending) {
            focusPending = false
            UnityAgent.getInstance().mainHandler
                .postDelayed(BiddingFadeRunnable(this, 0), 300L)
            AdCardManager.init(this)
        }
    }

    override fun onSuccess() {
        // isFinishing keeps the activity from posting BiddingFadeRunnable(this, 1) while it is
        // closing.
        if (!startScheduled && readyToStart && !isFinishing) {
            startScheduled = true
            UnityAgent.getInstance()
                .mainHandler
                .postDelayed(BiddingFadeRunnable(this, 1), 800L)
        }
    }

    /**
     * Unity 5001: sign in with the provider the state names, 1 Facebook, any other Google. The
     * result reaches Unity through LoginHelper's callback (5001).
     */
    fun onLoginStateChanged(state: Int) {
        val helper = SdkBridge.loginHelper
        if (state == 1) {
            // The callback is registered before login, so the result that onActivityResult
            // forwards to the callback manager reaches FacebookLoginCallback.
            LoginManager.getInstance().registerCallback(helper.callbackManagerLazy.value, FacebookLoginCallback(helper))
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        } else {
            // If signInLauncher is null, nothing is launched and Unity gets no reply.
            helper.signInLauncher?.launch(helper.clientLazy.value.signInIntent)
        }
    }

    /**
     * Unity 1018: where the interstitial may show, from the online config InsAB (its default when
     * unset or unreadable).
     */
    fun onUnityReady() {
        val info = ConfigHelper.getConfigObject(ADInsABTestInfo::class.java, "InsAB") ?: ADInsABTestInfo()
        // Only insLocation is serialized and sent, not the whole config object.
        UnityMessage.sendMessage(1018, 0, GsonProvider.getGson().toJson(info.insLocation))
    }

    /**
     * Unity 1023: the A/B group of the test the query names ("A" when unset), echoed with its key.
     * Nothing is sent once the activity is finishing.
     */
    fun handleUnityQuery(query: String, msg: MessageFlow.Message) {
        if (isFinishing) return
        val result = ABTestResult()
        result.key = query
        result.result = ConfigHelper.getAbTestOrConfigValue(query, "A")
        UnityMessage.sendMessage(1023, msg.state, GsonProvider.getGson().toJson(result))
    }

    /**
     * Unity 1062: an event with its parameters to Firebase, the values as text.
     */
    fun event(event: String, map: Map<String, Any>) {
        val bundle = Bundle()
        // Every value is turned into text; for example, a map entry level to 3 becomes the bundle
        // string "3".
        for ((key, value) in map) {
            bundle.putString(key, value.toString())
        }
        Analytics.reportEvent(this, event, bundle)
    }

    /**
     * Each getter forces creation of its lazy handler, which is the same object registered with
     * MessageFlow.
     */
    fun getPrimaryHandler(): BillingMessageHandler {
        return primaryHandler.value
    }

    fun getSysHandler(): AppMessageHandler {
        return sysHandler.value
    }

    fun getSysReceiver(): SysReceiver {
        return sysReceiver.value
    }

    fun getEventReceiver(): EventReceiver {
        return eventReceiver.value
    }

    /**
     * An inner class, so it can read and clear pendingConsume on this activity. It relays product
     * codes from billing results to Unity and enables AdFlags.IS_REMOVE_AD for the ad-removing
     * codes.
     */
    inner class BillingListener : BillingEasyListener {
        var queryCount = 0
        /**
         * Filled by onQueryProduct and keyed by product code. A later result for the same code
         * overwrites the earlier one, and insertion order is kept.
         */
        val productInfoMap = LinkedHashMap<String, ProductInfo>()
        val priceMicrosMap = LinkedHashMap<String, Long>()

        /**
         * After a successful connection, queries orders of type inapp-consumable; a failed
         * connection does nothing beyond the super call.
         */
        override fun onConnection(result: BillingEasyResult) {
            super.onConnection(result)
            if (result.isSuccess) {
                BillingProductRegistry.manager.queryOrder("inapp-consumable", null)
            }
        }

        /**
         * Only a successful consume that this activity is waiting for sends 1052; the purchase
         * token is not used.
         */
        override fun onConsume(result: BillingEasyResult, purchaseToken: String) {
            if (result.isSuccess) {
                val activity = this@MainActivity
                if (activity.pendingConsume) {
                    activity.pendingConsume = false
                    UnityMessage.sendMessage(1052, 1, null as String?)
                }
            }
        }

        /**
         * Every product in a valid purchase is first sent as 1004 with its own code. Codes
         * starting with noads or inapp_sale, plus the two inapp_infinite_glass codes, then turn on
         * IS_REMOVE_AD. For example, inapp_sale_b is sent as inapp_sale_b and enables the flag.
         */
        override fun onPurchases(result: BillingEasyResult, purchaseInfoList: List<PurchaseInfo>) {
            if (result.isSuccess) {
                for (purchaseInfo in purchaseInfoList) {
                    if (purchaseInfo.isValid()) {
                        for (productConfig in purchaseInfo.productList) {
                            UnityMessage.sendMessage(1004, 0, productConfig.code)
                            val code: String = productConfig.code
                            if (code.startsWith("noads") || code == "inapp_infinite_glass"
                                || code == "inapp_infinite_glass_b") {
                                AdFlags.IS_REMOVE_AD.enable()
                            } else if (code.startsWith("inapp_sale")) {
                                AdFlags.IS_REMOVE_AD.enable()
                            }
                        }
                    }
                }
            }
        }

        /**
         * The noads family and the glass pair send their own code and enable the flag. inapp_sale
         * codes enable the flag but report "noads", so inapp_sale_b arrives as noads.
         * inapp_weekly_1 goes to 1053, and every other code, vip included, is sent as 1004 with
         * its code.
         */
        override fun onQueryOrder(result: BillingEasyResult, type: String, purchaseInfoList: List<PurchaseInfo>) {
            if (result.isSuccess) {
                for (purchaseInfo in purchaseInfoList) {
                    if (purchaseInfo.isValid()) {
                        for (productConfig in purchaseInfo.productList) {
                            IxtafenLog.i("【内购】查询有效订单:" + productConfig.code)
                            val code: String = productConfig.code
                            if (code.startsWith("noads") || code == "inapp_infinite_glass"
                                || code == "inapp_infinite_glass_b") {
                                AdFlags.IS_REMOVE_AD.enable()
                                UnityMessage.sendMessage(1004, 0, code)
                            } else if (code.startsWith("inapp_sale")) {
                                AdFlags.IS_REMOVE_AD.enable()
                                UnityMessage.sendMessage(1004, 0, "noads")
                            } else if (code == "vip") {
                                UnityMessage.sendMessage(1004, 0, code)
                            } else if (code == "inapp_inf_power" || code == "inapp_infinite_glass_only") {
                                UnityMessage.sendMessage(1004, 0, code)
                            } else if (code == "inapp_weekly_1") {
                                UnityMessage.sendMessage(1053, 0, code)
                            } else {
                                UnityMessage.sendMessage(1004, 0, code)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Each history entry is used as given. Codes outside the listed cases, such as consumables
         * or inapp_weekly_1, send nothing.
         */
        override fun onQueryOrderHistory(
            result: BillingEasyResult,
            type: String,
            purchaseInfoList: List<PurchaseHistoryInfo>
        ) {
            if (result.isSuccess) {
                for (purchaseHistoryInfo in purchaseInfoList) {
                    for (productConfig in purchaseHistoryInfo.productList) {
                        IxtafenLog.i("【内购】查询历史订单:" + productConfig.code)
                        val code: String = productConfig.code
                        if (code.startsWith("noads") || code == "inapp_infinite_glass"
                            || code == "inapp_infinite_glass_b") {
                            AdFlags.IS_REMOVE_AD.enable()
                            UnityMessage.sendMessage(1004, 0, code)
                        } else if (code.startsWith("inapp_sale")) {
                            AdFlags.IS_REMOVE_AD.enable()
                            UnityMessage.sendMessage(1004, 0, "noads")
                        } else if (code == "vip") {
                            UnityMessage.sendMessage(1004, 0, code)
                        } else if (code == "inapp_inf_power") {
                            UnityMessage.sendMessage(1004, 0, code)
                        } else if (code == "inapp_infinite_glass_only") {
                            UnityMessage.sendMessage(1004, 0, code)
                        }
                    }
                }
            }
        }

        /**
         * Counts successful batches. On the "huawei" channel the first batch only fills the maps
         * (count 1); the second reaches count 2, where 2 % 2 == 0, resets the count and runs the
         * follow-up task. Other channels run the task after every batch.
         */
        override fun onQueryProduct(result: BillingEasyResult, productInfoList: List<ProductInfo>) {
            if (result.isSuccess) {
                queryCount++
                for (productInfo in productInfoList) {
                    priceMicrosMap[productInfo.code] = productInfo.priceAmountMicros
                    productInfoMap[productInfo.code] = productInfo
                }
                // Huawei reports products in two rounds; wait for both before continuing.
                if (queryCount % 2 == 0 || AppHolder.getChannel() != "huawei") {
                    queryCount = 0
                    TaskExecutor.execute(androidx.core.app.a_2(this, 14))
                }
            }
        }
    }

    companion object {
        @JvmField
        val defaultPrices = mapOf(
            "inapp_find_1" to 1.99,
            "inapp_find_2_2" to 4.99,
            "inapp_find_3" to 2.99,
            "inapp_find_4" to 9.99,
            "inapp_gift_once" to 0.99,
            "inapp_gift_time" to 1.99,
            "inapp_infinite_glass" to 9.99,
            "inapp_infinite_glass_only" to 8.99,
            "inapp_sale" to 6.99,
            "inapp_scanner_10" to 5.99,
            "inapp_scanner_20" to 9.99,
            "inapp_scanner_50" to 19.99,
            "inapp_time_1" to 1.99,
            "inapp_time_2_2" to 4.99,
            "inapp_time_3" to 2.99,
            "inapp_time_4" to 9.99,
            "inapp_weekly_1" to 1.99,
            "weeklycard_2" to 1.99,
            "noads" to 1.99,
            "vip" to 1.99,
            "inapp_sale_b" to 13.99,
            "inapp_infinite_glass_b" to 16.99,
            "noads_b" to 9.99
        )

        /**
         * Product codes treated as consumable.
         */
        @JvmField
        val consumableProductIds = arrayOf(
            "inapp_find_1", "inapp_find_2", "inapp_time_1", "inapp_time_2", "inapp_bomb_1",
            "inapp_bomb_2", "inapp_find_3", "inapp_find_2_2", "inapp_find_4", "inapp_time_3", "inapp_time_2_2",
            "inapp_time_4", "inapp_gift_once", "inapp_gift_time", "inapp_scanner_10", "inapp_scanner_20",
            "inapp_scanner_50"
        )

        /**
         * Product codes treated as non-consumable; this includes inapp_weekly_1, which
         * onQueryOrder reports through 1053.
         */
        @JvmField
        val nonConsumableProductIds = arrayOf(
            "noads", "vip", "inapp_inf_power", "inapp_infinite_glass_only", "inapp_sale",
            "inapp_weekly_1", "inapp_sale_b", "noads_b", "inapp_infinite_glass", "inapp_infinite_glass_b"
        )
    }

}
