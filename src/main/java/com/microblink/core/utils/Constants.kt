/*
 * Declares one internal constant naming a default local resources folder path.
 */
package com.microblink.core.utils

internal const val defaultResourcesLocalFolder = "microblink/blinkidverify"
