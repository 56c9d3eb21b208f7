package com.microblink.blinkidverify.ux.capture.scanning

import com.microblink.blinkidverify.core.capture.session.DocumentLocation
import com.microblink.core.image.InputImage
import com.microblink.ux.ScanningUxEvent

/**
 * Event emitted when a document has been located in a camera frame.
 *
 * @property location The detected location of the document.
 * @property inputImage The captured image frame that contains the located document.
 */
data class DocumentLocatedLocation(
    val location: DocumentLocation,
    val inputImage: InputImage,
) : ScanningUxEvent
