package fenvinix

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Starts this coroutine in a cancellable way; if starting fails, [completion] is resumed with the failure.
 */
internal fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        kotlinx.coroutines.am.a(createCoroutineUnintercepted(completion).intercepted(), Unit)
    } catch (cause: Throwable) {
        completion.resumeWith(Result.failure(cause))
    }
}

/**
 * Starts this coroutine with the given receiver in a cancellable way; if starting fails, [completion] is resumed with the failure.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
    try {
        kotlinx.coroutines.am.a(createCoroutineUnintercepted(receiver, completion).intercepted(), Unit)
    } catch (cause: Throwable) {
        completion.resumeWith(Result.failure(cause))
    }
}
