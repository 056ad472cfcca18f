/*
 * Downloads a fixed list of Play asset packs one at a time on a background thread. As each pack
 * finishes, it copies level data from the app's assets into a folder under filesDir and reports to
 * Unity with message 1086: 1 for a completed pack, 0 for an error, a failure or a cancel. begin
 * starts the work, utilAssetsPack walks the packs, and StateListener reacts to Play's state
 * updates. The loop and the listener share countDownLatch: the loop makes a fresh latch for each
 * pack and waits on it, and either the loop or the listener's copy counts it down.
 */
package com.ixtafen.findout.google

import androidx.appcompat.app.AppCompatActivity
import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.core.tools.SdkThreadPool
import com.ixtafen.lib.log.IxtafenLog
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import java.io.File
import java.util.concurrent.CountDownLatch

class AssetPackHelper(val activity: AppCompatActivity) {

    @JvmField
    var countDownLatch: CountDownLatch = CountDownLatch(1)

    private val assetPackListener = StateListener()

    val packManager: AssetPackManager by lazy {
        AssetPackManagerFactory.getInstance(activity)
    }

    @JvmField
    val outPath = """${activity.filesDir.path}${File.separator}UnitySaved${File.separator}saved${File.separator}leveldata${File.separator}"""

    inner class StateListener : AssetPackStateUpdateListener {
        override fun onStateUpdate(assetPackState: AssetPackState) {
            val bytesDownloaded = assetPackState.bytesDownloaded()
            val totalBytesToDownload = assetPackState.totalBytesToDownload()
            when (assetPackState.status()) {
                AssetPackStatus.PENDING -> {}
                AssetPackStatus.DOWNLOADING -> {}
                AssetPackStatus.TRANSFERRING -> {}
                // Every completed pack sends 1086/1 and recopies the whole leveldata asset folder
                // on the pool thread, so the copy runs once per completing pack; the copy's end
                // releases the loop waiting on this pack.
                AssetPackStatus.COMPLETED -> {
                    IxtafenLog.i("AssetPackStatus.COMPLETED")
                    UnityMessage.sendMessage(1086, 1)
                    SdkThreadPool.run {
                        try {
                            // Asset-relative source path built from the package name; for a
                            // package a.b it is a.b/localasset/leveldata.
                            val dirInfo = activity.packageName + "/localasset/leveldata"
                            activity.assets.copyDirs(dirInfo, outPath)
                        } finally {
                            countDownLatch.countDown()
                        }
                    }
                }
                // Failed or canceled downloads only report 0 to Unity and do not count the latch
                // down.
                AssetPackStatus.FAILED,AssetPackStatus.CANCELED -> {
                    UnityMessage.sendMessage(1086, 0)
                    IxtafenLog.i("AssetPackStatus.FAILED,AssetPackStatus.CANCELED")
                }
                AssetPackStatus.WAITING_FOR_WIFI -> {}
                AssetPackStatus.NOT_INSTALLED -> {}
            }
        }
    }

    /**
     * Cleared on the first call of utilAssetsPack, so the pack loop runs at most once per helper
     * instance.
     */
    private var canUtilAssetsPack = true

    private fun utilAssetsPack() {
        if (!canUtilAssetsPack) {
            return
        }
        canUtilAssetsPack = false
        // Registered before any fetch so that state updates for the fetched packs reach
        // StateListener.
        packManager.registerListener(assetPackListener)
        // Packs are handled strictly in list order: the next pack is not queried until await
        // returns for the current one.
        for (packName in PACK_NAME_ARRAY) {
            countDownLatch = CountDownLatch(1)
            val pack = packManager.getPackStates(arrayListOf(packName))
            IxtafenLog.i("isComplete=${pack.isComplete},isSuccessful=${pack.isSuccessful}},exception=${pack.exception?.message}")
            // An error on the state query is reported as 0 but does not stop the loop; the pack
            // still goes through the completion check below.
            if (pack.exception != null) {
                UnityMessage.sendMessage(1086, 0)
            }
            // An already finished, successful task releases the latch at once. Otherwise await()
            // blocks the background thread until the pack's COMPLETED copy counts it down.
            if (pack.isComplete && pack.isSuccessful) {
                countDownLatch.countDown()
            } else {
                val task = packManager.fetch(arrayListOf(packName))
                IxtafenLog.i("isComplete2=${task.isComplete},isSuccessful2=${task.isSuccessful},exception=${task.exception?.message}")
                if (task.exception != null) {
                    UnityMessage.sendMessage(1086, 0)
                }
                // If the fetch task has not already succeeded at this point, the latch is left for
                // the listener's COMPLETED branch to release.
                if (task.isComplete && task.isSuccessful) {
                    countDownLatch.countDown()
                }
            }
            countDownLatch.await()
        }
    }

    fun begin() {
        File(outPath).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        object : Thread() {
            override fun run() {
                // Runs on its own thread, so begin returns at once; the argument is in
                // milliseconds, giving a ten-second delay before the pack manager is first used.
                sleep(10000)
                utilAssetsPack()
            }
        }.start()
    }

    fun onDestroy() {
        // Stops StateListener from receiving updates; it does not stop the background pack loop.
        packManager.unregisterListener(assetPackListener)
    }

    companion object {
        /**
         * Eleven pack names, which utilAssetsPack fetches and awaits one after another in this
         * order.
         */
        private val PACK_NAME_ARRAY = mutableListOf(
            "AssetPack010",
            "AssetPack011",
            "AssetPack020",
            "AssetPack021",
            "AssetPack030",
            "AssetPack031",
            "AssetPack040",
            "AssetPack041",
            "AssetPack05",
            "AssetPack06",
            "AssetPack07"
        )
    }
}
