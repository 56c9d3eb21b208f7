package com.microblink.blinkidverify.core

/** Marks members meant for the SDK's own packages; calling them elsewhere needs an opt-in. */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING, message = "This member is internal to the SDK.")
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class InternalBlinkIdVerifySdkApi
