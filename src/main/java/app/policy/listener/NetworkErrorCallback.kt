/*
 * Two parameterless callbacks, one per dialog button.
 */
package app.policy.listener

/**
 * The buttons of the network-error dialog.
 */
interface NetworkErrorCallback {
    fun onAcknowledge()

    fun onGoToSettings()
}
