/*
 * Serves as both a coroutine context element under the given key and an exception handler, so
 * uncaught coroutine failures are routed to handleException.
 */
package com.microblink.platform

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

// Logs uncaught coroutine exceptions instead of crashing
internal class CoroutineErrorLogger(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler
{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Logs at error level with the exception's stack trace and does not rethrow it.
        Log.e("IdentityVerificationSdk", "Coroutine error", exception)
    }
}
