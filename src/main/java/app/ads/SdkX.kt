/*
 * Holds the SDK's process-wide state and start-up steps. init reads its options from properties
 * given earlier through setProperty, so those must be filled in first. postInit then posts the
 * policy dialog task to the main thread. Logging, debug mode and deferred execution through
 * PendingExecutor are shared with the other classes through this object.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.zenratra.sdk.dataacqu.YFDataAgent
import com.umeng.commonsdk.UMConfigure
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

object SdkX {
    /**
     * Hashes each signing certificate with SHA-1 and Base64, sorts the results so signer order
     * does not matter, and joins them with spaces. With no signers the result is empty; if an
     * exception occurs midway, it holds whatever was gathered.
     */
    fun getSignatureHash(context: Context): String {
        val signsArr = ArrayList<String>()
        try {
            var signs: Array<Signature>? =
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            // When the GET_SIGNATURES result is null or empty, API 28 and later fall back to
            // apkContentsSigners from the signing-certificate query.
            if (signs.isNullOrEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signs = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo.apkContentsSigners
            }
            signs?.forEach {
                val md = MessageDigest.getInstance("SHA")
                md.update(it.toByteArray())
                // Base64.DEFAULT ends each value with a newline, and that newline stays in the
                // joined text.
                val current = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                signsArr.add(current)
            }
            signsArr.sort()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return signsArr.joinToString(" ")
    }

    /**
     * This is read once, when the object is first used, so a later change to the system property
     * has no effect unless the field is reassigned.
     */
    var debugEnabled =
        isSystemPropertyEnabled("debug.sdkx.test") || isSystemPropertyEnabled("debug.ixtafen.test")
    var logEnabled =
        isSystemPropertyEnabled("debug.sdkx.log") || isSystemPropertyEnabled("debug.ixtafen.log")
    var initialized = false
    var skipNextAutoShow = false

    var trackerAttribution: AdjustAttribution? = null
    var executeImmediately = true
    /**
     * This must stay declared above pendingExecutor. Object fields initialize in order, and
     * PendingExecutor's init adds to this list.
     */
    val pendingCallbacks = CopyOnWriteArrayList<(Boolean) -> Unit>()
    val pendingExecutor = PendingExecutor()
    /**
     * Reading this before ActivityTracker has set it throws UninitializedPropertyAccessException.
     */
    lateinit var currentActivity: Activity

    fun logInfo(msg: String) {
        if (logEnabled) {
            Log.i("SdkX", msg)
        }
    }

    fun logError(msg: String) {
        if (logEnabled) {
            Log.e("SdkX", msg)
        }
    }

    fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(".ads", Context.MODE_PRIVATE)
    }

    fun tryRun(fallback: () -> Unit, block: () -> Unit) {
        try {
            block()
        } catch (t: Throwable) {
            t.printStackTrace()
            logInfo(t.message.toString())
            fallback()
        }
    }

    fun runSafely(block: () -> Unit) {
        tryRun({}, block)
    }

    var uniqueId = ""
    val properties = LinkedHashMap<String, String>()

    var channel = "oversea"

    fun init(app: Application, initDataAgent: Boolean) {
        val prefs = getPrefs(app)
        // The id is stored only once Adjust returns a non-empty adid. Until then uniqueId stays
        // empty, nothing is saved, and the next init tries again.
        if (!prefs.contains("sdkx_uniqueId")) {
            Adjust.getAdid()?.takeUnless { it.isEmpty() }?.let {
                uniqueId = it
                prefs.edit { putString("sdkx_uniqueId", uniqueId) }
            }
        } else {
            uniqueId = prefs.getString("sdkx_uniqueId", "")!!
        }

        val umKey = getProperty("sdkX_umengId")
        if (isValidValue(umKey)) {
            UMConfigure.preInit(app, umKey, SdkXManager.channel)
        }

        // toBoolean is true only for "true" in any case, so a missing property (an empty string)
        // keeps the tracker registered.
        if (!getProperty("sdkX_single_activity").toBoolean()) {
            app.registerActivityLifecycleCallbacks(ActivityTracker())
        }

        if (initDataAgent) {
            // YF reads the channel from the APP_STORE meta-data, which the manifest declares (the
            // PackageManager wrapper that would supply it is left out of the build).
            val wrapped = app
            if (logEnabled || debugEnabled) {
                YFDataAgent.setLogSwitch(true)
            }
            YFDataAgent.init(wrapped, InitCallback(wrapped))
        }
    }

    fun postInit(context: Context, privacyPolicy: Boolean) {
        ContextCompat.getMainExecutor(context).execute(PolicyDialogTask(0, context, privacyPolicy))
    }

    fun setProperty(key: String, value: String) {
        properties[key] = value
    }

    fun getProperty(key: String): String = properties[key] ?: ""

    fun isSystemPropertyEnabled(key: String): Boolean {
        var value = ""
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val getMethod = systemProperties.getMethod("get", String::class.java)
            value = getMethod.invoke(null, key).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any reflection failure leaves value empty, which gives false. Values such as "ON" or
        // "True" also count, because the value is lowercased first.
        return value.lowercase(Locale.ROOT) in listOf("1", "true", "on")
    }

    fun isValidValue(value: String): Boolean {
        return value.isNotEmpty() && value != "dummy"
    }

    // Runs commands at once, or holds them until a pending callback reports true
    class PendingExecutor : Executor {
        val pending = CopyOnWriteArrayList<Runnable>()

        init {
            // On a true report, every queued command runs in queue order and the queue is then
            // cleared. A false report leaves the queue untouched.
            pendingCallbacks.add {
                if (it) {
                    if (pending.isNotEmpty()) {
                        pending.forEach(Runnable::run)
                        pending.clear()
                    }
                }
            }
        }

        override fun execute(command: Runnable) {
            // executeImmediately is checked for each command, so switching it only affects
            // commands submitted afterwards.
            if (executeImmediately) {
                command.run()
            } else {
                pending.add(command)
            }
        }
    }
}
