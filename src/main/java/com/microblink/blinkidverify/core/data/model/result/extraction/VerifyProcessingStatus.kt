package com.microblink.blinkidverify.core.data.model.result.extraction

import com.microblink.blinkid.core.result.ProcessingStatus

/** The processing status of a document side, the same the document scanning result reports. */
typealias VerifyProcessingStatus = ProcessingStatus
