/*
 * Closes a resource after running a block, keeping the block's exception primary and attaching any
 * close failure to it as suppressed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.io

import kotlin.internal.InlineOnly
import kotlin.jvm.Throws

@SinceKotlin("1.2")
@Throws(Exception::class)
public fun AutoCloseable?.closeFinally(cause: Throwable?): Unit = when {
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            // Suppressing rather than throwing keeps cause as the exception useThenClose rethrows.
            cause.addSuppressed(closeException)
        }
}

/** Runs [block] on this resource and closes it afterwards, also when [block] throws. */
@SinceKotlin("1.2")
@InlineOnly
@Throws(Exception::class)
public inline fun <T : AutoCloseable?, R> T.useThenClose(block: (T) -> R): R {
    val result = try {
        block(this)
    } catch (e: Throwable) {
        closeFinally(e)
        throw e
    }
    // On success, an exception from close propagates and the result is lost.
    closeFinally(null)
    return result
}
