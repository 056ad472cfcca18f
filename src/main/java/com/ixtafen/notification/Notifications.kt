/*
 * Posts local notifications and schedules delayed ones, all through a single app-wide instance
 * that companion functions reach via `instance`. Posting creates the channel, builds a launch
 * intent for the app's launcher activity and reports a "show" event. Scheduling enqueues a
 * WorkManager request for NotifyWorker, whose input data carries the title, body and id. The
 * constructor registers lifecycle callbacks on the launcher activity: they record active time,
 * retry topic subscription and report a "play" event when that activity was opened from a
 * notification. A Notifications object must be constructed before any companion call.
 */
package com.ixtafen.notification

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zenratra.sdk.dataacqu.YFDataAgent
import java.util.Random
import java.util.concurrent.TimeUnit

class Notifications(context: Context) {

    companion object {
        private const val TAG = "ew_notification"
        private const val PENDING_INTENT_REQUEST_CODE = 123457

        const val KEY_FROM_NOTIFICATION = "KEY_FROM_NOTIFICATION"
        const val KEY_NOTIFICATION_TITLE = "KEY_NOTIFICATION_TITLE"
        const val KEY_NOTIFICATION_BODY = "KEY_NOTIFICATION_BODY"
        const val KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID"

        const val KEY_SHOW_IN_FOREGROUND = "KEY_SHOW_IN_FOREGROUND"

        const val KEY_TRACK_NOTIFICATION_ID = "KEY_TRACK_NOTIFICATION_ID"

        /**
         * Assigned in init. A companion call made before the constructor runs throws
         * UninitializedPropertyAccessException.
         */
        internal lateinit var instance: Notifications

        /**
         * Both checks must pass. Below API 33 the runtime permission counts as granted, and below
         * API 24 the manager check is skipped, so on those versions this returns true.
         */
        fun areNotificationsEnabled(): Boolean {
            val checkPermission =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) instance.context.checkCallingOrSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED else true
            val areEnable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                instance.notificationManager.areNotificationsEnabled()
            else true
            return checkPermission && areEnable
        }

        internal val inActiveDays: Int
            get() = instance.userPrefs.inActiveDays


        @SuppressLint("WrongConstant")
        internal fun sendNotification(
            id: Int,
            title: String?,
            body: String,
            extras: Bundle? = null
        ) {
            // Returns silently when disabled, so no "show" event is tracked either.
            if (!areNotificationsEnabled()) return
            val current = Build.VERSION.SDK_INT
            // The channel is created on every send with the id and name currently stored in
            // userPrefs. Calling this for an existing id does not reset settings the user changed.
            if (current >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    instance.userPrefs.channelId,
                    instance.userPrefs.channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                instance.notificationManager.createNotificationChannel(channel)
            }

            val context = instance.context
            // API 31 and later require an explicit mutability flag, so those versions get
            // FLAG_IMMUTABLE.
            val pendingFlag = if (current >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            val builder = NotificationCompat.Builder(context, instance.userPrefs.channelId)
                .setContentText(body)
                .setContentTitle(title)
            // The !! throws if the package has no launcher activity.
            val launchIntent =
                context.packageManager.getLaunchIntentForPackage(context.packageName)!!
                    .apply {
                        // The caller's extras are copied first, so KEY_FROM_NOTIFICATION and
                        // KEY_NOTIFICATION_ID override any same-named keys in them.
                        if (extras != null){
                            putExtras(extras)
                        }
                        putExtra(KEY_FROM_NOTIFICATION, true)
                        putExtra(KEY_NOTIFICATION_ID, id)
                    }
            // Using id as the request code gives each notification its own PendingIntent, so one
            // tap's extras do not replace another's.
            val notification = builder
                .setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        id,
                        launchIntent,
                        pendingFlag
                    )
                )
                .setNumber(1)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(instance.userPrefs.icon)
                .build()
            // Posting again with an id already shown replaces that notification.
            instance.notificationManager.notify(id, notification)
            // Null when there are no extras or no tracking key, in which case trackEvent leaves
            // out target_id.
            val notificationId = extras?.let {
                if (it.containsKey(KEY_TRACK_NOTIFICATION_ID)) {
                    it.getString(KEY_TRACK_NOTIFICATION_ID)
                } else null
            }
            instance.trackEvent(notificationId, "show")
        }

        /**
         * Returns the random id stored under KEY_NOTIFICATION_ID in the work input.
         */
        fun scheduleNotification(
            body: String,
            title: String?,
            delaySeconds: Long,
            isExclusive: Boolean = true,
            tag: String? = null,
            showInForeground: Boolean = false,
            payload: Map<String, Any>? = null
        ): Int {
            val workManager = instance.context.let(WorkManager::getInstance)

            // Exclusive with no tag cancels every request carrying TAG, which all requests from
            // here have. Exclusive with tag "promo" cancels only requests tagged "promo".
            if (isExclusive) {
                if (tag.isNullOrEmpty()) {
                    workManager.cancelAllWorkByTag(TAG)
                } else {
                    workManager.cancelAllWorkByTag(tag)
                }
            }
            val id = Random().nextInt()
            val builder = OneTimeWorkRequest.Builder(NotifyWorker::class.java)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .addTag(TAG)

            // Payload entries go in first, so the fixed keys written after them win on a name
            // clash.
            val data = Data.Builder().apply {
                payload?.let { putAll(it) }
            }
                .putBoolean(KEY_SHOW_IN_FOREGROUND, showInForeground)
                .putString(KEY_NOTIFICATION_TITLE, title)
                .putString(KEY_NOTIFICATION_BODY, body)
                .putInt(KEY_NOTIFICATION_ID, id)
                .build()

            builder.setInputData(data)
            // The custom tag is added on top of TAG, so both cancel(tag) and cancelAll() reach
            // this request.
            if (!tag.isNullOrEmpty()) {
                builder.addTag(tag)
            }
            val request = builder.build()
            workManager.enqueue(request)
            return id
        }

        fun cancel(tag: String) {
            instance.context.let(WorkManager::getInstance).cancelAllWorkByTag(tag)
        }

        fun cancelAll() {
            instance.context.let(WorkManager::getInstance).cancelAllWorkByTag(TAG)
        }

        fun setChannelName(name: String) {
            instance.userPrefs.channelName = name
        }

        fun setIcon(icon: Int) {
            instance.userPrefs.icon = icon
        }

        fun setIsPaidUser() {
            instance.topicManager.setIsPaidUser()
        }

        /**
         * Before API 26 the action string and extras are given literally. FLAG_ACTIVITY_NEW_TASK
         * lets a non-activity context start it.
         */
        fun openAppNotificationSettings(context: Context) {
            val intent = Intent()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val context: Context
    internal var userPrefs: UserPrefs
    internal var topicManager: TopicManager
    private val notificationManager: NotificationManager

    init {
        // Only the application context is kept, whereas UserPrefs and TopicManager receive the
        // caller's context as given.
        this.context = context.applicationContext
        // Set before the other fields are assigned, so the companion can already see this object
        // while they are still uninitialized.
        instance = this
        userPrefs = UserPrefs(context)
        topicManager = TopicManager(context)
        notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val application = context.applicationContext as Application
        val pm = context.packageManager
        val intent = pm.getLaunchIntentForPackage(context.packageName)!!
        // The class name of the launcher activity; the callbacks below act only when this activity
        // is involved.
        val target = intent.resolveActivity(pm).className

        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
            // Set when subscribeTopics returns false. It is then retried on each later resume of
            // any activity until that call returns true.
            var reSubscribe = false
            // Stops the same notification tap from being reported again when the activity resumes
            // with an unchanged intent.
            var lastNotificationId = -1
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (target == activity.javaClass.name) {
                    reSubscribe = !topicManager.subscribeTopics()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                if (reSubscribe) reSubscribe = !topicManager.subscribeTopics()
                if (target == activity.javaClass.name) {
                    trackEventIfNeed(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                if (target == activity.javaClass.name) {
                    // Only the launcher activity counts as activity; UserPrefs turns this into the
                    // inActiveDays used for offline_days filtering.
                    userPrefs.updateActiveTime()
                }
            }

            fun trackEventIfNeed(activity: Activity) {
                val intent = activity.intent
                if(intent != null){
                    val extras = intent.extras
                    if (extras != null && extras.getBoolean(KEY_FROM_NOTIFICATION)) {
                        // Yields 0 when the key is absent.
                        val id = extras.getInt(KEY_NOTIFICATION_ID)
                        if (id != lastNotificationId) {
                            lastNotificationId = id
                            val notificationId = if (extras.containsKey(KEY_TRACK_NOTIFICATION_ID)) {
                                extras.getString(KEY_TRACK_NOTIFICATION_ID)
                            } else null
                            trackEvent(notificationId, "play")
                        }
                    }
                }
            }
        })
    }

    /**
     * Example: trackEvent("abc", "show") sends "counting" with target_key=notification, flags=show
     * and target_id=abc. A null or empty id omits target_id. Any exception is handled by safeRun.
     */
    internal fun trackEvent(id: String?, flag: String) {
        safeRun{
            val params = mutableMapOf("target_key" to "notification" , "flags" to flag)
            if (!id.isNullOrEmpty()) {
                params["target_id"] = id
            }
            YFDataAgent.trackEvents("counting", params.toMap())
        }
    }
}
