/*
 * Tracks which Firebase Cloud Messaging topics this install should join or leave, and stores each
 * topic's state in a private SharedPreferences file. Each stored key is a topic name. A false
 * value means a subscribe request is pending, and true means it was confirmed. The constructor
 * reads that file and the device state to fill a pending-subscribe set and a pending-unsubscribe
 * list. subscribeTopics then sends the requests, and the completion callbacks update the file.
 * Because a request is recorded as false before it is sent, a failed one is picked up again the
 * next time a TopicManager is built.
 */
package com.ixtafen.notification

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.ixtafen.android.telemetry.PredictionLocation
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Suppress("MemberVisibilityCanBePrivate")
class TopicManager(
        context: Context
) {
    private var pref: SharedPreferences = context.getSharedPreferences(".ew_notification_topic", Context.MODE_PRIVATE)
    private val tobeSubscribes = mutableSetOf<String>()
    private val toBeUnSubscribes = mutableListOf<String>()
    private var isFirebaseInited = false

    /**
     * FirebaseApp.getInstance throws when Firebase is not initialized, and safeRun catches that,
     * so the flag stays false and the check is retried on the next call. Once it succeeds, the
     * result is cached.
     */
    private fun checkFirebase(): Boolean {
        if (!isFirebaseInited) {
            safeRun { FirebaseApp.getInstance(); isFirebaseInited = true }
        }
        return isFirebaseInited
    }

    init {
        val all = pref.all
        if (!all.containsKey("all_users")) {
            tobeSubscribes.add("all_users")
        }

        var isInstallVersionExists = false
        var isCurrentVersionExist = false
        var isRegionExist = false
        var isLangExist = false
        var isTimezoneExits = false
        var savedCurrentVersion: String? = null
        // Every stored false entry is queued again, and the prefix flags record which kinds of
        // topic already have an entry.
        all.map {
            val key = it.key
            val value = it.value as Boolean
            if (!value) {
                tobeSubscribes.add(key)
            }
            if (key.startsWith("install_version")) {
                isInstallVersionExists = true
            }
            if (key.startsWith("current_version")) {
                // The prefix "current_version_" is 16 characters long, so the key
                // "current_version_2.3.1" gives "2.3.1".
                savedCurrentVersion = key.substring(16)
                isCurrentVersionExist = true
            }
            if (key.startsWith("region")) {
                isRegionExist = true
            }
            if (key.startsWith("lang")) {
                isLangExist = true
            }
            if (key.startsWith("timezone")) {
                isTimezoneExits = true
            }
        }

        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        var installVersion: String? = null
        val currentVersion = packageInfo.run {
            // The install version is set only when the app has never been updated, that is, when
            // the first install time equals the last update time.
            if (firstInstallTime == lastUpdateTime) {
                installVersion = versionName
                versionName
            } else {
                versionName
            }
        }
        if (!isInstallVersionExists && !installVersion.isNullOrEmpty()) {
            tobeSubscribes.add("install_version_$installVersion")
        }
        // On a version change, the old current_version topic moves from the subscribe set to the
        // unsubscribe list, and the new version's topic is queued.
        if (isCurrentVersionExist) {
            if (currentVersion != savedCurrentVersion) {
                val old = "current_version_$savedCurrentVersion"
                tobeSubscribes.remove(old)
                toBeUnSubscribes.add(old)
                tobeSubscribes.add("current_version_$currentVersion")
            }
        } else {
            tobeSubscribes.add("current_version_$currentVersion")
        }

        // The locale's country is used only when a region topic already exists; otherwise the
        // predicted country code replaces it. Either way, the result drives the Chinese-variant
        // choice below.
        var region = Locale.getDefault().country
        if (!isRegionExist) {
            region = PredictionLocation.getPredictionLocationCountryCode(context).uppercase()
            tobeSubscribes.add("region_$region")
        }

        if (!isLangExist) {
            var lang = Locale.getDefault().language
            if (lang.contains("zh")) {
                lang = if (arrayOf("HK", "TW", "MO").contains(region) || lang.contains("Hant")) {
                    "zh-Hant"
                } else {
                    "zh"
                }
            }
            // The language is kept if it appears in the supported list; otherwise it falls back to
            // "en".
            lang = if ("zh,zh-Hant,en,ar,fr,de,id,it,ja,ko,pt,ru,es,th,tr,vi,hi".contains(lang)) {
                lang
            } else {
                "en"
            }
            tobeSubscribes.add("lang_$lang")
        }

        if (!isTimezoneExits) {
            // Topic carries the UTC offset in hours shifted by 12 so it is never negative
            val timezone = String.format(Locale.US, "timezone_%02d", TimeZone.getDefault().getOffset(Date().time) / 3600_000 + 12)
            tobeSubscribes.add(timezone)
        }
    }

    /**
     * Returns whether Firebase was available. The queues are not cleared, so a repeat call skips
     * confirmed topics and resends only the pending ones.
     */
    fun subscribeTopics(): Boolean {
        val checkFirebase = checkFirebase()
        if (checkFirebase) {
            tobeSubscribes.forEach { subscribeTopic(it) }
            toBeUnSubscribes.forEach { unsubscribeTopic(it) }
        } else {
            log("firebase not init, skip subscribe topics")
        }
        return checkFirebase
    }

    private fun subscribeTopic(topic: String) {
        // A topic already confirmed as true is skipped. A missing or false topic is requested
        // again.
        if (pref.contains(topic) && pref.getBoolean(topic, true)) {
            return
        }

        pref.edit {
            putBoolean(topic, false)
        }

        FirebaseMessaging.getInstance()
                .subscribeToTopic(topic)
                .addOnCompleteListener { task -> markTopicSubscribed(this, topic, task) }
    }

    private fun unsubscribeTopic(topic: String) {
        // The stored key is deleted only on success, so a failed unsubscribe leaves the old
        // version's entry in place.
        FirebaseMessaging.getInstance()
                .unsubscribeFromTopic(topic)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        pref.edit {
                            remove(topic)
                        }
                    }
                }
    }

    fun setIsPaidUser() {
        if (checkFirebase()) {
            subscribeTopic("paid_users")
        }
    }

    companion object {
        /**
         * Confirms the topic once its subscribe request has succeeded; a failed one stays pending.
         */
        @JvmStatic
        fun markTopicSubscribed(topicManager: TopicManager, topic: String, task: Task<*>) {
            if (task.isSuccessful) {
                topicManager.pref.edit {
                    putBoolean(topic, true)
                }
            }
        }
    }
}
