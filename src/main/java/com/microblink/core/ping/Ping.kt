/*
 * Serializable signed ping whose emptiness is judged by its payload alone.
 */
package com.microblink.core.ping

import kotlinx.serialization.Serializable

@Serializable
data class Ping(
    val payload: String,
    val signature: String,
    val signatureVersion: String,
    var extra: Map<String, String> = HashMap()
) {
    /**
     * Signature, version and extra are not checked.
     */
    fun isEmpty(): Boolean {
        return if (this.payload.isEmpty()) {
            true
        } else {
            false
        }
    }
}
