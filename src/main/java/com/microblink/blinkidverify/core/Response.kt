/*
 * Models an outcome as a typed Success, or as an Error that fits any Response<T> through
 * covariance.
 */
package com.microblink.blinkidverify.core

sealed interface Response<out T> {
    data class Success<T>(val endpointResponse: T) : Response<T>
    data class Error(val errorReason: ErrorReason, val exception: Exception? = null) : Response<Nothing>
}
