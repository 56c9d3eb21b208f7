package com.microblink.core

/**
 * Loads the native recognition library once per class loader. The library is found by name on
 * java.library.path; a failed load is thrown again on the next call, so a start can be retried.
 */
object NativeLibraryLoader {
    private const val LIBRARY_NAME = "scanengine"

    @Volatile
    private var loaded = false

    @Synchronized
    fun ensureNativeLibraryLoaded() {
        if (loaded) return
        System.loadLibrary(LIBRARY_NAME)
        loaded = true
    }
}
