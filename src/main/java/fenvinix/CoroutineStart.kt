@file:OptIn(InternalCoroutinesApi::class)

package fenvinix

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Starts this coroutine in a cancellable way; if starting fails, [completion] is resumed with the failure.
 */
internal fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    // Any throw while creating or dispatching the coroutine is routed to completion rather than to
    // the caller.
    try {
        // The coroutine is created without interception, then wrapped by the context's
        // interceptor, so the first step runs on its dispatcher. Resuming with Unit starts the
        // body.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (cause: Throwable) {
        completion.resumeWith(Result.failure(cause))
    }
}

/**
 * Starts this coroutine with the given receiver in a cancellable way; if starting fails, [completion] is resumed with the failure.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
    // Same as the form without a receiver, except that receiver becomes this inside the block.
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (cause: Throwable) {
        completion.resumeWith(Result.failure(cause))
    }
}
