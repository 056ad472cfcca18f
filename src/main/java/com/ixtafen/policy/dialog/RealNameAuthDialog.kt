/*
 * Runs a real-name check in a dialog: both input fields feed refreshState, and submit first
 * validates the number locally through birthdayOf. It then either passes at once or asks the
 * server on a background thread. The server's answer is handled back on the main looper. There,
 * pass stores the mode and birthday and notifies the listener, while fail shows a toast and
 * notifies. Builder creates the dialog inside a StateDialogFragment and carries the listener
 * across recreation through the fragment's saved object slot.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import app.policy.ui.InputWatcher
import app.policy.ui.SkipAuthWrapper
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R
import com.ixtafen.policy.dialog.fragment.DFBuilder
import com.ixtafen.policy.dialog.fragment.DialogEnum
import com.ixtafen.policy.dialog.fragment.StateDialogFragment
import com.ixtafen.policy.interf.OnAuthListener
import com.ixtafen.policy.util.EwAuthUtil
import com.ixtafen.policy.util.PolicyStateObj
import com.ixtafen.policy.util.SharedPreferencesUtil
import com.ixtafen.policy.util.TimeUtil
import com.ixtafen.policy.util.ToastUtil
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.concurrent.thread

/**
 * 实名认证弹窗：姓名和身份证号。The number is first checked here (18 characters, a real birth date,
 * the check digit); then, unless the server check is skipped, the policy server verifies the pair
 * with the app's token. A pass stores "auth_state" and "user_birthday" in "ew_policy"; the close
 * button shows only where skipping is allowed ([SkipAuthWrapper]).
 */
class RealNameAuthDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    /**
     * Why a submission did not pass; the dialog toasts the text and stays open.
     */
    enum class AuthFailedMsg(@StringRes val resId: Int) {
        /**
         * 姓名为空或身份证号不合规则
         */
        InvalidInput(R.string.ew_policy_auth_invalid_input),

        /**
         * No token or no answer from the server
         */
        NetworkError(R.string.ew_policy_auth_network_error),

        /**
         * The server refused the name and number
         */
        VerifyFailed(R.string.ew_policy_auth_verify_failed)
    }

    /**
     * The dialog's inputs live in the fragment's bundle (AppId) and in its saved object array (the
     * listener), because create builds a new dialog each time.
     */
    class Builder(context: Context) : DFBuilder(context, DialogEnum.RealNameAuth) {
        private var listener: OnAuthListener? = null

        /**
         * The app id the token is asked for.
         */
        fun setAppId(appId: String) = apply {
            bundle.putString("AppId", appId)
        }

        fun setListener(listener: OnAuthListener) = apply {
            this.listener = listener
        }

        /**
         * Slot 2 must match the index written in onSaveDialogInstanceState.
         */
        override fun onRestoreDialogInstanceState(savedInstanceState: Bundle?): Boolean {
            (dialogInstance.savedObjArray[2] as? OnAuthListener)?.let {
                setListener(it)
            }
            return super.onRestoreDialogInstanceState(savedInstanceState)
        }

        /**
         * Puts the listener into slot 2 before the superclass builds its bundle, so a restored
         * Builder gets the same listener back.
         */
        override fun onSaveDialogInstanceState(): Bundle {
            dialogInstance.savedObjArray[2] = listener
            return super.onSaveDialogInstanceState()
        }

        /**
         * A missing AppId gives "", and the token request then receives that empty app id.
         */
        override fun create(bundle: Bundle): Dialog = RealNameAuthDialog(context).also {
            it.dialogFragment = dialogFragment
            it.listener = listener
            it.appId = bundle.getString("AppId", "")
        }
    }

    /**
     * Set by [InputWatcher] for the field just edited.
     */
    var hasInput = false
    private var listener: OnAuthListener? = null
    private var dialogFragment: StateDialogFragment? = null
    private var appId = ""
    /**
     * Built with null; its two answers decide whether the close button shows and whether the
     * server step runs.
     */
    private val authCheck = SkipAuthWrapper(null)
    private val nameInput: EditText
    private val idCardInput: EditText
    private val submit: View

    init {
        setContentView(R.layout.ew_policy_dialog_real_name_auth)
        nameInput = findViewById(R.id.ew_policy_real_name)
        idCardInput = findViewById(R.id.ew_policy_id_card)
        submit = findViewById(R.id.ew_policy_submit)
        nameInput.addTextChangedListener(InputWatcher(this))
        idCardInput.addTextChangedListener(InputWatcher(this))
        submit.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close).apply {
            // Evaluated once at creation; the close button's visibility is not updated afterwards.
            visibility = if (authCheck.shouldSkipAuth()) View.VISIBLE else View.GONE
            setOnClickListener(this@RealNameAuthDialog)
        }
        // Neither back nor an outside tap closes it: only a pass or an allowed skip does.
        setCancelable(false)
        // Runs while hasInput is still false, so submit starts disabled.
        refreshState()
    }

    /**
     * Submit is enabled while both fields hold text.
     */
    fun refreshState() {
        // Example: after typing in one field while the other is blank, hasInput is true, but
        // submit stays disabled until the second field holds non-blank text.
        submit.isEnabled = hasInput && nameInput.text.isNotBlank() && idCardInput.text.isNotBlank()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ew_policy_submit -> submit()
            R.id.ew_policy_close -> {
                // A skip is stored only over no auth at all, never over a passed one.
                if (EwPolicySDK.realNameAuthState(context) == EwPolicySDK.AuthMode.UnAuth) {
                    store(EwPolicySDK.AuthMode.SkippedAuth)
                }
                listener?.onClosed()
                // Dismisses through the fragment when there is one, and falls back to a plain
                // dismiss when dialogFragment is null.
                dialogFragment?.dismissOnShowing() ?: dismiss()
            }
        }
    }

    private fun submit() {
        val name = nameInput.text.trim().toString()
        // Uppercased so that a lowercase x check character still matches the regex and
        // CHECK_CODES.
        val idCardNo = idCardInput.text.trim().toString().uppercase(Locale.US)
        val birthday = birthdayOf(idCardNo)
        if (name.isEmpty() || birthday == null) {
            fail(AuthFailedMsg.InvalidInput)
            return
        }
        // When the server step is skipped, a locally valid number passes as LocalIDCardNoAuth with
        // no network call.
        if (authCheck.shouldSkipServerAuth()) {
            pass(EwPolicySDK.AuthMode.LocalIDCardNoAuth, birthday)
            return
        }
        // Disabled during the request so a second tap cannot start another one; refreshState on
        // the main thread enables it again.
        submit.isEnabled = false
        // -Dixtafen.server points the request at a replacement of the policy server.
        val url = (System.getProperty("ixtafen.server") ?: "https://api.policy-service.example") + "/idcard/verify"
        thread {
            // Runs on a new thread because the token and verify calls block; a null or empty token
            // skips the verify call and ends as NetworkError.
            val token = EwAuthUtil.gainAccessToken(appId)
            // The name goes into the query as it is given, so it is encoded here.
            val answer = if (token.isNullOrEmpty()) null
            else EwAuthUtil.getIdCardVerify(url, idCardNo, URLEncoder.encode(name, "UTF-8"), token)
            // Results go back to the main looper, since the views, the toast and the listener are
            // touched there.
            Handler(Looper.getMainLooper()).post {
                refreshState()
                val data = answer?.optJSONObject("data")
                when {
                    answer == null -> fail(AuthFailedMsg.NetworkError)
                    // An answer without a data object counts as a refusal, and any answer with a
                    // data object counts as a pass.
                    data == null -> fail(AuthFailedMsg.VerifyFailed)
                    else -> pass(EwPolicySDK.AuthMode.values().firstOrNull {
                        // auth_type selects the AuthMode with the same value; an absent auth_type,
                        // or one that matches no mode, falls back to RealAuth.
                        it.value == data.optInt("auth_type", EwPolicySDK.AuthMode.RealAuth.value)
                    } ?: EwPolicySDK.AuthMode.RealAuth, birthday)
                }
            }
        }
    }

    /**
     * store runs first, so the listener already sees the new auth_state and PolicyStateObj value
     * when it is notified.
     */
    private fun pass(mode: EwPolicySDK.AuthMode, birthday: Long) {
        store(mode)
        // The birthday is stored as epoch milliseconds of local midnight, as birthdayOf parses it.
        SharedPreferencesUtil.setSharePreferValue(context, "user_birthday", l = birthday)
        listener?.onAuthSucceed(mode, TimeUtil.curTime(), true)
        dialogFragment?.dismissOnShowing() ?: dismiss()
    }

    /**
     * The dialog stays open on failure, so the user can correct the fields and submit again.
     */
    private fun fail(msg: AuthFailedMsg) {
        ToastUtil.showToast(context, msg.resId)
        listener?.onAuthFailed(msg)
    }

    private fun store(mode: EwPolicySDK.AuthMode) {
        // Saves the mode's int value for later launches and mirrors the mode in PolicyStateObj for
        // the running process.
        SharedPreferencesUtil.setSharePreferValue(context, "auth_state", i = mode.value)
        PolicyStateObj.authState = mode
    }

    private companion object {
        val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        const val CHECK_CODES = "10X98765432"

        /**
         * The birth date (local midnight) of an 18-character ID number: 17 digits, the last of
         * which are the date yyyyMMdd at 7..14, then the check digit (0-9 or X) of the weighted sum
         * mod 11. Null when the number breaks a rule or the date is not yet reached.
         */
        fun birthdayOf(idCardNo: String): Long? {
            // The format check comes first, so each of the first 17 characters is a digit before
            // the sum subtracts '0' from it.
            if (!idCardNo.matches(Regex("\\d{17}[\\dX]"))) return null
            val sum = (0 until 17).sumOf { (idCardNo[it] - '0') * WEIGHTS[it] }
            // sum % 11 indexes CHECK_CODES: a remainder of 0 requires the last character to be 1,
            // and a remainder of 2 requires X.
            if (CHECK_CODES[sum % 11] != idCardNo[17]) return null
            // Non-lenient, so a month of 13 or a day of 32 throws instead of rolling over into a
            // later date.
            val format = SimpleDateFormat("yyyyMMdd", Locale.US).apply { isLenient = false }
            val birthday = try {
                // substring(6, 14) takes the eight date characters, parsed in the default time
                // zone.
                format.parse(idCardNo.substring(6, 14))
            } catch (e: ParseException) {
                null
            } ?: return null
            // A birth date after the current time gives null, so such a number fails as
            // InvalidInput.
            return birthday.time.takeIf { it <= TimeUtil.curTime() }
        }
    }
}
