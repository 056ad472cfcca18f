/*
 * Process-wide holder of the LoginHelper and asset pack downloader. sendUnityMessage queues a
 * UnityMessageRunnable on TaskExecutor, and launchFlow adapts LaunchFlowCallback to
 * sdkX.launchFlow. loginHelper must be assigned before first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package app.startup

import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.sdkx.sdkX
import ixtafen.util.TaskExecutor

object SdkBridge {
    lateinit var loginHelper: LoginHelper
    var assetPackDownloader: AssetPackDownloader? = null

    fun sendUnityMessage(what: Int, code: Int, content: String) {
        TaskExecutor.execute(UnityMessageRunnable(what, code, content))
    }

    fun launchFlow(activity: AppCompatActivity, onProceed: () -> Unit) {
        val callback = LaunchFlowCallback(activity, onProceed)
        // The second parameter keeps its default value.
        sdkX.launchFlow(activity) { action, proceed -> callback(action, proceed) }
    }
}
