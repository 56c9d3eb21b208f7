package com.microblink.core.image

/**
 * A camera frame handed to a scanning session, held by the native engine; [nativeInputImage] is
 * its native handle.
 */
class InputImage internal constructor(val nativeInputImage: Long)
