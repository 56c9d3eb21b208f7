package com.microblink.blinkidverify.core.data.model.checks

/**
 * NotPerformed is separate from Fail: the check did not run.
 */
public enum class CheckResult {
    /**
     * Indicates that the check was not performed
     */
    NotPerformed,

    /**
     * Indicates that the check was successful
     */
    Pass,

    /**
     * Indicates that the check was not successful
     */
    Fail,
}
