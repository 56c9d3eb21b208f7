/*
 * Holds the settings for calls to the verification service: its base URL, an optional token, a
 * request timeout and optional client and runner version strings. Every deprecated secondary
 * constructor ends in the primary constructor with a null token.
 */
package com.microblink.blinkidverify.core.settings

import com.microblink.core.network.RequestTimeout

/**
 * Unset optional values stay null, and the timeout falls back to RequestTimeout.DEFAULT.
 */
class BlinkIdVerifyServiceSettings(
    val verificationServiceBaseUrl: String,
    val token: String?,
    val requestTimeout: RequestTimeout = RequestTimeout.DEFAULT,
    val mbClientSdkName: String? = null,
    val mbClientSdkVersion: String? = null,
    val mbRunnerVersion: String? = null,
) {

    /**
     * The null binds to token, so the timeout takes its default.
     */
    @Deprecated("Use token authentication instead of CF access keys")
    constructor(verificationServiceBaseUrl: String) : this(verificationServiceBaseUrl, null)

    /**
     * This delegates to the five-argument constructor below, not the primary one, because the
     * second argument is a RequestTimeout.
     */
    @Deprecated("Use token authentication instead of CF access keys")
    constructor(
        verificationServiceBaseUrl: String,
        requestTimeout: RequestTimeout
    ) : this(verificationServiceBaseUrl, requestTimeout, null, null, null)

    @Deprecated("Use token authentication instead of CF access keys")
    constructor(
        verificationServiceBaseUrl: String,
        requestTimeout: RequestTimeout,
        mbClientSdkName: String?
    ) : this(verificationServiceBaseUrl, requestTimeout, mbClientSdkName, null, null)

    @Deprecated("Use token authentication instead of CF access keys")
    constructor(
        verificationServiceBaseUrl: String,
        requestTimeout: RequestTimeout,
        mbClientSdkName: String?,
        mbClientSdkVersion: String?
    ) : this(verificationServiceBaseUrl, requestTimeout, mbClientSdkName, mbClientSdkVersion, null)

    /**
     * This passes token explicitly as null, so the remaining values line up with the primary
     * parameters.
     */
    @Deprecated("Use token authentication instead of CF access keys")
    constructor(
        verificationServiceBaseUrl: String,
        requestTimeout: RequestTimeout,
        mbClientSdkName: String?,
        mbClientSdkVersion: String?,
        mbRunnerVersion: String?
    ) : this(verificationServiceBaseUrl, null, requestTimeout, mbClientSdkName, mbClientSdkVersion, mbRunnerVersion)
}
