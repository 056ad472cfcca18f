/*
 * Both properties start non-null: result as a new Result and token as an empty string.
 */
package com.ixtafen.findout.google.info

/**
 * The login backend's answer to a Facebook gaming token: result.token is a Firebase custom token,
 * empty when the answer has none.
 */
class GaminLoginResponse {
    var result: Result = Result()

    class Result {
        var token: String = ""
    }
}
