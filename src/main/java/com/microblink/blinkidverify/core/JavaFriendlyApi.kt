package com.microblink.blinkidverify.core

/**
 * Marks API of this SDK that is meant to be used from Java.
 */
@Retention(AnnotationRetention.BINARY)
annotation class JavaFriendlyApi
