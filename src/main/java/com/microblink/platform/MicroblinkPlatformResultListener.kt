/*
 * Callback contract with one method for finished results, one for cancellations.
 */
package com.microblink.platform

interface MicroblinkPlatformResultListener {
    fun onVerificationFinished(mbpResult: MicroblinkPlatformResult)
    fun onVerificationCanceled(cancelState: MicroblinkPlatformCancelState)
}
