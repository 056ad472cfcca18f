/*
 * Shows one of two alert messages on the clicked view's context.
 */
package app.privacy

import android.view.View
import androidx.appcompat.app.AlertDialog

object AgeDialogClick : (View) -> Unit {
    override fun invoke(view: View) {
        // Picks the message by whether PrivacyPanel.debugFlag's numeric value is above zero; a
        // null flag throws.
        if((PrivacyPanel.debugFlag!!.value as Number).toInt() <= 0){
            AlertDialog.Builder(view.context)
                .setMessage("未认证身份信息")
                .show()
        }else{
            AlertDialog.Builder(view.context)
                .setMessage("修改用户当前年龄")
                .show()
        }
    }
}
