/*
 * Keeps a stack of activities and a separate current-activity slot, and returns an activity only
 * if it is neither finishing nor destroyed. If a lookup finds a dead activity, it drops that
 * activity from the stack or clears the slot and returns null, without searching further.
 * onActivityDestroyed removes a tracked activity. When the stack empties, it clears the current
 * activity and cancels pending messages with what 0 on the main-thread handler.
 */
package app.ads3

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import bf.s_2
import com.ixtafen.lib.log.IxtafenLog
import java.util.Stack

@SuppressLint("StaticFieldLeak")
object ActivityManager2
{
	val activityStack = Stack<Activity>()
	var currentActivity : Activity? = null
	val handler = Handler(Looper.getMainLooper())
	
	fun getHomeActivity() : Activity?
	{
		val list = activityStack
		if(list.isEmpty())
		{
			IxtafenLog.logLibError("ActivityManager", "getHomeActivity:null")
			return null
		}
		// Only this one entry is checked; a dead entry is removed and null is returned, even if
		// other stacked activities are still alive.
		val last = s_2.P(list)
		if(last.isFinishing || last.isDestroyed)
		{
			list.remove(last)
			IxtafenLog.logLibError("ActivityManager", "getHomeActivity:isDestroyed")
			return null
		}
		return last
	}
	
	var activityCount = 0
	
	fun getNowActivity() : Activity?
	{
		val activity = currentActivity
		if(activity == null)
		{
			IxtafenLog.logLibError("ActivityManager", "getNowActivity:null")
			return null
		}
		if(activity.isFinishing || activity.isDestroyed)
		{
			currentActivity = null
			IxtafenLog.logLibError("ActivityManager", "getNowActivity:isDestroyed")
			return null
		}
		return activity
	}
	
	// The key is hashCode as decimal text, for example "42", which AdScene.get appends to "banner"
	// or "splash".
	fun getActivityKey(activity : Activity) = activity.hashCode().toString()
	
	fun onActivityDestroyed(activity : Activity)
	{
		val list = activityStack
		if(list.contains(activity))
		{
			IxtafenLog.logLibInfo("ActivityManager", "onDestroy:${activity.describe()}")
			list.remove(activity)
			if(list.isEmpty())
			{
				IxtafenLog.logLibInfo("ActivityManager", "exit")
				currentActivity = null
				handler.removeMessages(0)
			}
		}
	}
	
	fun Activity.describe() = "${javaClass.simpleName}(${hashCode()})"
}
