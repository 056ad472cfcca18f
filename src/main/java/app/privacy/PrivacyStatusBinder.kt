/*
 * Fills a status row with the privacy-policy label and whether EwPolicySDK.checkPolicy reports
 * acceptance for this context.
 */
package app.privacy

import android.view.View
import android.widget.TextView
import com.ixtafen.policy.EwPolicySDK

object PrivacyStatusBinder : (View) -> Unit {
    override fun invoke(view: View) {
        //判断是否已同意隐私政策
        val result = EwPolicySDK.checkPolicy(view.context)
        view.findViewById<TextView>(com.appnext.R.id.content).text = "隐私条款"
        view.findViewById<TextView>(com.ixtafen.lib.sdk.R.id.value).text = if(result)"已同意" else "暂未同意"
    }
}
