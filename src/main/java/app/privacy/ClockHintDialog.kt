/*
 * Shows an alert that describes what enabling the local-clock option allows.
 */
package app.privacy

import android.view.View
import androidx.appcompat.app.AlertDialog

object ClockHintDialog : (View) -> Unit {
    override fun invoke(view: View) {
        AlertDialog.Builder(view.context)
            .setMessage("开启后，可修改本地时间，进行签到，获取体力，提前更新素材等")
            .show()
    }
}
