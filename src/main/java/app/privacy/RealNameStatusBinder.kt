/*
 * Fills the real-name status row from the stored auth state and also updates
 * PolicyStateHolder.state as a side effect.
 */
package app.privacy

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixtafen.policy.EwPolicySDK

object RealNameStatusBinder : (View) -> Unit {
    override fun invoke(view: View) {
        //实名认证
        val ctx = view.context
        val sharedPreferences = ctx.getSharedPreferences("ew_policy", Context.MODE_PRIVATE)
        // -1 is kept when auth_state is missing or does not hold an Int.
        var authState = -1
        if (sharedPreferences.contains("auth_state")) {
            try {
                authState = IntPrefGetter.invoke(sharedPreferences, "auth_state", authState)
            } catch (e: Exception) {
            }
        }
        // Sets the shared state to the AuthType whose id matches; with no match, the previous
        // state is kept.
        for (type in EwPolicySDK.AuthType.values()) {
            if (type.id == authState) {
                PolicyStateHolder.state = type
                break
            }
        }

        val state = PolicyStateHolder.state
        view.findViewById<TextView>(com.appnext.R.id.content).text = "实名认证(点击调用)"
        // The label is chosen by ordinal, not by id, so reordering AuthType changes the text
        // shown; an ordinal above 5 throws.
        val text = when (state.ordinal) {
            0 -> "已联网实名验证"
            1 -> "数据库对比验证"
            2 -> "服务器假验证"
            3 -> "身份证简单校验"
            4 -> "已跳过认证"
            5 -> "未认证"
            else -> throw NoWhenBranchMatchedException()
        }
        view.findViewById<TextView>(com.ixtafen.lib.sdk.R.id.value).text = text
    }
}
