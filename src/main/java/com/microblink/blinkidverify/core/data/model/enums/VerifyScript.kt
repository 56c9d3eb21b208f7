package com.microblink.blinkidverify.core.data.model.enums

/**
 * Script that document is in
 */

enum class VerifyScript {
    /**
     * There is no Unknown entry, unlike the other enums here.
     */
    Latin,
    Cyrillic,
    Arabic
}
