/*
 * The host implements this; both queries take no arguments and return plain Booleans.
 */
package app.policy.listener

/**
 * Whether the real-name dialog may be closed without a check, and whether its server check is
 * left out (the ID number is then checked on the device only).
 */
interface AuthCheck {
    fun shouldSkipAuth(): Boolean

    fun shouldSkipServerAuth(): Boolean
}
