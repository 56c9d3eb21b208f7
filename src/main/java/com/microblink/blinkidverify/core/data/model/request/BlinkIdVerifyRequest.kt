/*
 * Holds one verification request's optional front, back and barcode images, processing options,
 * use case, and session and trace identifiers, serializable with kotlinx.serialization.
 */
package com.microblink.blinkidverify.core.data.model.request

import kotlinx.serialization.Serializable

@Serializable
data class BlinkIdVerifyRequest
/**
 * JvmOverloads gives Java callers constructors that leave out trailing arguments, which then stay
 * null.
 */
@JvmOverloads constructor(
    val imageFront: DocumentVerificationImageSource? = null,
    val imageBack: DocumentVerificationImageSource? = null,
    val imageBarcode: DocumentVerificationImageSource? = null,
    val options: BlinkIdVerifyProcessingRequestOptions? = null,
    val useCase: BlinkIdVerifyProcessingUseCase? = null,
    val captureSessionId: String? = null,
    val traceId: String? = null
)
