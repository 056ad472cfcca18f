package com.ixtafen.policy.dialog.fragment

import com.ixtafen.policy.dialog.ExitConfirmDialog
import com.ixtafen.policy.dialog.ExitConfirmPolicyDialog
import com.ixtafen.policy.dialog.HealthTipsDialog
import com.ixtafen.policy.dialog.NetworkErrorDialog
import com.ixtafen.policy.dialog.PrivatePolicyContentDialog
import com.ixtafen.policy.dialog.PrivatePolicyDialog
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
            { SchoolAgeDialog.Builder(it) }
        )

    /**
     * 弹窗：PrivatePolicyContentDialog
     */
    val PolicyContent: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "PolicyContentDialog",
            3 + 1,
            { PrivatePolicyContentDialog.Builder(it) }
        )

    /**
     * 弹窗：PrivatePolicyDialog
     */
    val PrivatePolicy: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "PrivatePolicyDialog",
            3 + 1,
            { PrivatePolicyDialog.Builder(it) }
        ).apply {
            // Saved data is kept rather than cleared, as it is shared with ExitConfirmPolicy.
            isClearSaved = false
        }

    /**
     * 弹窗：ExitConfirmPolicyDialog
     */
    val ExitConfirmPolicy: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "ExitConfirmPolicyDialog",
            0,
            { ExitConfirmPolicyDialog.Builder(it) }
        ).apply {
            // Shares PrivatePolicy's saved data object, so this dialog reads and writes the same
            // saved state as PrivatePolicy.
            savedData = PrivatePolicy.savedData
            isClearSaved = false
        }

    /**
     * 弹窗：RealNameAuthDialog
     */
    val RealNameAuth: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "RealNameAuthDialog",
            4 + 1,
            { RealNameAuthDialog.Builder(it) }
        ).apply {
            // Saved data is kept rather than cleared, as it is shared with ExitConfirm.
            isClearSaved = false
        }

    /**
     * 弹窗：ExitConfirmDialog
     */
    val ExitConfirm: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "ExitConfirmDialog",
            0,
            { ExitConfirmDialog.Builder(it) }
        ).apply {
            // Shares RealNameAuth's saved data object, so both dialogs see the same saved state.
            savedData = RealNameAuth.savedData
            isClearSaved = false
        }

    /**
     * 弹窗：NetworkErrorDialog
     */
    val NetworkError: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "NetworkErrorDialog",
            3 + 1,
            { NetworkErrorDialog.Builder(it) }
        )

    /**
     * 弹窗：HealthTipsDialog
     */
    val HealthTips: StateDialogFragment.Instance =
        StateDialogFragment.Instance(
            "HealthTipsDialog",
            3 + 1,
            { HealthTipsDialog.Builder(it) }
        )
}
