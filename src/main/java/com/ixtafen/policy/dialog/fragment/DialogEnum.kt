/*
 * Holds one shared StateDialogFragment.Instance per dialog. Each one pairs a string key and a
 * number with a lambda that builds the matching builder, using the lambda's receiver as this.
 * Because they are properties of an object, each Instance is a single app-wide value. Any builder
 * given that Instance therefore shares its isShowing flag and saved listener array.
 */
package com.ixtafen.policy.dialog.fragment

import app.policy.ui.NetworkErrorDialog
import com.ixtafen.policy.dialog.ExitConfirmDialog
import com.ixtafen.policy.dialog.HealthTipsDialog
import com.ixtafen.policy.dialog.PrivacyPolicyDialog
import com.ixtafen.policy.dialog.PrivatePolicyContentDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.dialog.SchoolAgeDialog

/**
 * 弹窗Key
 */
object DialogEnum {

    /**
     * 弹窗：SchoolAgeDialog
     */
    val SchoolAge: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "SchoolAgeDialog",
            3 + 1,
            { SchoolAgeDialog.Builder(this) }
        )

    /**
     * 弹窗：PrivatePolicyContentDialog
     */
    val PolicyContent: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "PolicyContentDialog",
            3 + 1,
            { PrivatePolicyContentDialog.Builder(this) }
        )

    /**
     * 弹窗：PrivacyPolicyDialog
     */
    val PrivatePolicy: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "PrivatePolicyDialog",
            3 + 1,
            { PrivacyPolicyDialog.Builder(this) }
        ).apply {
            // Only PrivatePolicy and ExitConfirmPolicy set clearSaved to false; the others keep
            // whatever value Instance gives it.
            clearSaved = false
        }

    /**
     * 弹窗：ExitConfirmDialog（隐私）
     */
    val ExitConfirmPolicy: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "ExitConfirmPolicyDialog",
            0,
            { ExitConfirmDialog.ExitConfirmBuilder(this) }
        ).apply {
            // Reads PrivatePolicy's savedData. This depends on PrivatePolicy being declared above,
            // since object properties are initialized in declaration order, and PrivatePolicy
            // would not yet be set if this property came first.
            savedData = PrivatePolicy.savedData
            clearSaved = false
        }

    /**
     * 弹窗：RealNameAuthDialog
     */
    val RealNameAuth: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "RealNameAuthDialog",
            4 + 1,
            { RealNameAuthDialog.Builder(this) }
        )

    /**
     * 弹窗：NetworkErrorDialog
     */
    val NetworkError: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "NetworkErrorDialog",
            3 + 1,
            { NetworkErrorDialog.Factory(this) }
        )

    /**
     * 弹窗：HealthTipsDialog
     */
    val HealthTips: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "HealthTipsDialog",
            3 + 1,
            { HealthTipsDialog.Builder(this) }
        )
}
