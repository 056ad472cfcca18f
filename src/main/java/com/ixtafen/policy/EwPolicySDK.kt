package com.ixtafen.policy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.policy.ui.NetworkErrorDialog
import com.ixtafen.policy.builder.PolicyContentBuilder
import com.ixtafen.policy.dialog.PrivacyPolicyDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.state.PolicySpState
import com.ixtafen.policy.util.HolidayUtil
import com.ixtafen.policy.util.PolicyStateObj
import com.ixtafen.policy.util.SharedPreferencesUtil
import com.ixtafen.policy.util.TimeUtil
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArraySet

object EwPolicySDK {
    var store = CopyOnWriteArraySet<Any?>()
    var publishArea = 2
    var consentGiven = false

    /**
     * Bit 1 of the persisted "policy_state", set when the privacy dialog is accepted. The stored
     * value is copied onto the shared in-memory state before the bit is checked.
     */
    fun isAcceptedPrivatePolicy(context: Context): Boolean {
        with(PolicyStateObj.state) {
            update(PolicySpState(context, "policy_state"))
            return hasState(PolicyStateObj.STATE_PRIVATE_POLICY)
        }
    }

    fun createPrivatePolicyDialog(activity: FragmentActivity) = PrivacyPolicyDialog.Builder(activity)

    fun createPolicyContent(context: Context) = PolicyContentBuilder(context)

    fun networkDialogBuilder(context: Context) = NetworkErrorDialog.Factory(context)

    fun createRealNameAuthDialog(context: Context) = RealNameAuthDialog.Builder(context)

    /**
     * The stored "auth_state" of the real-name dialog, copied onto [PolicyStateObj.authState]; with
     * none stored, or an unknown one, the state held in memory stands (UnAuth at start).
     */
    fun realNameAuthState(context: Context): AuthMode {
        val stored = SharedPreferencesUtil.getSharePreferValue(context, "auth_state", PolicyStateObj.authState.value)
        AuthMode.values().firstOrNull { it.value == stored }?.let { PolicyStateObj.authState = it }
        return PolicyStateObj.authState
    }

    /**
     * Full years from the stored "user_birthday" to the trusted time of [TimeUtil]. A user with no
     * stored birthday counts from 0 (1970), so is an adult.
     */
    fun getUserAge(context: Context): Int {
        val birthday = Calendar.getInstance()
        birthday.timeInMillis = SharedPreferencesUtil.getSharePreferValue(context, "user_birthday", 0L)
        val now = Calendar.getInstance()
        now.timeInMillis = TimeUtil.curTime()
        var age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR)
        // The year is not complete until the birthday itself.
        if (now.get(Calendar.MONTH) < birthday.get(Calendar.MONTH) ||
            now.get(Calendar.MONTH) == birthday.get(Calendar.MONTH) &&
            now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH)
        ) {
            age--
        }
        return age
    }

    /**
     * Adults may always play. Minors only from 20:00 to 20:59 (GMT+8) on a Friday or a holiday.
     */
    fun isGameTime(context: Context): Boolean {
        if (getUserAge(context) >= 18) return true
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
        calendar.timeInMillis = TimeUtil.curTime()
        val isPlayDay = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY || HolidayUtil.isHoliday(calendar)
        return isPlayDay && calendar.get(Calendar.HOUR_OF_DAY) == 20
    }

    /**
     * 隐私条款账户主体
     */
    enum class PolicyAccount(val no_: Int, val accountName: String) {
        MAINLAND_CHINA(1, "Sample Mainland Co."),
        GP_FOCUS_APPS(2, "Studio Alpha"),
        GP_IXTAFEN(3, "Studio Beta"),
        GP_CREATIVE_APPS(4, "Studio Gamma"),
        GP_PUZZLE_GAME_FOR_FREE(5, "Studio Delta"),
        GP_HAPPY_COLORING(6, "Studio Epsilon"),
        GP_COLOR_FIT(7, "Studio Zeta"),
        GP_DRAW_APP(8, "Studio Eta"),
        GP_Hydodo(9, "Studio Theta"),
        GP_COLOR_JOY(10, "Studio Iota"),
        GP_HUNDONG_SOULBOX(11, "Studio Kappa"),
        GP_HAPPY_DRAW(12, "Studio Theta")
    }

    /**
     * Where the disagree button of the privacy dialog goes
     */
    enum class DisagreeState(val value: Int) {
        /**
         * 与同意按钮并排，在左侧
         */
        Horizontal(1),

        /**
         * 横屏手机保持在下方，其余并排
         */
        Auto(2),

        HideDisagree(3),

        /**
         * 由在线参数决定
         */
        OnLineCtrl(4)
    }

    enum class AuthMode(val value: Int) {
        /**
         * 真实信息验证
         */
        RealAuth(4),

        DatabaseCompareAuth(3),

        ServiceAutoPassAuth(2),

        /**
         * 本地验证
         */
        LocalIDCardNoAuth(1),

        /**
         * 未验证
         */
        SkippedAuth(0),

        /**
         * 无
         */
        UnAuth(-1)
    }

    enum class ExitAction(val value: Int) {
        Exit(1),
        ShowDialog(2),
        ShowToast(3),
        OnLineCtrl(4)
    }
}
