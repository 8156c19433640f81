@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fenvinix

import kotlin.internal.PlatformImplementations

/**
 * Platform implementations that drop suppressed exceptions instead of attaching them.
 */
open class NoOpExceptionHandler : PlatformImplementations() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        //nop
    }
}
