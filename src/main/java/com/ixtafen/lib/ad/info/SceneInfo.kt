/*
 * Describes an ad scene through a mutable SceneInfo filled in by its nested Builder. Each setter
 * writes straight into the one instance the builder owns and returns the builder for chaining.
 * build() returns that same instance.
 */
package com.ixtafen.lib.ad.info

class SceneInfo {
    var paramMap: MutableMap<String, String> = mutableMapOf()
    var adId: String? = null
    var isMustBe = false
    /**
     * Scenes that never call setSceneId keep DEF_SCENE.
     */
    var sceneId = DEF_SCENE

    class Builder {

        private val sceneInfo = SceneInfo()

        /**
         * The object is not copied, so setter calls after build() still change the SceneInfo
         * already returned.
         */
        fun build(): SceneInfo {
            return sceneInfo
        }

        fun setAdId(adId: String?): Builder {
            sceneInfo.adId = adId
            return this
        }

        fun setMustBe(mustBe: Boolean): Builder {
            sceneInfo.isMustBe = mustBe
            return this
        }

        fun setParam(key: String, value: String): Builder {
            this.sceneInfo.paramMap[key] = value
            return this
        }

        fun setSceneId(string: String): Builder {
            this.sceneInfo.sceneId = string
            return this
        }
    }

    companion object {
        const val DEF_SCENE = "_default"
    }
}
