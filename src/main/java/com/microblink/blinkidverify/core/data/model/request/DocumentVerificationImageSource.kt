package com.microblink.blinkidverify.core.data.model.request

import kotlinx.serialization.Serializable

/**
This class acts as source for document front/back/face image to be used in verification workflow.
 */
@Serializable
data class DocumentVerificationImageSource(
    /**
     * Bitmap as base64 to be used in verification workflow.
     */
    val base64: String? = null,
    /**
     * Image URL to be used in verification workflow.
     */
    val imageUrl: String? = null
)
