/*
 * Checks once, when the object is created, which optional remote-config, sdkX and debugger
 * libraries are present. Each probe refers to a library's classes or value inside a try block; if
 * the library is absent, the Throwable is caught and the flag becomes false. checkRemoteSource
 * turns an unsupported source into an EwAnalyticsException that names the missing dependency.
 * isSupportRemoteSource returns the same answer as a Boolean instead.
 */
package com.ixtafen.config.util

import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.exception.EwAnalyticsException
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.sdkx.sdkX
import com.zenratra.sdk.cconfig.YFRemoteConfig
import com.zenratra.sdk.cconfig.listener.ConfigStatusChangedListener
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener

import java.util.Objects

object ConfigLibCheck {
    val supportFirebase: Boolean = true
    /**
     * Catches Throwable rather than Exception, because a missing class shows up as an Error such
     * as NoClassDefFoundError.
     */
    val supportUmeng: Boolean = try {
        RemoteConfigSettings::class.java
        UMRemoteConfig::class.java
        OnConfigStatusChangedListener::class.java
        true
    }catch (e: Throwable){
        //未集成umeng库
        false
    }
    val supportYifan: Boolean = try {
        com.zenratra.sdk.cconfig.RemoteConfigSettings::class.java
        YFRemoteConfig::class.java
        ConfigStatusChangedListener::class.java
        true
    }catch (e: Throwable){
        //未集成yf（sdkA）库
        false
    }

    val supportSdkX: Boolean = try {
        // Gives false both when sdkX's library is missing and when sdkX is null, because
        // requireNonNull throws in that case.
        Objects.requireNonNull(sdkX)
        true
    }catch (e: Throwable){
        //未集成sdkX库
        false
    }
    val supportEvent: Boolean = true

    val supportDebugger: Boolean = try {
        DebuggerDataManager::class.java
        true
    }catch (e: Throwable){
        //未集成debugger库
        false
    }


    fun checkRemoteSource(value: EwConfigSDK.RemoteSource) {
        when(value) {
            EwConfigSDK.RemoteSource.FIREBASE -> {
                if (!supportFirebase) {
                    throw EwAnalyticsException("未集成com.google.firebase:firebase-config依赖库")
                }
            }
            EwConfigSDK.RemoteSource.UMENG -> {
                if (!supportUmeng) {
                    throw EwAnalyticsException("未集成com.umeng.umsdk:abtest依赖库")
                }
            }
            EwConfigSDK.RemoteSource.YIFAN -> {
                if (!supportYifan) {
                    throw EwAnalyticsException("未集成com.zenratra.sdk:adu-sdk依赖库")
                }
            }
            else -> {}
        }
    }

    fun getDefaultRemoteSource(): EwConfigSDK.RemoteSource {
        // supportFirebase is fixed at true, so this first branch always matches and FIREBASE is
        // returned.
        return when {
            supportFirebase -> EwConfigSDK.RemoteSource.FIREBASE
            supportUmeng -> EwConfigSDK.RemoteSource.UMENG
            supportYifan -> EwConfigSDK.RemoteSource.YIFAN
            else -> EwConfigSDK.RemoteSource.FIREBASE
        }
    }

    fun isSupportRemoteSource(value: EwConfigSDK.RemoteSource): Boolean {
        return when(value) {
            EwConfigSDK.RemoteSource.FIREBASE -> {
                supportFirebase
            }
            EwConfigSDK.RemoteSource.UMENG -> {
                supportUmeng
            }
            EwConfigSDK.RemoteSource.YIFAN -> {
                supportYifan
            }
            else -> true
        }
    }

}
