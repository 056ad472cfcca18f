/*
 * Base fragment that shows the Unity player view of its UnityActivity. Creation reads ids, name
 * and the enabled flag from the arguments. Creating the view resumes Unity with key injection on,
 * detaches the player from any old parent and starts the game once per argument read. Destroying
 * the view pauses Unity and turns injection off.
 */
package app.unity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyroren.unity.CallUnity
import com.cyroren.unity.UnityActivity
import handler.BaseFragment
import handler.LocaleContextHelper

abstract class UnityFragment: BaseFragment() {
    var primaryId = 0L
    var secondaryId = 0L
    var name: String? = null
    var enabled = true
    var pendingLoad = true
    var viewDestroyed = false

    fun readArguments() {
        arguments?.let {
            primaryId = it.getLong("8d48", primaryId)
            secondaryId = it.getLong("vMrZ", secondaryId)
            enabled = it.getBoolean("sWad", enabled)
            name = it.getString("xc44")
        }
        // This is set even without arguments, so each call leads to one startGame on the next
        // successful view creation.
        pendingLoad = true
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        this.viewDestroyed = false
        (LocaleContextHelper.from(inflater.context).activity as? UnityActivity)?.also {
            it.injectKeys = true
            it.resumeUnity(true)
        }
        // Without a UnityActivity host no view is returned, and pendingLoad stays true so the game
        // starts on a later successful call.
        val act = activity as? UnityActivity ?: return null
        act.injectKeys = true
        act.resumeUnity(true)
        val unityPlayer: View = act.mUnityPlayer
        // A view can have only one parent, so the player is taken out of its previous container
        // before it is returned here.
        unityPlayer.parent?.let { parent ->
            try {
                if (parent is ViewGroup) parent.removeView(unityPlayer)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        if (pendingLoad) {
            pendingLoad = false
            val name = this.name
            // A null name selects the startGame overload that takes no name.
            if (name == null) {
                CallUnity.startGame(primaryId, secondaryId)
            } else {
                CallUnity.startGame(primaryId, secondaryId, name)
            }
        }
        return unityPlayer
    }

    final override fun onDestroyView() {
        // Without a context the pause is skipped, but viewDestroyed is still set.
        context?.let {
            (LocaleContextHelper.from(it).activity as? UnityActivity)?.also { act ->
                act.injectKeys = false
                act.pauseUnity(true)
            }
        }
        super.onDestroyView()
        this.viewDestroyed = true
    }


    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
