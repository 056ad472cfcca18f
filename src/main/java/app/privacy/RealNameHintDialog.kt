/*
 * Shows an alert that describes what enabling the real-name option allows.
 */
package app.privacy

import android.view.View
import androidx.appcompat.app.AlertDialog

object RealNameHintDialog : (View) -> Unit {
    override fun invoke(view: View) {
        AlertDialog.Builder(view.context)
            .setMessage("开启后，可以关闭实名认证窗口，不强制认证")
            .show()
    }
}
