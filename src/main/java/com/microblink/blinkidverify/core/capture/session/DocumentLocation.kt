package com.microblink.blinkidverify.core.capture.session

import com.microblink.blinkidverify.core.data.imageanalysis.CardOrientation
import com.microblink.core.geometry.Quadrilateral
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization needs serializers for both properties, so Quadrilateral and
 * CardOrientation must stay serializable types.
 */
@Serializable
data class DocumentLocation(

    /**
     * The geometrical location of document detected on complete image.
     */
    val location: Quadrilateral,

    /**
     * The orientation of the document detected on original image.
     */
    val orientation: CardOrientation,
)
