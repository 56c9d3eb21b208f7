package com.microblink.platform

/**
 * Microblink Platform's Service settings.
 *
 * @param workflowId identifier of the verification workflow.
 * @param proxySettings settings needed to communicate with the backend implementation of Microblink Platform Proxy.
 * @param consent used to control what type of personal information can be collected by SDK.
 */
data class MicroblinkPlatformServiceSettings(
    val workflowId: String,
    val proxySettings: MicroblinkPlatformProxySettings,
    val consent: MicroblinkPlatformConsent,
)
