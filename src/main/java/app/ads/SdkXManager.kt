package app.ads

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.ui2.RateDialog
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.SdkXComponent
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.ralvodex.sdk.purchase.VerifyHelper
import ad.card.AdCardManager
import java.util.concurrent.CopyOnWriteArrayList

object SdkXManager : SdkXComponent {
	var channelName = "Google Play"
	lateinit var app: Application
	var firebaseAnalytics: FirebaseAnalytics? = null
	@Volatile
	var yfEnabled = false
	@Volatile
	var umengEnabled = false
	@Volatile
	var umengReady = false
	@Volatile
	var adjustReady = true
	@Volatile
	var policyAgreed = false
	@Volatile
	var adCardEnabled = false
	// 渠道未就绪时缓存的事件与用户属性
	val pendingEvents: MutableList<PendingEvent> = CopyOnWriteArrayList()

	var policyShown = false
	@Volatile
	var consentReady = false
	// 等待同意后再执行
	var pendingAction: (() -> Unit)? = null

	var dialogAllowed = true
	var firstAction: LaunchAction = LaunchAction.SHOW_POLICY

	override fun getUniqueId(): String = SdkConfig.uniqueId

	override fun getChannel(): String {
		return channelName
	}

	override fun getOnlineParam(key: String): String {
		// Returns an empty string until Firebase analytics has been created.
		return if (firebaseAnalytics == null) "" else FirebaseRemoteConfig.getInstance().getString(key)
	}

	override fun trackEvent(endPoint: EventEndPoint, key: String, any: Map<String, Any>?) {
		when (endPoint) {
			EventEndPoint.YF -> {
				if (SdkConfig.initialized) {
					YFDataAgent.trackEvents(key, any)
				} else {
					pendingEvents.add(PendingEvent(endPoint, key, any))
				}
			}
			EventEndPoint.UMENG -> {
				// When Umeng is disabled, events are dropped rather than queued.
				if (umengEnabled) {
					if (umengReady) {
						if (any == null || any.isEmpty()) {
							MobclickAgent.onEvent(app, key)
						} else {
							MobclickAgent.onEventObject(app, key, any)
						}
					} else {
						pendingEvents.add(PendingEvent(endPoint, key, any))
					}
				}
			}
			EventEndPoint.ADJUST -> {
				if (adjustReady) {
					Adjust.trackEvent(AdjustEvent(key))
				} else {
					pendingEvents.add(PendingEvent(endPoint, key, any))
				}
			}
			// Firebase events are dropped, not queued, while analytics is null.
			EventEndPoint.FIREBASE -> {
				firebaseAnalytics?.let { analytics ->
					val bundle = if (any == null) Bundle() else bundleOf(*any.toList().toTypedArray())
					analytics.logEvent(key, bundle)
				}
			}
			else -> {}
		}
	}

	override fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
		when (endPoint) {
			EventEndPoint.FIREBASE -> firebaseAnalytics?.setUserProperty(key, value.toString())
			EventEndPoint.YF -> {
				if (SdkConfig.initialized) {
					// first_channel is set once, so later values never overwrite it.
					if (key == "first_channel") {
						YFDataAgent.trackUserSetOnce(mapOf(key to value))
					} else {
						YFDataAgent.trackUserSet(mapOf(key to value))
					}
				} else {
					pendingEvents.add(PendingEvent(false, endPoint, key, null, value))
				}
			}
			else -> {}
		}
	}

	/**
	 * The ready flag is set before replay so the replayed calls reach the SDK instead of being
	 * queued again. YF has no flag here and relies on SdkConfig.initialized.
	 */
	fun flushPendingEvents(endPoint: EventEndPoint) {
		when (endPoint) {
			EventEndPoint.UMENG -> umengReady = true
			EventEndPoint.ADJUST -> adjustReady = true
			else -> {}
		}
		if (pendingEvents.isNotEmpty()) {
			val events = pendingEvents.filter { it.endPoint == endPoint }
			events.forEach {
				if (it.isEvent) {
					trackEvent(endPoint, it.key, it.params)
				} else {
					// Property entries are queued from setUserProperty with a non-null value, so
					// the assertion holds for them.
					setUserProperty(endPoint, it.key, it.value!!)
				}
			}
			// Only the snapshot taken above is removed, so entries added while replaying stay
			// queued for a later flush.
			pendingEvents.removeAll(events.toSet())
		}
	}

	override fun checkNetworkAvailable(activity: Activity): Boolean {
		val available = SdkConfig.isNetworkAvailable
		if (!available) {
			activity.runOnUiThread(androidx.core.widget.b_2(activity, 11))
		}
		return available
	}

	override fun launchFlow(
		activity: AppCompatActivity,
		actionList: List<LaunchAction>?,
		callback: (firstAction: LaunchAction, forceContinue: Boolean) -> Unit
	) {
		SdkConfig.currentActivity = activity
		val actions = actionList ?: listOf(LaunchAction.SHOW_POLICY)

		val launchChainMap: Map<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit> = mapOf(
			LaunchAction.CHECK_PERMISSIONS to this::skipAction,
			LaunchAction.SHOW_POLICY to this::showPolicy,
			LaunchAction.LOGIN to this::skipAction,
			LaunchAction.CHECK_REAL_NAME to this::skipAction,
			LaunchAction.CHECK_GAME_TIME to this::skipAction
		)

		// An empty list keeps the previous firstAction and finishes the chain immediately.
		if (actions.isNotEmpty()) {
			firstAction = actions.first()
		}

		SdkConfig.runSafely {
			val resources = activity.resources
			val id = resources.getIdentifier(
				"google_app_id",
				"string",
				resources.getResourcePackageName(com.ixtafen.lib.sdk.R.string.dummy_string)
			)
			// A zero id means the resource is absent. The empty string then fails validation, and
			// Firebase stays null.
			val googleAppId = if (id == 0) "" else resources.getString(id)
			if (SdkConfig.isValidValue(googleAppId)) {
				firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
			}
		}

		runLaunchStep(
			actions.map { launchChainMap[it]!! to it },
			0,
			activity,
			callback)
	}

	private fun skipAction(target: AppCompatActivity, onContinue: (Boolean) -> Unit) {
		onContinue(true)
	}

	private fun showPolicy(target: AppCompatActivity, onContinue: (Boolean) -> Unit) {
		if (policyAgreed) {
			val accepted = SdkConfig.getPrefs(target).getBoolean("isAcceptPolicy2", false)
			if (!consentReady && !accepted) {
				// The continuation is stored instead of called, so the launch chain pauses until
				// pendingAction is run.
				pendingAction = PendingPolicyAction(target, onContinue)
			} else {
				onContinue(true)
			}
		} else {
			policyShown = true
			if (EwPolicySDK.a(target) || SdkConfig.getPrefs(target).getBoolean("isAcceptPolicy", false)) {
				initAnalytics(target, true, true)
				onContinue(true)
			} else {
				// This suppresses the main-thread task at the end of the chain for launches where
				// the policy dialog is shown.
				dialogAllowed = false
				// With asyncFirst true and first false, only remote config is fetched. Umeng setup
				// waits for acceptance.
				initAnalytics(target, true, false)
				val builder = com.ixtafen.policy.dialog.e_2.a_2(target)
				builder.e.putInt("PublishArea", 2)
				builder.e.putBoolean("PolicyIsCNAccount", false)
				builder.g = PolicyAcceptListener(target, onContinue)
				val accountNotCustom = SdkConfig.isValidValue(SdkConfig.getProperty("sdkX_account")) ||
						(SdkConfig.isValidValue(SdkConfig.getProperty("sdkX_custom_account")) &&
								SdkConfig.isValidValue(SdkConfig.getProperty("sdkX_custom_email")))
				// The account filter applies only on Google Play or the configured channel, and
				// only when account properties are present.
				if (channelName in setOf("Google Play", SdkConfig.channel) && accountNotCustom) {
					builder.h = AccountFilter
				}
				builder.i()
			}
		}
	}

	/**
	 * Each step reports through its callback. True advances to the next index. False ends the
	 * chain and reports that step's action with forceContinue false. A step that never calls back,
	 * such as a parked policy step, leaves the chain waiting.
	 */
	fun runLaunchStep(
		chain: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
		index: Int,
		activity: AppCompatActivity,
		callback: (firstAction: LaunchAction, forceContinue: Boolean) -> Unit
	) {
		if (index < chain.size) {
			chain[index].first.invoke(activity) { forceContinue ->
				if (forceContinue) {
					runLaunchStep(chain, index + 1, activity, callback)
				} else {
					callback(chain[index].second, false)
				}
			}
		} else {
			// When no policy step ran, analytics is fully initialized here instead.
			if (policyShown) {
				if (consentReady) ConsentFlow.show(activity)
			} else {
				initAnalytics(activity, true, true)
			}
			if (!consentReady) {
				// This replaces any continuation already stored by the policy step.
				pendingAction = {
					ConsentFlow.show(activity)
				}
			} else if (dialogAllowed) {
				ContextCompat.getMainExecutor(activity).execute(MainThreadTask(0))
			}
			if (yfEnabled) {
				if (SdkConfig.isDebug || SdkConfig.logEnabled) {
					YFDataAgent.setLogSwitch(true)
				}
				YFDataAgent.init(activity, YfInitListener(activity))
				flushPendingEvents(EventEndPoint.YF)
			}
			// This is only scheduled while the preference is unset, 500 ms after the chain ends.
			if (!SdkConfig.getPrefs(activity).getBoolean("hasTrackAutoEvents2", false)) {
				Handler(Looper.getMainLooper()).postDelayed(androidx.appcompat.app.a_2(activity, 1), 500)
			}
			callback(firstAction, true)
		}
	}

	/**
	 * (true, true) does both parts, (true, false) only the remote-config fetch, and (false, false)
	 * only the Umeng part.
	 */
	fun initAnalytics(activity: AppCompatActivity, asyncFirst: Boolean, first: Boolean) {
		if (firebaseAnalytics != null) {
			if (first || asyncFirst) {
				FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
					FirebaseRemoteConfigSettings.Builder()
						.setMinimumFetchIntervalInSeconds(3600)
						.build()
				)
				FirebaseRemoteConfig.getInstance().fetchAndActivate()
			}
		}
		if (!asyncFirst || first) {
			val id = SdkConfig.getProperty("sdkX_umengId")
			if (SdkConfig.isValidValue(id)) {
				com.google.android.play.core.assetpacks.g_2.f(false, UmengInitTask(activity), 31)
			}
			// This runs even when the Umeng id is invalid, so umengReady becomes true here either
			// way.
			flushPendingEvents(EventEndPoint.UMENG)
			if (consentReady) {
				ConsentFlow.show(activity)
			}
		}
	}

	override fun showTerms(activity: Activity) {
		if (policyAgreed && SdkConfig.isValidValue(SdkConfig.getProperty("sdkX_terms_url"))) {
			val serIntent = Intent(Intent.ACTION_VIEW, Uri.parse(SdkConfig.getProperty("sdkX_terms_url")))
			// The intent is started only when some activity resolves it, so a missing browser does
			// not throw.
			val policyPage = if (serIntent.resolveActivity(activity.packageManager) == null) null else serIntent
			if (policyPage != null) activity.startActivity(policyPage)
		} else {
			SdkConfig.postInit(activity, false)
		}
	}

	override fun showPrivatePolicy(activity: Activity) {
		if (policyAgreed) {
			val serIntent = Intent(Intent.ACTION_VIEW, Uri.parse(SdkConfig.getProperty("sdkX_policy_url")))
			val policyPage = if (serIntent.resolveActivity(activity.packageManager) == null) null else serIntent
			if (policyPage != null) activity.startActivity(policyPage)
		} else {
			SdkConfig.postInit(activity, true)
		}
	}

	override fun showRateDialog(activity: Activity, direct: Boolean) {
		// The rate dialog requires an AppCompatActivity, and both app id and secret must be valid.
		val activity2 = activity as? AppCompatActivity
		if (activity2 == null) {
			SdkConfig.logError("activity is not AppCompatActivity")
			return
		}
		val ixtafenAppId = SdkConfig.getProperty("sdkX_ixtafen_app_id")
		val userKeyUrl = SdkConfig.getProperty("sdkX_ixtafen_app_secret")
		if (SdkConfig.isValidValue(ixtafenAppId) && SdkConfig.isValidValue(userKeyUrl)) {
			trackEvent(EventEndPoint.YF, "popup_window", mapOf("popup_id" to "rate"))
			activity2.runOnUiThread(com.applovin.impl.sdk.u(activity2, ixtafenAppId, userKeyUrl, direct, 1))
		} else {
			SdkConfig.logError("miss ixtafen_app_id or ixtafen_app_secret")
		}
	}

	override fun verifyPurchase(purchase: Purchase) {
		val productType = purchase.type.toString().lowercase()
		val productId = purchase.skuId
		val price = purchase.price
		val micros = purchase.priceMicros
		val currencyCode = purchase.currencyCode
		val orderId = purchase.orderId
		val purchaseToken = purchase.purchaseToken
		val purchaseTime = purchase.purchaseTime
		val verifyHelper = VerifyHelper.getInstance()
		verifyHelper.verifyPurchase(productType,
			productId, price, micros, currencyCode,
			orderId, purchaseToken, purchaseTime, null)
	}

	override fun showAdCard(eventParams: Map<String, Any>) {
		if (adCardEnabled) {
			SdkConfig.CurrentActivity.runOnUiThread(androidx.appcompat.widget.v(eventParams, 10))
		}
	}

	override fun hasAdCard(): Boolean {
		if (!adCardEnabled) return false
		val activity = SdkConfig.CurrentActivity
		// The first call before the config is ready starts loading and returns false. Later calls
		// report availability.
		return if (AdCardManager.configReady) {
			AdCardManager.config?.isAvailable(activity) ?: false
		} else {
			AdCardManager.init(activity)
			false
		}
	}

	override fun showFeedback() {
		val activity = SdkConfig.CurrentActivity as? AppCompatActivity
		if (activity == null) {
			SdkConfig.logError("currentActivity is not AppCompatActivity")
			return
		}
		val ixtafenAppId = SdkConfig.getProperty("sdkX_ixtafen_app_id")
		val userKeyUrl = SdkConfig.getProperty("sdkX_ixtafen_app_secret")
		if (SdkConfig.isValidValue(ixtafenAppId) && SdkConfig.isValidValue(userKeyUrl)) {
			val versionName = activity.packageManager.getPackageInfo(
				activity.packageName,
				0
			).versionName
			activity.runOnUiThread(androidx.media3.exoplayer.source.r_2(activity, versionName, ixtafenAppId, userKeyUrl, 3))
		} else {
			SdkConfig.logError("miss ixtafen_app_id or ixtafen_app_secret")
		}
	}

	// 评分弹窗中点击评分时上报
	class RateEventListener : RateDialog.OnRateListener {
		override fun onRate(rating: Int) {
			SdkXManager.trackEvent(EventEndPoint.YF, "button_click", mapOf(
				"button_id" to "rate",
				"flags" to "$rating",
			))
		}
	}
}
