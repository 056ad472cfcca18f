/*
 * Keeps one volatile state slot, written only by compare-and-set through stateUpdater, holding
 * markers from CancellableStates or other objects. Recording a value (tryResume, updateState) and
 * cancelling (b, or invoke when this object serves as a handler) both loop: read the slot, pick an
 * outcome from its content, compare-and-set, and retry whenever another thread changed the slot
 * first.
 */
package app.cancellable

import zf.i_2
import zf.k_2
import zf.n2_2
import eg.t_2
import bf.s_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.CoroutineContext

class CancellableContinuationImpl<T>() : i_2(),
    CancellableContinuation<T>, n2_2 {

    /**
     * Must stay volatile and keep this name, because the companion's updater binds to the field by
     * name when it is created.
     */
    @JvmField
    @Volatile
    private var state: Any? = null

    /**
     * True only for result 1, so a cancelled or completed state yields false.
     */
    override fun tryResume(value: T, nodeToResumeWith: Any?): Boolean {
        return updateState(value) == 1
    }

    override fun b(cause: Throwable?) {
        // Cancels from any state except STATE_COMPLETED; a failed compare-and-set retries with the
        // freshly read state.
        while (true) {
            val state = state
            if (state === CancellableStates.STATE_COMPLETED) {
                return
            }
            if (stateUpdater.compareAndSet(this, state, CancellableStates.STATE_CANCELLED)) {
                break
            } else {
                continue
            }
        }
    }

    /* 1 = value recorded, 2 = cancelled, 3 = already completed */
    fun updateState(state: T): Int {
        while (true) {
            val oldState = stateUpdater.get(this)
            // On a k_2 state the loop writes nothing and rereads until another thread replaces it.
            if (oldState is k_2) {
                continue
            }
            // Example: if another thread cancels between the read and the compare-and-set, the
            // swap fails, the reread sees STATE_CANCELLED and 2 is returned. Any unlisted state,
            // including the initial null, throws.
            return when (oldState) {
                CancellableStates.STATE_COMPLETED -> {
                    3
                }
                CancellableStates.STATE_CANCELLED -> {
                    2
                }
                CancellableStates.STATE_REG -> {
                    // The stored state is the value as returned by h6.a_2.s, not the raw value.
                    val newState = h6.a_2.s(state)
                    if (stateUpdater.compareAndSet(this, oldState, newState)) {
                        1
                    } else {
                        continue
                    }
                }
                is Node -> {
                    3
                }
                is List<*> -> {
                    val newState = s_2.W(state, oldState)
                    if (stateUpdater.compareAndSet(this, oldState, newState)) {
                        1
                    } else {
                        continue
                    }
                }
                else -> {
                    throw IllegalStateException("Unexpected state: $oldState")
                }
            }
        }
    }

    override fun c(target: t_2<*>, index: Int) {
    }

    override fun invoke(cause: Throwable?) {
        b(cause)
    }

    inner class Node

    override val context: CoroutineContext?
        get() = null

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<CancellableContinuationImpl<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                CancellableContinuationImpl::class.java,
                Any::class.java,
                "state"
            )
    }
}
