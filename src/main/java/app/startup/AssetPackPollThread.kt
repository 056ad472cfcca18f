/*
 * Background thread that, after a 10-second delay, walks AssetPackDownloader.PACK_NAMES one pack
 * at a time. For each pack it installs a fresh latch on the owner, asks for the pack's state,
 * requests a fetch when that task is not already complete and successful, and then blocks on the
 * latch. Any task carrying an exception sends Unity message 1086 with code 0.
 */
package app.startup

import com.ew.unity.android.UnityMessage
import com.ixtafen.lib.log.IxtafenLog
import com.google.android.play.core.assetpacks.AssetPackStates
import com.google.android.play.core.tasks.Task
import java.util.concurrent.CountDownLatch

class AssetPackPollThread(val owner: AssetPackDownloader) : Thread() {
    override fun run() {
        sleep(10000)
        val innerClazz = owner
        if (innerClazz.pending) {
            innerClazz.pending = false
            innerClazz.manager.registerListener(innerClazz.stateListener)
            for (packName in AssetPackDownloader.PACK_NAMES) {
                innerClazz.fetchLatch = CountDownLatch(1)
                val fetchTask: Task<AssetPackStates> = innerClazz.manager.getPackStates(listOf(packName))
                IxtafenLog.i("isComplete=${fetchTask.isComplete},isSuccessful=${fetchTask.isSuccessful}},exception=${fetchTask.exception?.message}")
                if (fetchTask.exception != null) {
                    UnityMessage.sendMessage(1086, 0)
                }
                if (fetchTask.isComplete && fetchTask.isSuccessful) {
                    innerClazz.fetchLatch.countDown()
                } else {
                    val cancelTask: Task<AssetPackStates> = innerClazz.manager.fetch(listOf(packName))
                    IxtafenLog.i("isComplete2=${cancelTask.isComplete},isSuccessful2=${cancelTask.isSuccessful},exception=${cancelTask.exception?.message}")
                    if (cancelTask.exception != null) {
                        UnityMessage.sendMessage(1086, 0)
                    }
                    if (cancelTask.isComplete && cancelTask.isSuccessful) {
                        innerClazz.fetchLatch.countDown()
                    }
                }
                // If neither task had finished successfully when checked, this waits until other
                // code counts down the current latch.
                innerClazz.fetchLatch.await()
            }
        }
    }
}
