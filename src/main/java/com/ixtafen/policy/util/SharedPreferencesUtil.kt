/*
 * Gives one-call access to the private "ew_policy" preference file. Readers wrap it in
 * PolicySafeSharedPreferences, so a missing or mistyped key yields the default. Writers open an
 * editor per call and commit with apply. Every method reopens the file through the Context by name
 * rather than caching a handle.
 */
package com.ixtafen.policy.util

import android.content.Context
import android.content.SharedPreferences

object SharedPreferencesUtil {
    private const val spTag= "ew_policy"
    fun getSharePrefer(context: Context):PolicySafeSharedPreferences{
        return PolicySafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE))
    }
    fun getSharePreferValue(context: Context, key:String, defaultValue: String): String {
        val sp = PolicySafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE))
        return sp.getString(key, defaultValue)
    }
    /**
     * Returns the raw preferences, without the exception guard the other getters add.
     */
    fun getSimpleSharePrefer(context: Context):SharedPreferences{
        return context.getSharedPreferences(spTag, Context.MODE_PRIVATE)
    }

    /**
     * Writes only the first non-null of b, i, s, l, in that order. If all are null, nothing is put
     * but apply still runs. Example: i = 5 and l = 9 stores only the Int 5.
     */
    fun setSharePreferValue(context: Context, key:String, b: Boolean? =null,i:Int?=null,s: String?=null,l: Long?=null){
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        if (b != null) {
            editor.putBoolean(key, b)
        } else if (i != null) {
            editor.putInt(key, i)
        } else if (s != null) {
            editor.putString(key, s)
        } else if (l != null) {
            editor.putLong(key, l)
        }
        // apply queues the disk write without blocking, and the new value is visible to readers of
        // this file at once.
        editor.apply()
    }

    /**
     * Reads through the safe wrapper, so a key stored as another type returns defaultValue.
     */
    fun getSharePreferValue(context: Context, key:String, defaultValue :Int):Int{
        val sp = PolicySafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE))
        return sp.getInt(key, defaultValue)
    }

    fun getSharePreferValue(context: Context, key:String, defaultValue:Boolean):Boolean{
        val sp = PolicySafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE))
        return sp.getBoolean(key, defaultValue)
    }
    fun getSharePreferValue(context: Context, key:String, defaultValue:Long):Long{
        val sp = PolicySafeSharedPreferences(context.getSharedPreferences(spTag, Context.MODE_PRIVATE))
        return sp.getLong(key, defaultValue)
    }

    fun setSharePreferValue(context: Context, key:String, value:Boolean){
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, value)
        editor.apply()
    }
    fun setSharePreferValue(context: Context, key:String, value:Int){
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.apply()
    }
    fun setSharePreferValue(context: Context, key:String, value:String){
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        editor.apply()
    }
    fun setSharePreferValue(context: Context, key:String, value:Long){
        val editor = context.getSharedPreferences(spTag, Context.MODE_PRIVATE).edit()
        editor.putLong(key, value)
        editor.apply()
    }


}
