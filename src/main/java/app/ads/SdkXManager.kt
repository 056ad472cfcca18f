/*
 * Routes analytics events and user properties to YF, Umeng, Adjust and Firebase, and runs the
 * app's launch sequence through a privacy-policy consent step before ads and analytics start.
 * While a channel is not ready, trackEvent and setUserProperty queue calls in pendingEvents.
 * flushPendingEvents replays and removes them once initAnalytics or runLaunchStep marks that
 * channel ready. launchFlow maps each LaunchAction to a step function, and runLaunchStep walks the
 * steps in order; each step calls its continuation to advance or stop. The shared flags
 * policyAgreed, consentReady, policyShown and dialogAllowed decide whether AdsManager.init runs at
 * once or waits in pendingAction.
 */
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
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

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
	val pendingEvents: MutableList<CacheEvent> = CopyOnWriteArrayList()

	var policyShown = false
	@Volatile
	var consentReady = false
	// 等待同意后再执行
	var pendingAction: (() -> Unit)? = null

	var dialogAllowed = true
	var firstAction: LaunchAction = LaunchAction.SHOW_POLICY

	override val uniqueId: String get() = SdkX.uniqueId

	override val channel: String get() = channelName

	/**
	 * Remote config is read only when launchFlow created Firebase Analytics, which needs a
	 * google_app_id resource; otherwise the result is an empty string.
	 */
	override fun getOnlineParam(key: String): String {
		return if (firebaseAnalytics == null) "" else FirebaseRemoteConfig.getInstance().getString(key)
	}

	override fun trackEvent(endPoint: EventEndPoint, key: String, any: Map<String, Any>?) {
		when (endPoint) {
			EventEndPoint.YF -> {
				// YF calls wait in the queue until SdkX.initialized is true; runLaunchStep replays
				// them right after YFDataAgent.init.
				if (SdkX.initialized) {
					YFDataAgent.trackEvents(key, any)
				} else {
					pendingEvents.add(CacheEvent(endPoint, key, any))
				}
			}
			EventEndPoint.UMENG -> {
				// With umengEnabled false the event is dropped, not queued; a null or empty map
				// goes through onEvent, any other map through onEventObject.
				if (umengEnabled) {
					if (umengReady) {
						if (any == null || any.isEmpty()) {
							MobclickAgent.onEvent(app, key)
						} else {
							MobclickAgent.onEventObject(app, key, any)
						}
					} else {
						pendingEvents.add(CacheEvent(endPoint, key, any))
					}
				}
			}
			EventEndPoint.ADJUST -> {
				if (adjustReady) {
					// Only the key reaches Adjust; the params map is not attached.
					Adjust.trackEvent(AdjustEvent(key))
				} else {
					pendingEvents.add(CacheEvent(endPoint, key, any))
				}
			}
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
				if (SdkX.initialized) {
					// "first_channel" is written set-once so a later value cannot replace the
					// first one; every other key overwrites.
					if (key == "first_channel") {
						YFDataAgent.trackUserSetOnce(mapOf(key to value))
					} else {
						YFDataAgent.trackUserSet(mapOf(key to value))
					}
				} else {
					// The false flag marks the entry as a user property, so flushPendingEvents
					// replays it through setUserProperty with the stored value.
					pendingEvents.add(CacheEvent(false, endPoint, key, null, value))
				}
			}
			else -> {}
		}
	}

	/**
	 * The ready flag is set before replay so the replayed calls reach the SDK instead of being
	 * queued again. YF has no flag here and relies on SdkX.initialized.
	 */
	fun flushPendingEvents(endPoint: EventEndPoint) {
		when (endPoint) {
			EventEndPoint.UMENG -> umengReady = true
			EventEndPoint.ADJUST -> adjustReady = true
			else -> {}
		}
		if (pendingEvents.isNotEmpty()) {
			// Replay works on a filtered snapshot, and removeAll then drops just those entries,
			// leaving queued calls for other endpoints in place.
			val events = pendingEvents.filter { it.endPoint == endPoint }
			events.forEach {
				if (it.isEvent) {
					trackEvent(endPoint, it.key, it.params)
				} else {
					setUserProperty(endPoint, it.key, it.value!!)
				}
			}
			pendingEvents.removeAll(events.toSet())
		}
	}

	override fun checkNetworkAvailable(activity: Activity): Boolean {
		// When SdkX.executeImmediately is false, a UI task is posted on the activity before false
		// is returned.
		val available = SdkX.executeImmediately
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
		SdkX.currentActivity = activity
		// A null list means the policy step alone; an empty list runs no steps and keeps the
		// previous firstAction.
		val actions = actionList ?: listOf(LaunchAction.SHOW_POLICY)

		// Only SHOW_POLICY does work; the other actions continue at once through skipAction. An
		// action missing from this map makes the !! below throw.
		val launchChainMap: Map<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit> = mapOf(
			LaunchAction.CHECK_PERMISSIONS to this::skipAction,
			LaunchAction.SHOW_POLICY to this::showPolicy,
			LaunchAction.LOGIN to this::skipAction,
			LaunchAction.CHECK_REAL_NAME to this::skipAction,
			LaunchAction.CHECK_GAME_TIME to this::skipAction
		)

		if (actions.isNotEmpty()) {
			firstAction = actions.first()
		}

		SdkX.runSafely {
			val resources = activity.resources
			// google_app_id is looked up by name in the package that owns the library's dummy
			// string; id 0 means not found, so firebaseAnalytics stays null.
			val id = resources.getIdentifier(
				"google_app_id",
				"string",
				resources.getResourcePackageName(com.ixtafen.lib.sdk.R.string.dummy_string)
			)
			val googleAppId = if (id == 0) "" else resources.getString(id)
			if (SdkX.isValidValue(googleAppId)) {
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
		// Once policyAgreed is set, launch continues only if consentReady is true or
		// isAcceptPolicy2 is stored; otherwise the continuation is parked as a PolicyAcceptAction.
		if (policyAgreed) {
			val accepted = SdkX.getPrefs(target).getBoolean("isAcceptPolicy2", false)
			if (!consentReady && !accepted) {
				pendingAction = PolicyAcceptAction(target, onContinue)
			} else {
				onContinue(true)
			}
		} else {
			policyShown = true
			// A policy accepted earlier starts analytics fully and continues. Otherwise
			// dialogAllowed is cleared and initAnalytics(target, true, false) runs; that call only
			// fetches remote config, so Umeng, its replay and ads wait for consent.
			if (EwPolicySDK.isAcceptedPrivatePolicy(target) || SdkX.getPrefs(target).getBoolean("isAcceptPolicy", false)) {
				initAnalytics(target, true, true)
				onContinue(true)
			} else {
				dialogAllowed = false
				initAnalytics(target, true, false)
				val builder = EwPolicySDK.createPrivatePolicyDialog(target)
				builder.bundle.putInt("PublishArea", 2)
				builder.bundle.putBoolean("PolicyIsCNAccount", false)
				builder.policyConfig = PolicyConsentListener(target, onContinue)
				// True when sdkX_account is valid, or when both the custom account and the custom
				// email are valid; together with a matching channel, the dialog's links go through
				// UrlSpanMapper.
				val accountNotCustom = SdkX.isValidValue(SdkX.getProperty("sdkX_account")) ||
						(SdkX.isValidValue(SdkX.getProperty("sdkX_custom_account")) &&
								SdkX.isValidValue(SdkX.getProperty("sdkX_custom_email")))
				if (channelName in setOf("Google Play", SdkX.channel) && accountNotCustom) {
					builder.urlSpanFilter = UrlSpanMapper
				}
				builder.show()
			}
		}
	}

	fun runLaunchStep(
		chain: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
		index: Int,
		activity: AppCompatActivity,
		callback: (firstAction: LaunchAction, forceContinue: Boolean) -> Unit
	) {
		// A step calling back with true moves on to index + 1. A step calling back with false ends
		// the chain and reports its own action with false, so the end-of-chain setup is skipped.
		// Example: for [SHOW_POLICY], success reaches index 1, which equals the size, so setup
		// runs.
		if (index < chain.size) {
			chain[index].first.invoke(activity) { forceContinue ->
				if (forceContinue) {
					runLaunchStep(chain, index + 1, activity, callback)
				} else {
					callback(chain[index].second, false)
				}
			}
		} else {
			// If the policy step ran, it already started analytics, and ads start here only with
			// consent; if it did not run, analytics start now as a first run.
			if (policyShown) {
				if (consentReady) AdsManager.init(activity)
			} else {
				initAnalytics(activity, true, true)
			}
			// Without consent, starting ads is parked in pendingAction. This replaces anything
			// stored there before, such as a PolicyAcceptAction.
			if (!consentReady) {
				pendingAction = {
					AdsManager.init(activity)
				}
			} else if (dialogAllowed) {
				ContextCompat.getMainExecutor(activity).execute(DelayedTask(0))
			}
			if (yfEnabled) {
				if (SdkX.debugEnabled || SdkX.logEnabled) {
					YFDataAgent.setLogSwitch(true)
				}
				YFDataAgent.init(activity, InitCallback(activity))
				flushPendingEvents(EventEndPoint.YF)
			}
			// The hasTrackAutoEvents2 preference decides whether a task is posted on the main
			// looper 500 ms later.
			if (!SdkX.getPrefs(activity).getBoolean("hasTrackAutoEvents2", false)) {
				Handler(Looper.getMainLooper()).postDelayed(androidx.appcompat.app.a_2(activity, 1), 500)
			}
			callback(firstAction, true)
		}
	}

	/**
	 * With asyncFirst true and first false, only remote config is fetched. With (true, true),
	 * remote config is fetched and Umeng, its replay and ads follow. With asyncFirst false, the
	 * Umeng part always runs, and remote config is fetched only when first is true. Remote config
	 * waits at least 3600 seconds between fetches.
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
			val id = SdkX.getProperty("sdkX_umengId")
			if (SdkX.isValidValue(id)) {
				// Umeng starts on a background thread, but the flush right after sets umengReady
				// at once, so replayed events may run before that thread finishes.
				thread(block = UmengInitTask(activity))
			}
			flushPendingEvents(EventEndPoint.UMENG)
			if (consentReady) {
				AdsManager.init(activity)
			}
		}
	}

	override fun showTerms(activity: Activity) {
		// With consent and a valid URL, the page opens only if some app resolves ACTION_VIEW; if
		// none does, nothing happens. Otherwise SdkX.postInit gets false here, while the
		// privacy-policy path passes true.
		if (policyAgreed && SdkX.isValidValue(SdkX.getProperty("sdkX_terms_url"))) {
			val serIntent = Intent(Intent.ACTION_VIEW, Uri.parse(SdkX.getProperty("sdkX_terms_url")))
			val policyPage = if (serIntent.resolveActivity(activity.packageManager) == null) null else serIntent
			if (policyPage != null) activity.startActivity(policyPage)
		} else {
			SdkX.postInit(activity, false)
		}
	}

	override fun showPrivatePolicy(activity: Activity) {
		if (policyAgreed && SdkX.isValidValue(SdkX.getProperty("sdkX_policy_url"))) {
			val serIntent = Intent(Intent.ACTION_VIEW, Uri.parse(SdkX.getProperty("sdkX_policy_url")))
			val policyPage = if (serIntent.resolveActivity(activity.packageManager) == null) null else serIntent
			if (policyPage != null) activity.startActivity(policyPage)
		} else {
			SdkX.postInit(activity, true)
		}
	}

	override fun verifyPurchase(purchase: Purchase) {
		// The type is lowercased from its toString; the other fields pass unchanged, with null as
		// the last argument.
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

	override fun showFeedback() {
		// Feedback needs an AppCompatActivity as current activity and both the app id and secret
		// properties; each failed check only logs an error.
		val activity = SdkX.currentActivity as? AppCompatActivity
		if (activity == null) {
			SdkX.logError("currentActivity is not AppCompatActivity")
			return
		}
		val ixtafenAppId = SdkX.getProperty("sdkX_ixtafen_app_id")
		val userKeyUrl = SdkX.getProperty("sdkX_ixtafen_app_secret")
		if (SdkX.isValidValue(ixtafenAppId) && SdkX.isValidValue(userKeyUrl)) {
			val versionName = activity.packageManager.getPackageInfo(
				activity.packageName,
				0
			).versionName
			activity.runOnUiThread(androidx.media3.exoplayer.source.r_2(activity, versionName, ixtafenAppId, userKeyUrl, 3))
		} else {
			SdkX.logError("miss ixtafen_app_id or ixtafen_app_secret")
		}
	}
}
