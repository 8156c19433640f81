@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package fenvinix

import kotlin.internal.PlatformImplementations

/**
 * Platform implementations that drop suppressed exceptions instead of attaching them.
 */
open class NoOpExceptionHandler : PlatformImplementations() {
    /**
     * Suppressed exceptions are dropped, so the primary exception never gets a suppressed list
     * through this hook.
     */
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        //nop
    }
}
