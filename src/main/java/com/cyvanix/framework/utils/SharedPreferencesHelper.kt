/*
 * Keeps key-value settings in a private preferences file named "app", with an in-memory map in
 * front of it. Each setter updates the map at once and queues the disk write on one background
 * thread, so writes reach storage in call order while the caller does not wait. Each getter
 * returns the cached value when present; otherwise it reads storage with the given default and
 * caches what it got. init must run before any other call, since every path touches shared.
 */
package com.cyvanix.framework.utils

import android.content.Context
import android.content.SharedPreferences

import java.util.LinkedHashMap
import java.util.concurrent.Executors

/**
 * SharedPreferences帮助类
 */
object SharedPreferencesHelper{
    /**
     * Left unassigned until init; any get or set before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var shared:SharedPreferences
    /**
     * Holds every value set or read so far, under the same keys as the preferences; a key absent
     * here is read from storage on the next get.
     */
    private val cacheMap = LinkedHashMap<String, Any>()
    /**
     * A single worker runs the queued commits one at a time, so two setValue calls on the same key
     * are persisted in the order they were made.
     */
    private val threadPool = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun init(context:Context){
        shared = context.getSharedPreferences("app",Context.MODE_PRIVATE)
    }
    /**
     * A null value drops the key instead of storing null, so the next get falls through to
     * storage.
     */
    private fun setCacheValue(key:String,any:Any?){
        if(any!=null){
            cacheMap[key] = any
        }else{
            cacheMap.remove(key)
        }
    }
    private fun getCacheValue(key:String):Any?{
        return cacheMap[key]
    }
    private fun runThreadPool(runnable: Runnable){
        threadPool.execute(runnable)
    }
    // <editor-fold desc="字符串" defaultstate="collapsed">
    /**
     * 仅存表<br></br>
     * 存储String
     *
     * @param key   key
     * @param value value
     */
    @JvmStatic
    fun setValue(key: String, value: String?) {
        // For null the key is removed at once with apply. The queued putString with null, which
        // the editor treats as a removal, then commits the same result again.
        if (value == null) shared.edit().remove(key).apply()
        setCacheValue(key, value)
        // commit blocks until the write finishes, which is why it runs on the worker and not on
        // the caller's thread.
        runThreadPool {
            val editor = shared.edit()
            editor.putString(key, value)
            editor.commit()
        }
    }

    /**
     * 仅存表<br></br>
     * 获取String
     *
     * @param key          key
     * @param defaultValue defaultValue
     */
    @JvmStatic
    fun getValue(key: String, defaultValue: String?): String? {
        // The default is cached along with stored values. getValue("k", "a") on a missing key
        // returns "a", and a later getValue("k", "b") still returns "a" until setValue changes it.
        // With a null default and no stored value nothing is cached, so each call reads storage
        // again.
        var value = getCacheValue(key)
        if(value==null){
            value=shared.getString(key, defaultValue)
            setCacheValue(key, value)
        }
        return value as String?
    }
    // </editor-fold>
    // <editor-fold desc="字符串集合" defaultstate="collapsed">
    /**
     * 仅存表<br></br>
     * 存储Set
     */
    @JvmStatic
    fun setValue(key: String, value: Set<String>?) {
        if (value == null) shared.edit().remove(key).apply()
        setCacheValue(key, value)
        runThreadPool {
            val editor = shared.edit()
            editor.putStringSet(key, value)
            editor.commit()
        }
    }

    /**
     * 仅存表<br></br>
     * 获取Set
     */
    @JvmStatic
    fun getValue(key: String, def: Set<String>): Set<String> {
        var value = getCacheValue(key)
        if(value==null){
            value=shared.getStringSet(key, def)
            setCacheValue(key, value)
        }
        // Throws ClassCastException if the key was cached with a value that is not a set.
        return value as MutableSet<String>
    }
    // </editor-fold>

    // <editor-fold desc="浮点数" defaultstate="collapsed">
    /**
     * 仅存表<br></br>
     * 存储float
     *
     * @param key   key
     * @param value value
     */
    @JvmStatic
    fun setValue(key: String, value: Float) {
        // The primitive setters skip the removal step because their values cannot be null;
        // otherwise they work like the string setter.
        setCacheValue(key, value)
        runThreadPool {
            val editor = shared.edit()
            editor.putFloat(key, value)
            editor.commit()
        }
    }

    /**
     * 仅存表<br></br>
     * 获取float
     *
     * @param key          key
     * @param defaultValue defaultValue
     */
    @JvmStatic
    fun getValue(key: String, defaultValue: Float): Float {
        var value = getCacheValue(key)
        if(value==null){
            value=shared.getFloat(key, defaultValue)
            setCacheValue(key, value)
        }
        // A key cached under another type, such as an Int from setValue(key, 3), makes this cast
        // throw ClassCastException instead of converting.
        return value as Float
    }
    // </editor-fold>

    // <editor-fold desc="整型" defaultstate="collapsed">
    /**
     * 仅存表<br></br>
     * 存储int
     *
     * @param key   key
     * @param value value
     */
    @JvmStatic
    fun setValue(key: String, value: Int) {
        setCacheValue(key, value)
        runThreadPool {
            val editor = shared.edit()
            editor.putInt(key, value)
            editor.commit()
        }
    }

    /**
     * 仅存表<br></br>
     * 获取int
     *
     * @param key          key
     * @param defaultValue defaultValue
     */
    @JvmStatic
    fun getValue(key: String, defaultValue: Int): Int {
        var value = getCacheValue(key)
        if(value==null){
            value=shared.getInt(key, defaultValue)
            setCacheValue(key, value)
        }
        return value as Int
    }
    // </editor-fold>

    // <editor-fold desc="长整型" defaultstate="collapsed">
    /**
     * 仅存表<br></br>
     * 存储long
     *
     * @param key   key
     * @param value value
     */
    @JvmStatic
    fun setValue(key: String, value: Long) {
        setCacheValue(key, value)
        runThreadPool {
            val editor = shared.edit()
            editor.putLong(key, value)
            editor.commit()
        }
    }

    /**
     * 仅存表<br></br>
     * 获取long
     *
     * @param key          key
     * @param defaultValue defaultValue
     */
    @JvmStatic
    fun getValue(key: String, defaultValue: Long): Long {
        var value = getCacheValue(key)
        if(value==null){
            value=shared.getLong(key, defaultValue)
            setCacheValue(key, value)
        }
        return value as Long
    }
    // </editor-fold>

    // <editor-fold desc="bool" defaultstate="collapsed">
    /**
     * 仅存表<br></br>
     * 存储boolean
     *
     * @param key   key
     * @param value value
     */
    @JvmStatic
    fun setValue(key: String, value: Boolean) {
        setCacheValue(key, value)
        runThreadPool {
            val editor = shared.edit()
            editor.putBoolean(key, value)
            editor.commit()
        }
    }

    /**
     * 仅存表<br></br>
     * 获取boolean
     *
     * @param key          key
     * @param defaultValue defaultValue
     */
    @JvmStatic
    fun getValue(key: String, defaultValue: Boolean): Boolean {
        var value = getCacheValue(key)
        if(value==null){
            value=shared.getBoolean(key, defaultValue)
            setCacheValue(key, value)
        }
        return value as Boolean
    }
    // </editor-fold>

    // <editor-fold desc="任意类型" defaultstate="collapsed">
    /**
     * 仅存表<br></br>
     * 存储any
     *
     * @param key   key
     * @param value value
     */
    @JvmStatic
    fun setAny(key: String, value: Any?) {
        if (value == null) shared.edit().remove(key).apply()
        setCacheValue(key, value)
        runThreadPool {
            val editor = shared.edit()
            // Types other than the five listed are kept only in the cache. The commit then writes
            // nothing for them, so they do not survive into a new process.
            when (value) {
                null, is String -> {
                    editor.putString(key, value as String?)
                }
                is Float -> {
                    editor.putFloat(key, value)
                }
                is Long -> {
                    editor.putLong(key, value)
                }
                is Int -> {
                    editor.putInt(key, value)
                }
                is Boolean -> {
                    editor.putBoolean(key, value)
                }
            }
            editor.commit()
        }
    }

    /**
     * 仅存表<br></br>
     * 获取any信息
     *
     * @param key key
     * @param defValue defValue
     */
    @JvmStatic
    fun getAny(key: String, defValue: Any?): Any? {
        var value = getCacheValue(key)
        if(value==null){
            // The runtime type of defValue picks the getter: a Long default reads with getLong,
            // and a null default reads as a String.
            value = when (defValue) {
                null, is String -> {
                    shared.getString(key, defValue as String?)
                }
                is Float -> {
                    shared.getFloat(key, defValue)
                }
                is Long -> {
                    shared.getLong(key, defValue)
                }
                is Int -> {
                    shared.getInt(key, defValue)
                }
                is Boolean -> {
                    shared.getBoolean(key, defValue)
                }
                else -> {
                    // A default of any other type yields null, which setCacheValue treats as a
                    // removal, so each such call returns null without caching anything.
                    null
                }
            }
            setCacheValue(key,value)
        }
        return value
    }
    // </editor-fold>

}
