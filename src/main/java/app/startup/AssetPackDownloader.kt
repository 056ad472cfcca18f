/*
 * Tracks the download of a fixed list of Play asset packs and reports outcomes to Unity as message
 * 1086. AssetPackPollThread uses this object's manager, listener, pending flag and fetchLatch: it
 * registers stateListener and waits on the latch once per pack. The listener answers status
 * updates, sending code 1 and queuing follow-up work on TaskExecutor on completion, or code 0 on
 * failure or cancellation.
 */
package app.startup

import androidx.appcompat.app.AppCompatActivity
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.log.IxtafenLog
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import ixtafen.util.TaskExecutor
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

class AssetPackDownloader(
    val activity: AppCompatActivity,
) {
    companion object {
        /**
         * The poll thread handles these 11 packs one at a time, in this order.
         */
        val PACK_NAMES: ArrayList<String> = arrayListOf(
            "AssetPack010", "AssetPack011", "AssetPack020",
            "AssetPack021", "AssetPack030", "AssetPack031", "AssetPack040", "AssetPack041", "AssetPack05",
            "AssetPack06", "AssetPack07"
        )
    }

    val manager: AssetPackManager by lazy {
        // getInstance is synchronized, so only one thread at a time creates the manager.
        AssetPackManagerFactory.getInstance(activity)
    }
    /**
     * run yields the builder itself because append returns it; the result is filesDir followed by
     * UnitySaved, saved and leveldata, each followed by the separator, so the path ends in a
     * separator.
     */
    val levelDataDir: String = StringBuilder().run {
        append(activity.filesDir.path)
        append(File.separator)
        append("UnitySaved")
        append(File.separator)
        append("saved")
        append(File.separator)
        append("leveldata")
        append(File.separator)
    }.toString()
    val stateListener = AssetPackStateListener()
    /**
     * The poll thread swaps in a fresh one-count latch per pack and then awaits it, so any
     * countdown must reach the instance current at that moment.
     */
    var fetchLatch = CountDownLatch(1)
    /**
     * Checked and cleared by the poll thread before any work, so a second run of a poll thread for
     * the same downloader only sleeps.
     */
    var pending = true

    inner class AssetPackStateListener : AssetPackStateUpdateListener {
        override fun onStateUpdate(stateUpdate: AssetPackState) {
            val downloaded = stateUpdate.bytesDownloaded()
            val total = stateUpdate.totalBytesToDownload()
            val status = stateUpdate.status()
            // Other statuses are ignored.
            when (status) {
                AssetPackStatus.COMPLETED -> {
                    IxtafenLog.i("AssetPackStatus.COMPLETED")
                    UnityMessage.sendMessage(1086, 1)
                    TaskExecutor.execute(androidx.browser.trusted.e_2(12, this@AssetPackDownloader, stateUpdate))
                }
                AssetPackStatus.FAILED, AssetPackStatus.CANCELED -> {
                    UnityMessage.sendMessage(1086, 0)
                    IxtafenLog.i("AssetPackStatus.FAILED,AssetPackStatus.CANCELED")
                }
            }
        }
    }
}
