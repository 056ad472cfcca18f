/*
 * Declares an internal unchecked exception whose constructors pass message, cause and stack-trace
 * settings straight to RuntimeException.
 */
package com.ixtafen.policy.exception

internal class EwPolicyException : RuntimeException {
    constructor()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
    constructor(message: String?, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean) : super(
        message,
        cause,
        enableSuppression,
        writableStackTrace
    )
}
