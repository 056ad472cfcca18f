/*
 * Maps a Boolean sign-in result to the LoginHelper listener: true calls onSuccess, false calls
 * onFail; nothing happens without a listener.
 */
package app.startup

class LoginSuccessCallback(val loginHelper: LoginHelper) : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
            if (p1) {
                loginHelper.callback?.also {
                    val user = loginHelper.auth.currentUser
                    it.onSuccess()
                }
            } else {
                loginHelper.callback?.onFail()
            }
        }
    }
