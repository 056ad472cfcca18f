package androidx.core.view.inputmethod

import app.launch.CounterDirectionRunnable
import app.questionnaire2.VolumeController
import com.google.android.gms.tasks.OnFailureListener
import ixtafen.util.TaskExecutor

/**
 * target holds the object the callback works on, so a target of the wrong type only fails with
 * ClassCastException when the callback fires. onFailure ignores kind (the project passes 6);
 * kind 7 is MainActivity's volume listener.
 */
class a_2(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : OnFailureListener, VolumeController.Listener {

    /**
     * Every failure maps to false, and the exception itself is not forwarded.
     */
    override fun onFailure(exception: Exception) {
        @Suppress("UNCHECKED_CAST")
        val onResult = target as (Boolean) -> Unit
        onResult.invoke(false)
    }

    /**
     * The music volume changed while MainActivity is shown: Unity hears the direction (1101).
     */
    override fun onVolumeChanged(before: Int, current: Int) {
        TaskExecutor.execute(CounterDirectionRunnable(before, current))
    }
}
