/*
 * Holds app-wide runtime state in a string-keyed pool, plus separate Int-keyed and Long-keyed
 * pools, and fills it once bindApplication is given the Application. That call records version
 * data, locale, the resumed activity and the foreground flag through lifecycle callbacks, and
 * counts distinct days of use in preferences through SpfHelper. Some keys are computed on read by
 * handlers that onCreateStateValue picks, such as session time, use time and days since first use.
 * Typed getters and add helpers convert or increment stored values, and the system-property and
 * meta lookups attach a handler to a value the first time it is fetched.
 */
package com.ixtafen.pool

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtafen.pool.expand.SpfHelper
import com.ixtafen.pool.handler.MetaValueHandler
import com.ixtafen.pool.handler.SessionTimeHandler
import com.ixtafen.pool.handler.SimpleGetHandler
import com.ixtafen.pool.handler.SystemPropValueHandler
import com.ixtafen.pool.handler.UseTimeHandler
import com.ixtafen.pool.handler.ValueHandler
import com.ixtafen.pool.util.DateUtil
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The most recently resumed Activity is kept as a value under Params.CurActivity inside this
 * singleton.
 */
@SuppressLint("StaticFieldLeak")
object StatePool : TStatePool<String, Any>() {

    /**
     * INT and LONG are independent pool instances, so a value stored in them is not visible
     * through the string-keyed getters below.
     */
    @JvmStatic
    val INT = TStatePool<Int, Any>()
    @JvmStatic
    val LONG = TStatePool<Long, Any>()

    /**
     * Key names used with this pool; lastUseDay and isNewDay are also written as preference
     * entries by bindApplication.
     */
    object Params {
        const val VersionCode = "versionCode"
        const val VersionName = "versionName"
        const val CurActivity = "curActivity"
        const val SessionTime = "sessionTime"
        const val UseTime = "useTime"
        const val ResumeTime = "resumeTime"
        const val Days = "useDays"
        const val DaysCount = "useDaysCount"
        const val Foreground = "foreground"
        const val Purchased = "isPurchased"
        const val Subscribing = "isSubscribeUser"
        const val NoAd = "isNoAd"
        const val Level = "level"
        const val LevelName = "levelName"
        const val Location = "location"
        const val Country = "region"
        const val Language = "language"
        const val Area = "area_id"
        const val Scene = "scene_id"
        const val Flavor = "channel"
        const val Position = "pos"
        const val Gender = "gender"
        const val AgeStage = "age"
        const val AgeValue = "ageValue"
        const val Date = "date"
        const val InstallDate = "InstallDate"
        const val Banner = "banner_count"
        const val Interstitial = "interstitial_count"
        const val RewardVideo = "video_count"
        const val SplashAd = "splash_count"
        const val NativeAd = "native_count"
        const val Rated = "googleRated"
        const val FirstVersionName = "firstVersionName"
        const val FirstVersionCode = "firstVersionCode"
        const val TotalScore = "totalScore"
        const val lastUseDay = "lastUseDay"
        const val isNewDay = "isNewDay"
    }

    /**
     * Held weakly, so application returns null before bindApplication runs and Days then yields no
     * value.
     */
    private var appRef: WeakReference<Application>? = null
    @JvmStatic
    val application: Application?
        get() = appRef?.get()

    /**
     * Every call registers another set of activity callbacks and another process observer, so it
     * is meant to run once at startup.
     */
    @JvmStatic
    fun bindApplication(application: Application) {
        appRef = WeakReference(application)
        val packageName = application.packageName
        val packageInfo = application.packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        val versionCode = packageInfo.versionCode
        this[Params.VersionCode] = versionCode
        this[Params.VersionName] = versionName

        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            // The activityPausing flag is true from an activity's pause until the next resume.
            override fun onActivityResumed(activity: Activity) {
                set("activityPausing", false)
                set(Params.CurActivity, activity)
            }
            override fun onActivityPaused(activity: Activity) {
                set("activityPausing", true)
            }
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // Seeded with the bind time so ResumeTime already holds a timestamp before the first
        // process-level ON_RESUME arrives.
        this[Params.ResumeTime] = System.currentTimeMillis()
        bindValueHandler(Params.UseTime, UseTimeHandler)
        bindValueHandler(Params.SessionTime, SessionTimeHandler)
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleEventObserver {
            // Process lifecycle events describe the whole app rather than one activity, so
            // Foreground reflects whether any activity is in the foreground.
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    this@StatePool[Params.ResumeTime] = System.currentTimeMillis()
                    this@StatePool[Params.Foreground] = true
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    // Both updateTime calls run before ResumeTime is overwritten, so any read of
                    // ResumeTime inside them still sees the start of the period that is ending.
                    UseTimeHandler.updateTime()
                    SessionTimeHandler.updateTime()
                    this@StatePool[Params.ResumeTime] = System.currentTimeMillis()
                    this@StatePool[Params.Foreground] = false
                }
            }
        })
        // Case is mapped with Locale.ROOT so the result does not depend on the device locale's own
        // case rules.
        this[Params.Country] = Locale.getDefault().country.uppercase(Locale.ROOT)
        this[Params.Language] = Locale.getDefault().language.lowercase(Locale.ROOT)

        // A stored value of 0 is treated as never set. For example, with lastUseDay 100 and a
        // launch on day 101, useDaysCount goes up by one, lastUseDay becomes 101 and isNewDay
        // becomes true. A second launch on day 101 only sets isNewDay to false. Days are counted
        // only here, so crossing midnight while the process keeps running does not count a new
        // day.
        val firstDate = SpfHelper.getInt("first_date")
        val lastUseDay = SpfHelper.getInt(Params.lastUseDay)
        val currentDay = DateUtil.getTodayNum(application)
        if (lastUseDay != currentDay) {
            if (firstDate == 0) {
                SpfHelper.set("first_enter_Time", System.currentTimeMillis())
                SpfHelper.set("first_date", currentDay)
            }
            val days = SpfHelper.getInt("useDaysCount")
            SpfHelper.set("useDaysCount", days + 1)
            SpfHelper.set(Params.lastUseDay, currentDay)
            SpfHelper.set(Params.isNewDay, true)
        } else {
            SpfHelper.set(Params.isNewDay, false)
        }
    }

    /**
     * Keys with a dedicated handler return it, and every other key falls back to the base pool's
     * handler.
     */
    override fun onCreateStateValue(key: String): ValueHandler<String, Any> {
        return when (key) {
            Params.SessionTime -> SessionTimeHandler
            Params.UseTime -> UseTimeHandler
            // 使用天数：从首次使用日期算起，首次使用当天为第1天
            Params.Days -> SimpleGetHandler { _: Context ->
                application?.let {
                    // The first day of use counts as day 1: with first_date 100 and today 102 the
                    // result is 3. The result is null when first_date was never written.
                    val currentDay = DateUtil.getTodayNum(it)
                    SpfHelper.getInt("first_date").takeIf { d -> d != 0 }?.let { firstDay ->
                        currentDay - firstDay + 1
                    }
                }
            }
            else -> super.onCreateStateValue(key)
        }
    }

    /**
     * The safe cast returns null both for a missing value and for a value of another type; reified
     * T requires the function to be inline.
     */
    @JvmStatic
    inline fun <reified T> getT(key: String): T? = get(key) as? T

    /**
     * 获取属性的Int值。
     *
     * @param key 属性名称
     * @param defaultValue 属性默认值
     * @return 属性值，为空时返回默认值
     */
    @JvmStatic
    fun getInt(key: String, defaultValue: Int = 0): Int =
        getValueWithDefault(key, defaultValue).asInt() ?: defaultValue

    /**
     * 获取属性的Long值。
     *
     * @param key 属性名称
     * @param defaultValue 属性默认值
     * @return 属性值，为空时返回默认值
     */
    @JvmStatic
    fun getLong(key: String, defaultValue: Long = 0): Long =
        getValueWithDefault(key, defaultValue).asLong() ?: defaultValue

    /**
     * 获取属性的Float值。
     *
     * @param key 属性名称
     * @param defaultValue 属性默认值
     * @return 属性值，为空时返回默认值
     */
    @JvmStatic
    fun getFloat(key: String, defaultValue: Float = .0f): Float =
        getValueWithDefault(key, defaultValue).asFloat() ?: defaultValue

    /**
     * 获取属性的Double值。
     *
     * @param key 属性名称
     * @param defaultValue 属性默认值
     * @return 属性值，为空时返回默认值
     */
    @JvmStatic
    fun getDouble(key: String, defaultValue: Double = .0): Double =
        getValueWithDefault(key, defaultValue).asDouble() ?: defaultValue

    /**
     * 获取属性的Boolean值。
     *
     * @param key 属性名称
     * @param defaultValue 属性默认值
     * @return 属性值，为空时返回默认值
     */
    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        getValueWithDefault(key, defaultValue).asBoolean() ?: defaultValue

    /**
     * 获取属性的String值。
     *
     * @param key 属性名称
     * @param default 属性默认值
     * @return 属性值，为空时返回默认值
     */
    @JvmStatic
    fun getString(key: String, default: String): String =
        getValueWithDefault(key, default).asString() ?: default

    /**
     * 获取属性的String值。
     *
     * @param key 属性名称
     * @return 属性值，可能为空
     */
    @JvmStatic
    fun getString(key: String): String? =
        getValue(key, true).asString()

    /**
     * 获取指定名称的SharedPreferences。
     *
     * @param spfName SharedPreferences名称
     * @return SharedPreferences，可能为空
     */
    @JvmStatic
    fun getSpf(spfName: String): SharedPreferences? {
        // Delegates to SpfHelper, which decides when the result is null.
        return SpfHelper.getSpf(spfName)
    }

    @JvmStatic
    fun getSpfValue(key: String, spfName: String, defValue: Any? = null): StateValue<String, Any> {
        // Returns a value read from the named preferences file, falling back to defValue.
        return SpfHelper.getValue(key, defValue, spfName)
    }

    /**
     * 获取系统属性值。
     *
     * @param key 属性名称
     * @return 属性值对象
     */
    @JvmStatic
    fun getSystemProp(key: String): StateValue<String, Any> {
        // The handler is bound only while noState(1) holds, so later calls for the same key keep
        // the first handler.
        val value = getValue(key, false)
        if (value.noState(1)) {
            value.bindValueHandle(SystemPropValueHandler())
        }
        // loadValue and then invalidateValue run on every call, not just on the first one.
        value.loadValue()
        value.invalidateValue()
        return value
    }

    /**
     * Follows the same bind-once, then load-and-invalidate sequence as getSystemProp, but with
     * MetaValueHandler.
     */
    @JvmStatic
    fun getMeta(key: String): StateValue<String, Any> {
        val value = getValue(key, false)
        if (value.noState(1)) {
            value.bindValueHandle(MetaValueHandler())
        }
        value.loadValue()
        value.invalidateValue()
        return value
    }

    /**
     * 属性增加一个值，并返回增加后的结果值。
     *
     * @param key 属性名称
     * @param addend 要增加的值
     * @param defaultValue 属性默认值
     * @return 增加后的值
     */
    @JvmStatic
    fun addInt(key: String, addend: Int, defaultValue: Int = 0): Int =
        (getInt(key, defaultValue) + addend).also { set(key, it) }

    /**
     * 属性增加一个值，并返回增加后的结果值。
     *
     * @param key 属性名称
     * @param addend 要增加的值
     * @param defaultValue 属性默认值
     * @return 增加后的值
     */
    @JvmStatic
    fun addLong(key: String, addend: Long, defaultValue: Long = 0): Long =
        (getLong(key, defaultValue) + addend).also { set(key, it) }

    /**
     * 属性增加一个值，并返回增加后的结果值。
     *
     * @param key 属性名称
     * @param addend 要增加的值
     * @param defaultValue 属性默认值
     * @return 增加后的值
     */
    @JvmStatic
    fun addFloat(key: String, addend: Float, defaultValue: Float = .0f): Float =
        (getFloat(key, defaultValue) + addend).also { set(key, it) }

    /**
     * 属性增加一个值，并返回增加后的结果值。
     *
     * @param key 属性名称
     * @param addend 要增加的值
     * @param defaultValue 属性默认值
     * @return 增加后的值
     */
    @JvmStatic
    fun addDouble(key: String, addend: Double, defaultValue: Double = .0): Double =
        (getDouble(key, defaultValue) + addend).also { set(key, it) }
}
