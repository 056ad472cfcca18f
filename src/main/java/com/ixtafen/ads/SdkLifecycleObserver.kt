/*
 * On the first activity created for this observer, unless a stored flag shows it was already
 * handled, a background thread connects to the Play install referrer service. When the response is
 * OK, the referrer string is sent to Adjust on another thread and the flag is saved. When the
 * feature is not supported, only the flag is saved. Any other response leaves the flag unset, so a
 * later launch tries again.
 */
package com.ixtafen.ads

import android.app.Activity
import android.os.Bundle
import android.os.RemoteException
import com.adjust.sdk.Adjust
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlin.concurrent.thread

/**
 * 活动生命周期观察者：首次创建活动时获取install referrer并发送给adjust
 */
internal class SdkLifecycleObserver : ActivityLifecycleCallbacksAdapter() {
    /**
     * This is set on the first callback, so every later activity is skipped even if the referrer
     * attempt fails.
     */
    private var inited = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if(inited) return
        inited = true
        // The flag persists across restarts, so once it is true no connection is ever made again.
        if(activity.prefs().getBoolean("checkedInstallReferrer", false)) return
        thread {  //如果安装参考信息还未被处理过，尝试发送get installReferrer
            val client = InstallReferrerClient.newBuilder(activity).build()
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when(responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // A RemoteException here leaves the flag unset, so the next launch
                            // retries.
                            val response = try {
                                client.installReferrer
                            } catch (e: RemoteException) {
                                e.printStackTrace()
                                return
                            }
                            val responseString = response.installReferrer

                            thread {  //获取到install referrer，发送给adjust
                                Adjust.getDefaultInstance().sendReferrer(responseString, activity)
                                // The flag is written only after sendReferrer returns.
                                setHasTracked(activity) //记录该referrer已被处理
                            }

                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {  //无法获取到该信息，标记记录该referrer所谓已被处理
                            setHasTracked(activity)
                        }
                    }
                    // The referrer string was already read, so closing here does not affect the
                    // send thread.
                    client.endConnection()
                }

                override fun onInstallReferrerServiceDisconnected() {}
            })
        }
    }

    private fun setHasTracked(activity: Activity) {
        val editor = activity.prefs().edit()
        editor.putBoolean("checkedInstallReferrer", true)
        // commit writes synchronously, which is acceptable here because it only runs on worker
        // threads.
        editor.commit()
    }
}
