package com.microblink.platform

/**
 * Data class used to configure all core components of the identity verification flow.
 *
 * This configuration bundles service settings, UI customization, and result listener interfaces
 * into one object that is passed to [MicroblinkPlatform.startVerification].
 *
 * @property mbpResultListener
 * The listener responsible for delivering final verification lifecycle outcomes.
 * @property mbpServiceSettings
 * The service configuration used by the verification flow.
 * @property mbpUiSettings
 * Customization options for the appearance and visual style of the integrated User Interface.
 * Defaults to a new [MicroblinkPlatformUiSettings] instance if not provided.
 * @property mbpCardScanResultListener
 * The optional listener for delivering payment card scanning results ([CardScanResult]).
 */
data class MicroblinkPlatformConfig(
    val mbpResultListener: MicroblinkPlatformResultListener,
    val mbpServiceSettings: MicroblinkPlatformServiceSettings,
    val mbpUiSettings: MicroblinkPlatformUiSettings = MicroblinkPlatformUiSettings(),
    val mbpCardScanResultListener: MicroblinkPlatformCardScanResultListener? = null
)
