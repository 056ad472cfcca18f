package com.ixtafen.tj.findsister.receiver

import com.ixtafen.sdkx.sdkX

/**
 * Singleton task whose invocation shows the SDK's feedback screen.
 */
object ShowFeedbackTask : () -> Unit {
    override fun invoke() {
        sdkX.showFeedback()
    }

}
