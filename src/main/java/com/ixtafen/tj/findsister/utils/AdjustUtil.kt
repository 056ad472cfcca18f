/*
 * Thin wrappers over the Adjust SDK that forward pause and resume, and track events either by raw
 * token string or by a named Token entry, building a fresh AdjustEvent for each call.
 */
package com.ixtafen.tj.findsister.utils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustUtil {

    fun onPause(){
        Adjust.onPause()
    }
    fun onResume(){
        Adjust.onResume()
    }

    fun trackEvent(tokenEnum: Token){
        Adjust.trackEvent(AdjustEvent(tokenEnum.token))
    }
    fun trackEvent(token:String){
        Adjust.trackEvent(AdjustEvent(token))
    }

    enum class Token(var token:String){
        AD_CLICK("ypwfnk");

        companion object{
            /**
             * Scans the entries in order and returns the name of the one whose token matches, or
             * null when none does.
             */
            fun findName(token: String):String?{
                Token.values().forEach {
                    if(it.token==token){
                        return it.name
                    }
                }
                return null
            }
        }
    }
}
