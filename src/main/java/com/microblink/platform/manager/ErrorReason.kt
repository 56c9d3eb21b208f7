package com.microblink.platform.manager

/**
 * Public to callers, so renaming or reordering constants breaks code matching names or ordinals.
 */
public enum class ErrorReason {
    /** Verification is not available. */
    VerificationNotAvailable,

    /** No internet connection */
    NoInternetConnection,

    /** User should retake the selfie */
    RetakeSelfie,

    /** Invalid input provided to DocVer */
    DocVerInvalidInput,

    /** Unsupported input provided to DocVer */
    DocVerUnsupportedInput;
}
