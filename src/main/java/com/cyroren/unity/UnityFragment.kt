/*
 * Hosts the shared UnityPlayer view owned by a UnityActivity inside a fragment and starts a game
 * level on it. Level id, archive id, ad flag and an optional param travel in the arguments Bundle,
 * written by newInstance or changeArgs and copied into fields by bindData during onCreate.
 * onCreateView binds the fragment to the activity, detaches the player from any earlier parent and
 * returns the player itself as this fragment's view. startFlag, re-armed by every bindData, makes
 * the game start only on the first view creation after arguments are bound. onDestroyView unbinds
 * and marks the fragment destroyed, which disables tryFixUnity.
 */
package com.cyroren.unity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyroren.unity.core.OnBackPressed
import com.unity3d.player.UnityPlayer
import me.limeice.common.base.BaseLifeFragmentCompat
import me.limeice.common.base.LifeFragmentCompat

abstract class UnityFragment : BaseLifeFragmentCompat(), OnBackPressed {

    var isShowAd = true // 是否显示广告
    var modelId = 0L
    var archiveId = 0L
    var param: String? = null

    /**
     * Missing long or boolean keys keep the current field values, but param becomes null when
     * absent.
     */
    private fun bindData() {
        arguments?.let {
            modelId = it.getLong(ARG_ID, modelId)
            archiveId = it.getLong(ARG_ARCHIVE, archiveId)
            isShowAd = it.getBoolean(ARG_SHOW_AD, isShowAd)
            param = it.getString(ARG_PARAM, null)
        }
        startFlag = true
    }

    /**
     * A View can have only one parent, so the shared player must leave its old container before it
     * is returned here; failures are printed and ignored.
     */
    private fun removeParent(player: UnityPlayer) {
        player.parent?.let {
            runCatching {
                if (it is ViewGroup) {
                    it.removeView(player)
                }
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * True from onDestroyView until the next onCreateView; tryFixUnity does nothing while it is
     * set.
     */
    private var isDestroy: Boolean = false
    private var startFlag = true

    /**
     * Null when the activity found for this context is not a UnityActivity.
     */
    fun currentUnityActivity(context: Context) =
        LifeFragmentCompat.getLifeFragment(context).activity as? UnityActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        isDestroy = false
        val context = inflater.context
        // Binds through the activity found from the inflater context before the null check below.
        currentUnityActivity(context)?.bindUnityFragment(this)
        (activity as? UnityActivity ?: return null).run {
            this.bindUnityFragment(this@UnityFragment)
            val u = this.unityPlayer
            removeParent(u)
            if (startFlag) {
                startFlag = false
                val param = this@UnityFragment.param
                // The param overload is used only when a param was supplied.
                if (param == null) CallUnity.startGame(modelId, archiveId)
                else CallUnity.startGame(modelId, archiveId, param)
            }
            return u
        }
    }

    override fun onDestroyView() {
        // Unbinds before the view is torn down.
        context?.let { currentUnityActivity(it)?.unbindUnityFragment() }
        super.onDestroyView()
        isDestroy = true
    }

    /**
     * Restarts the level on the given player without waiting for a new view; with modelId 0, for
     * example, nothing happens.
     */
    fun tryFixUnity(player: UnityPlayer) {
        if (modelId != 0L && !isDestroy) {
            removeParent(player)
            startFlag = false
            val param = this.param
            if (param == null) CallUnity.startGame(modelId, archiveId)
            else CallUnity.startGame(modelId, archiveId, param)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super so the arguments set before creation are read here.
        bindData()
    }

    abstract override fun goBack(param: OnBackPressed.OnBackParameter)

    companion object {
        /**
         * @param fragment 继承自UnityFragment的实例
         * @param id Long 游戏关卡ID
         * @param archiveId Long 游戏存档ID
         * @param showAd Boolean 是否展示广告
         */
        @JvmStatic
        fun <T : UnityFragment> newInstance(fragment: T, id: Long, archiveId: Long, showAd: Boolean, param: String? = null): T {
            val args = Bundle()
            args.putLong(ARG_ID, id)
            args.putLong(ARG_ARCHIVE, archiveId)
            args.putBoolean(ARG_SHOW_AD, showAd)
            args.putString(ARG_PARAM, param)
            fragment.arguments = args
            return fragment
        }

        // Unlike newInstance, this applies the values at once and re-arms the start, so an
        // existing fragment starts the new level on its next onCreateView.
        fun changeArgs(fragment: UnityFragment, id: Long, archiveId: Long, showAd: Boolean, param: String? = null): UnityFragment {
            fragment.arguments = Bundle().apply {
                putLong(ARG_ID, id)
                putLong(ARG_ARCHIVE, archiveId)
                putBoolean(ARG_SHOW_AD, showAd)
                putString(ARG_PARAM, param)
            }
            fragment.bindData()
            return fragment
        }

        private const val ARG_ID = "8d48"
        private const val ARG_ARCHIVE = "vMrZ"
        private const val ARG_SHOW_AD = "sWad"
        private const val ARG_PARAM = "xc44"
        const val TAG = "GameFragment"
    }
}
