/*
 * Tracks which SDK versions an app has run and stores them in the ew_analytics_event preferences.
 * initializeLib sets the current version and reads the previously stored one to decide between
 * first use, upgrade or same version. It also loads a bitset of used versions kept in 64-bit
 * words. applyLibVersionInfo then persists the current version, and isUsedLibVersion queries the
 * bitset. initializeLib must run first, because LIB_VERSION_NAME is lateinit and the other fields
 * keep their defaults until then.
 */
package com.ixtafen.event.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 版本信息
 */
object LibVersionInfo {
    /**
     * 当前SDK版本号
     */
    var LIB_VERSION_CODE = 0

    /**
     * 当前SDK版本名
     */
    lateinit var LIB_VERSION_NAME: String

    /**
     * 本次 SDK 升级前的版本
     */
    var libUpgradeFromVersion = 0


    /**
     * 已使用过的 Lib 版本记录（按位存储）
     */
    var libVersionCodes = longArrayOf(0)

    /**
     * 首次使用的 Lib 版本
     */
    var libFirstVersion = 0

    /**
     * Lib首次使用
     */
    var libFirstUse: Boolean = false

    /**
     * 应用版本信息
     */
    fun applyLibVersionInfo(context: Context) {
        val acc = context.getSharedPreferences("ew_analytics_event", Context.MODE_PRIVATE)
        val edit = acc.edit()
        // libCurrentVersion is written only here. Until this runs, each initializeLib call still
        // reads -1 and treats the launch as a first use.
        if (libFirstUse) {
            edit.putInt("libFirstVersion", libFirstVersion)
            edit.putInt("libCurrentVersion", LIB_VERSION_CODE)
        } else if (LIB_VERSION_CODE != libUpgradeFromVersion) {
            edit.putInt("libCurrentVersion", LIB_VERSION_CODE)
        } else {
            // The version matches the last recorded one, so there is nothing to persist.
            return
        }
        edit.apply()
    }

    /**
     * 校验 Lib 版本
     */
    fun initializeLib(context: Context) {
        LIB_VERSION_CODE = 63
        LIB_VERSION_NAME = "2.1.7"

        val acc = context.getSharedPreferences("ew_analytics_event", Context.MODE_PRIVATE)
        // -1 means no version has ever been recorded.
        var upVersion: Int = acc.getInt("libCurrentVersion", -1)

        acc.edit().apply {
            // Loads the bitset first so the branches below can set the current version's bit. The
            // zero words it queues are persisted only when addLibRecordCurVersion applies this
            // editor.
            getLibRecordVersions(acc, this)
            if (upVersion == -1) {
                libFirstUse = true
                libFirstVersion = LIB_VERSION_CODE
                libUpgradeFromVersion = libFirstVersion
                addLibRecordCurVersion(this)
            } else if (upVersion != LIB_VERSION_CODE) {
                libFirstUse = false
                libUpgradeFromVersion = upVersion
                // Falls back to the stored current version when no first version was saved.
                libFirstVersion = acc.getInt("libFirstVersion", upVersion)
                addLibRecordCurVersion(this)
            } else {
                libFirstUse = false
                libUpgradeFromVersion = LIB_VERSION_CODE
                libFirstVersion = acc.getInt("libFirstVersion", upVersion)
            }
        }
    }

    fun isUsedLibVersion(version: Int): Boolean {
        // Version v maps to word v / 64 and, given the shift precedence, to bit (v % 64) - 1. For
        // 63 that is word 0, bit 62. A multiple of 64 gives a shift of -1, which the JVM masks to
        // bit 63.
        val wordIndex = version / Long.SIZE_BITS
        val bitIndex = version % Long.SIZE_BITS
        return if (wordIndex < libVersionCodes.size) {
            // Precedence makes this 1L shl (bitIndex - 1).
            val mask = 1L shl bitIndex - 1
            libVersionCodes[wordIndex].and(mask) != 0L
        } else {
            // Words beyond the loaded array count as unused.
            false
        }
    }

    private fun addLibRecordCurVersion(edit: SharedPreferences.Editor) {
        val wordIndex = LIB_VERSION_CODE / Long.SIZE_BITS
        val bitIndex = LIB_VERSION_CODE % Long.SIZE_BITS
        // Uses the same word and bit mapping as isUsedLibVersion, so a recorded version reads back
        // as used. Only the changed word is written.
        if (wordIndex < libVersionCodes.size) {
            val mask = 1L shl bitIndex - 1
            libVersionCodes[wordIndex] = libVersionCodes[wordIndex].or(mask)
            edit.putLong("lib_version_codes$wordIndex", libVersionCodes[wordIndex])
        }
        edit.apply()
    }

    private fun getLibRecordVersions(acc: SharedPreferences, edit: SharedPreferences.Editor) {
        // Ceiling of LIB_VERSION_CODE / 64. For 63, (63 + 63) / 64 gives 1 word.
        val len = (LIB_VERSION_CODE + Long.SIZE_BITS - 1) / Long.SIZE_BITS
        libVersionCodes = LongArray(len)
        for (index in 0 until len) {
            // Existing words are read, and missing ones are queued as 0 on the caller's editor.
            if (acc.contains("lib_version_codes$index")) {
                libVersionCodes[index] = acc.getLong("lib_version_codes${index}", 0L)
            } else {
                edit.putLong("lib_version_codes$index", 0L)
            }
        }
    }
}
