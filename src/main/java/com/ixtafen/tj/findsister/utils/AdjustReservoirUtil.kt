/*
 * Keeps a running revenue total per token in shared preferences and reports that token's Adjust
 * event once the total reaches the target.
 */
package com.ixtafen.tj.findsister.utils

import com.ixtafen.lib.core.tools.SharedPreferencesHelper
import com.ixtafen.lib.event.IxtafenEvent
import com.ixtafen.lib.log.IxtafenLog

object AdjustReservoirUtil {

    fun event(token:String, target:Float, revenuePrice:Double){
        val price=SharedPreferencesHelper.getValue("app_adjust_reservoir_price_$token",0f)+revenuePrice.toFloat()
        IxtafenLog.i("【adjust】【蓄水池_$token】当前token蓄水：$price")
        // For example, a stored 0.3 plus 0.25 against a target of 0.5 gives 0.55, so the event
        // fires and the total resets to 0, dropping the 0.05 excess.
        if(price>=target){
            IxtafenEvent.eventAdjust(token)
            SharedPreferencesHelper.setValue("app_adjust_reservoir_price_$token",0f)
        }else{
            SharedPreferencesHelper.setValue("app_adjust_reservoir_price_$token",price)
        }
    }
}
