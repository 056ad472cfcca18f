/*
 * Opens the real-name auth dialog with the app id read from the manifest meta-data.
 */
package app.privacy

import android.content.Context
import android.content.pm.PackageManager
import app.policy.ui.RealNameAuthDialog

object AppIdDialogOpener : (Context) -> Unit {
    override fun invoke(ctx: Context) {
        val builder = RealNameAuthDialog.Builder(ctx)
        val metaData = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA).metaData
        // Falls back to YOUR_APP_ID when the meta-data bundle or the ixtafen_app_id key is
        // missing.
        val appId = metaData?.getString("ixtafen_app_id") ?: "YOUR_APP_ID"
        builder.arguments.putString("AppId", appId)
        builder.createDialog(builder.arguments).show()
    }
}
