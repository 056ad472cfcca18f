/*
 * One class fills several callback roles, and each role casts the single delegate field to the
 * type it expects. wrapAssetPacks expects an InstanceProvider, the iteration helpers expect a
 * HashSet or CopyOnWriteArraySet, onRolloutsStateChanged expects RolloutsMetadata, and then
 * expects a RecaptchaTokenHandler. The constructor used therefore fixes which methods can run.
 * Calling any other method throws ClassCastException.
 */
package app.rollouts

import android.util.Log
import auth.RecaptchaTokenHandler
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.play.core.assetpacks.f3_2
import com.google.android.play.core.assetpacks.m0_2
import com.google.firebase.remoteconfig.interop.rollouts.RolloutAssignment
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import inject.AssetPackProvider
import inject.InstanceProvider
import reporting.RolloutAssignmentEntry
import reporting.RolloutAssignmentEntryImpl
import reporting.RolloutsMetadata
import reporting.RolloutsUpdateTask
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Multi-purpose handler whose [delegate] is, depending on the constructor used, a set of
 * subscribers, the rollouts metadata, a reCAPTCHA token handler or an instance provider.
 */
class RolloutsAndTokenHandler : AssetPackProvider, Continuation<Any?, Any?>, RolloutsStateSubscriber {
    val delegate: Any

    /**
     * This is the only way to supply an InstanceProvider or RecaptchaTokenHandler delegate.
     */
    constructor(delegate: Any) {
        this.delegate = delegate
    }

    /** Mode 1 backs the handler with a [CopyOnWriteArraySet], any other mode with a [HashSet]. */
    constructor(mode: Int) {
        if (mode != 1) {
            delegate = HashSet<Any?>()
            return
        }
        delegate = CopyOnWriteArraySet<Any?>()
    }

    constructor(metadata: RolloutsMetadata) {
        this.delegate = metadata
    }

    override fun wrapAssetPacks(): Any {
        // The provided value must be an m0_2, and it is wrapped in a new f3_2 on every call.
        val value = (delegate as InstanceProvider).provide()
        return f3_2(value as m0_2)
    }

    /** Iterates over a snapshot of the set, skipping elements removed meanwhile. */
    fun forEachStillPresent(call: (Any?) -> Unit) {
        // Only works for delegates built with a mode other than 1. The copy lets call change the
        // set without breaking the loop, and elements added during the loop are not visited.
        if ((delegate as HashSet<Any?>).isEmpty()) {
            return
        }
        val set = HashSet<Any?>()
        set.addAll(delegate as HashSet<Any?>)
        for (element in set) {
            if ((delegate as HashSet<Any?>).contains(element)) {
                call(element)
            }
        }
    }

    override fun onRolloutsStateChanged(rolloutsState: RolloutsState) {
        val metadata = delegate as RolloutsMetadata
        val rolloutAssignments: Set<RolloutAssignment> = rolloutsState.rolloutAssignments
        val list = rolloutAssignments.map<RolloutAssignment, RolloutAssignmentEntry> { assignment ->
            val rolloutId = assignment.rolloutId
            val parameterKey = assignment.parameterKey
            val parameterValue = assignment.parameterValue
            val variantId = assignment.variantId
            val templateVersion = assignment.templateVersion
            // Parameter values are truncated to 256 characters
            val value = if (parameterValue.length > 256) parameterValue.substring(0, 256) else parameterValue
            RolloutAssignmentEntryImpl(rolloutId, parameterKey, value, variantId, templateVersion)
        }
        // Holding the list's lock makes the update and the read of current assignments one step
        // for concurrent callers. A worker task is submitted only when updateAssignments returns
        // true.
        synchronized(metadata.rolloutsList) {
            if (metadata.rolloutsList.updateAssignments(list)) {
                val assignments = metadata.rolloutsList.currentAssignments()
                metadata.worker.submit(RolloutsUpdateTask(metadata, assignments))
            }
        }
        // Level 3 is Log.DEBUG, so this message appears only when debug logging is enabled for the
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
        }
    }

    override fun then(task: Task<Any?>): Any? {
        val tokenHandler = delegate as RecaptchaTokenHandler
        val result: Any?
        if (!task.isSuccessful) {
            Log.e(
                "RecaptchaCallWrapper",
                "Failed to get Recaptcha token, error - " +
                    Preconditions.checkNotNull(task.exception).message +
                    "\n\n Failing open with a fake token."
            )
            result = tokenHandler.continueWithToken("NO_RECAPTCHA")
        } else {
            result = tokenHandler.continueWithToken(task.result as String?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun forEachElement(handler: RolloutsAndTokenHandler, call: (Any?) -> Unit) {
            // Only works for handlers built with mode 1. Iterating a CopyOnWriteArraySet walks a
            // snapshot, so call may change the set without affecting this loop.
            if (!(handler.delegate as CopyOnWriteArraySet<*>).isEmpty()) {
                for (element in handler.delegate as CopyOnWriteArraySet<*>) {
                    call(element)
                }
            }
        }
    }
}
