/*
 * Stores AdScene objects in a process-wide map keyed by string. create adds or replaces an entry,
 * and remove detaches the scene's views and listener. get resolves "banner" and "splash" per
 * current activity.
 */
package app.ads3

import android.view.ViewGroup
import app.listener.AdListener2
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo

class AdScene
@PublishedApi
internal constructor(val sceneInfo : SceneInfo, var listener : AdListener2<AdInfo>?)
{
	companion object
	{
		private val scenes = mutableMapOf<String, AdScene>()
	}
	
	var container : ViewGroup? = null
	
	object AdSceneManager
	{
		@JvmStatic
		fun create(key : String, sceneInfo : SceneInfo, listener : AdListener2<AdInfo>?) : AdScene
		{
			val scene = AdScene(sceneInfo, listener)
			@Suppress("ReplaceGetOrSet")
			scenes.put(key, scene)
			return scene
		}
		
		@JvmStatic
		fun remove(key : String)
		{
			val scenes = AdScene.scenes
			val scene = scenes[key]
			scenes.remove(key)
			if(scene != null)
			{
				scene.container?.removeAllViews()
				scene.container = null
				scene.listener = null
			}
		}
		
		@JvmStatic
		fun get(key : String) : AdScene?
		{
			when(key)
			{
				"banner", "splash" ->
				{
					val activity = ActivityManager2.getNowActivity()
					val activityKey = activity?.let { ActivityManager2.getActivityKey(it) }
					// For example, "banner" with activity key "42" reads "banner_42", and a
					// missing entry yields null with no fallback to plain "banner"; the plain key
					// is used only when no live activity exists.
					if(activityKey != null) return scenes[key + "_" + activityKey]
				}
			}
			return scenes[key]
		}
	}
}
