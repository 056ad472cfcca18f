/*
 * Reads the app's package name and version, plus a channel value from a bundled properties file,
 * into shared fields. It then compares the current version code with the one saved in shared
 * preferences to tell a first launch, an upgrade and a repeat launch apart. initialize must run
 * before the lateinit fields are read, and it ends by calling applyVersionInfo to save what
 * changed. Every version code that has been recorded is kept as one bit in versionCodes, which is
 * stored as one Long per 64 codes so that isUsedVersion can check it later.
 */
package com.ixtafen.config.util

import android.content.Context
import android.content.SharedPreferences

import com.ixtafen.config.shared_preferences.AnalyticsSafeSharedPreferences
import com.ixtafen.config.shared_preferences.AnalyticsSharedPreferencesUtil

import java.io.InputStream
import java.util.Properties

internal object AnalyticsVersionInfo {
    lateinit var APPLICATION_ID: String
    var VERSION_CODE: Int = 0
    lateinit var VERSION_NAME: String
    var FLAVOR: String? = null
    var firstOpen: Boolean = false
    var firstVersion: Int = 0
    lateinit var firstVersionName: String
    var upgradeFromVersion: Int = 0
    lateinit var UUID: String

    var versionCodes: LongArray = longArrayOf(0)
    private var initialized = false

    /**
     * Returns an empty Properties when ewconfig.properties is missing from the class path or fails
     * to load, because exceptions are swallowed here; the stream is closed in every case.
     */
    private fun initializeProperties(): Properties {
        val properties = Properties()
        var inputStream: InputStream? = null
        try {
            inputStream = AnalyticsVersionInfo::class.java.classLoader?.getResourceAsStream("ewconfig.properties")
            val isLoaded = inputStream != null
            if (isLoaded){
                properties.load(inputStream)
            }
        } catch (e: Exception) {
        } finally {
            inputStream?.close()
        }
        return properties
    }

    private fun addRecordCurVersion(editor: SharedPreferences.Editor) {
        // Code c maps to Long index c / 64 and bit (c % 64) - 1, because shl binds more loosely
        // than minus; for code 70 that is index 1, bit 5.
        val position = VERSION_CODE / 64
        val igBit = VERSION_CODE % 64
        if (position < versionCodes.size) {
            versionCodes[position] = versionCodes[position] or (0x1L shl igBit - 1)
            editor.putLong("version_codes$position", versionCodes[position])
        }
        // This apply also commits the zeros that getRecordVersions queued on the same editor.
        editor.apply()
    }

    private fun getRecordVersions(preferences: AnalyticsSafeSharedPreferences, editor: SharedPreferences.Editor) {
        // The array holds (VERSION_CODE + 63) / 64 Longs, for example 2 for code 70. A key missing
        // from preferences gets a 0 queued, which is written only when the editor is applied
        // later.
        versionCodes = LongArray((VERSION_CODE + 63) / 64)
        for (i in versionCodes.indices){
            if (preferences.contains("version_codes$i")) {
                versionCodes[i] = preferences.getLong("version_codes$i", 0)
            } else {
                editor.putLong("version_codes$i", 0)
            }
        }
    }

    fun isUsedVersion(versionCode: Int): Boolean {
        // Uses the same index and bit mapping as addRecordCurVersion, so a code answers true only
        // if it was recorded through that method.
        val position = versionCode / 64
        val igBit = versionCode % 64
        return position < versionCodes.size && versionCodes[position] and (0x1L shl igBit - 1) != 0L
    }

    fun initialize(application: Context) {
        // Later calls return at once, so the fields keep the values from the first call.
        if (initialized){
            return
        }
        initialized = true

        val packageName = application.packageName
        val packageInfo = application.packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        val versionCode = packageInfo.versionCode

        APPLICATION_ID = packageName
        VERSION_CODE = versionCode
        VERSION_NAME = versionName
        FLAVOR = initializeProperties().getProperty("channel")

        val sharedPreferences = AnalyticsSharedPreferencesUtil.getSharePrefer(application)
        val saveVersionCode = sharedPreferences.getInt("currentVersion", -1)
        val editor = sharedPreferences.edit()
        getRecordVersions(sharedPreferences, editor)
        // A saved value of -1 means no version was stored. This counts as a first open: it gets a
        // fresh random UUID, and the current version is recorded as the first version.
        if (saveVersionCode == -1) {
            firstOpen = true
            firstVersion = VERSION_CODE
            firstVersionName = VERSION_NAME
            upgradeFromVersion = firstVersion
            addRecordCurVersion(editor)
            UUID = java.util.UUID.randomUUID().toString()
        } else if (saveVersionCode != versionCode) {
            firstOpen = false
            upgradeFromVersion = saveVersionCode
            firstVersion = sharedPreferences.getInt("firstVersion", saveVersionCode)
            firstVersionName = sharedPreferences.getString("firstVersionName", versionName)!!
            UUID = sharedPreferences.getString("uuid", java.util.UUID.randomUUID().toString())!!
            addRecordCurVersion(editor)
        } else {
            firstOpen = false
            upgradeFromVersion = versionCode
            firstVersion = sharedPreferences.getInt("firstVersion", saveVersionCode)
            firstVersionName = sharedPreferences.getString("firstVersionName", versionName)!!
            UUID = sharedPreferences.getString("uuid", java.util.UUID.randomUUID().toString())!!
        }
        applyVersionInfo(application)
    }

    fun applyVersionInfo(application: Context) {
        val editor = AnalyticsSharedPreferencesUtil.getSharePrefer(application).edit()
        // On first open, all four keys are written. On an upgrade, only currentVersion changes. On
        // a repeat launch, nothing is written and apply is skipped.
        if (firstOpen) {
            editor.putString("firstVersionName", firstVersionName)
            editor.putInt("firstVersion", firstVersion)
            editor.putInt("currentVersion", VERSION_CODE)
            editor.putString("uuid", UUID)
        } else if (VERSION_CODE != upgradeFromVersion) {
            editor.putInt("currentVersion", VERSION_CODE)
        } else {
            return
        }
        editor.apply()
    }
}
