/*
 * Wraps a PackageManager so that every getApplicationInfo(String, Int) result carries an APP_STORE
 * metadata string set to SdkX.getChannel().
 */
package com.ixtafen.ads

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle

internal class MetaInjectPackageManager(manager: PackageManager) : PackageManagerWrapper(manager) {

    override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
        val applicationInfo = super.getApplicationInfo(packageName, flags)
        // metaData is null when the manifest has none or the flags omit GET_META_DATA, so an empty
        // Bundle is made first.
        if (applicationInfo.metaData == null) {
            applicationInfo.metaData = Bundle()
        }

        applicationInfo.metaData.putString("APP_STORE", SdkX.getChannel())

        return applicationInfo
    }
}
