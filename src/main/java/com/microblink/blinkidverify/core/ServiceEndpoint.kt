/*
 * Names the service endpoints, each paired with a lowercase string held in value.
 */
package com.microblink.blinkidverify.core

enum class ServiceEndpoint(val value: String) {
    DOCVER("docver"),
    BARCODE("barcode")
}
