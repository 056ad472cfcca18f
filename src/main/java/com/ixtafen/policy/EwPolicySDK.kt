package com.ixtafen.policy

import android.content.Context
import app.privacy.PolicyStateHolder
import app.rollouts.RolloutsAndTokenHandler
import app.util.AsyncLoader

object EwPolicySDK {
    var store: RolloutsAndTokenHandler = RolloutsAndTokenHandler(1)
    var publishArea = 2
    var consentGiven = false

    fun checkPolicy(context: Context): Boolean {
        val shIdList = AsyncLoader(context, 0L)
        with(PolicyStateHolder.sdk) {
            // The loaded value must be a Long or this cast throws. It is stored on the shared
            // holder before checkTimestamp runs.
            timestamp = shIdList.get() as Long
            return checkTimestamp(1, null)
        }
    }

    enum class AuthType(val value: Int) {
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
