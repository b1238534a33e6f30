package kotlinx.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

internal fun <T> DispatchedTask<T>.a(mode: Int) {
    val delegate = this.delegate
    // Mode 4 always resumes in place and never reaches the dispatcher.
    val undispatched = mode == 4
    // Dispatch is considered only for a DispatchedContinuation whose mode agrees with resumeMode
    // on b.
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.b == resumeMode.b) {
        @Suppress("UNCHECKED_CAST")
        val dispatcher = (delegate as DispatchedContinuation<T>).dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            // No dispatch is needed, so the task runs on the current thread through the unconfined
            // event loop.
            e()
        }
    } else {
        resume(delegate, undispatched)
    }
}

private fun <T> DispatchedTask<T>.e() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // A nested call queues onto the running loop instead of resuming recursively, which keeps
    // stack depth flat.
    if (eventLoop.isUnconfinedLoopActive) {
        // Queue the task on the already running unconfined loop
        eventLoop.dispatchUnconfined(this)
    } else {
        // mark unconfined loop as active
        eventLoop.incrementUseCount(unconfined = true)
        try {
            resume(delegate, undispatched = true)
            // run until all unconfined tasks are executed
            while (eventLoop.processUnconfinedEvent()) {
            }
        } catch (e: Throwable) {
            // Any throwable from this resume or a queued task goes here. The finally block still
            // releases the use count.
            handleFatalException(e, null)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}

internal fun <T> DispatchedTask<T>.resume(
    continuation: Continuation<T>,
    undispatched: Boolean
) {
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult<T>(state))
    when {
        undispatched -> {
            // Resume inside the thread context of the wrapped continuation
            val dispatchedContinuation = continuation as DispatchedContinuation<T>
            val innerContinuation = dispatchedContinuation.continuation
            val countOrElement = dispatchedContinuation.countOrElement
            val context = innerContinuation.context
            val oldValue = updateThreadContext(context, countOrElement)
            // A completion is registered only when thread context elements were actually
            // installed.
            val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
                innerContinuation.updateUndispatchedCompletion(context, oldValue)
            } else {
                null
            }
            try {
                dispatchedContinuation.continuation.resumeWith(result)
            } finally {
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        }
        else -> continuation.resumeWith(result)
    }
}

/**
 * c holds only for mode 2, so it implies b.
 */
internal val Int.c get() = this == 2

internal val Int.b get() = this == 1 || this == 2
