/*
 * When invoked, initializes the VerifyHelper singleton with the application context given at
 * construction.
 */
package app.ads

import android.app.Application
import android.content.Context
import com.ralvodex.sdk.purchase.VerifyHelper

/**
 * 校验模块初始化
 */
internal class VerifyInitAction(application: Application) : () -> Unit {
    private val context: Context = application
    override fun invoke() {
        VerifyHelper.getInstance().init(context)
    }
}
