/*
 * Enumerates three side values: Front, Back, and Unknown for a side not identified.
 */
package com.microblink.blinkidverify.core.data.model.result

enum class Side {
    Front,
    Back,
    Unknown
}
