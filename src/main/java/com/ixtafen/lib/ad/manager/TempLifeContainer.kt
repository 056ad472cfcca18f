/*
 * Keeps a process-wide map from string keys to containers, each holding a scene info, an optional
 * listener and an optional view group. create stores a container under exactly the given key and
 * overwrites any entry already there. get looks up "banner" and "splash" under the key joined with
 * the current activity's tag, so callers must create them under that joined key. The companion
 * destroy removes the entry, then clears its views and listener.
 */
package com.ixtafen.lib.ad.manager

import android.app.Activity
import android.view.ViewGroup
import i3.AdListener2 as OnAdListener
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo

class TempLifeContainer private constructor(
    val mSceneInfo: SceneInfo,
    var mListener: OnAdListener<AdInfo>?
) {

    companion object {
        private val map = mutableMapOf<String, TempLifeContainer>()

        @JvmStatic
        operator fun get(key: String): TempLifeContainer? {
            // For example, get("banner") with an activity tag "A" reads "banner_A"; with no
            // current activity or a null tag it reads plain "banner". All other keys are read
            // exactly as given.
            return if (key == "banner" || key == "splash") {
                // Banner and splash containers are keyed per activity when a tag is available
                val k = ActivityManager.nowActivity?.let {
                    ActivityManager.getTag(it)
                }
                map[if (k == null) {
                    key
                } else {
                    "${key}_${k}"
                }]
            } else {
                map[key]
            }
        }

        @JvmStatic
        fun create(
            key: String,
            mSceneInfo: SceneInfo,
            mListener: OnAdListener<AdInfo>? = null
        ): TempLifeContainer {
            val container = TempLifeContainer(mSceneInfo, mListener)
            map[key] = container
            return container
        }

        @JvmStatic
        fun destroy(key: String) {
            // The container is fetched before removal so it can still be torn down afterwards; an
            // unknown key does nothing.
            val container = map[key]
            map.remove(key)
            container?.destroy()
        }

    }

    var viewGroup: ViewGroup? = null

    /**
     * This clears the child views and drops references, but the map entry stays until the
     * companion destroy removes it.
     */
    fun destroy() {
        viewGroup?.removeAllViews()
        viewGroup = null
        mListener = null
    }

}
