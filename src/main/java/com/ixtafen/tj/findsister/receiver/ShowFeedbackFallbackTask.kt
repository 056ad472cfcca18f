package com.ixtafen.tj.findsister.receiver

import com.ixtafen.sdkx.sdkX

/**
 * Singleton task that opens the SDK feedback screen when invoked.
 */
object ShowFeedbackFallbackTask : () -> Unit{
    override fun invoke() {
        sdkX.showFeedback()
    }

}
