package com.microblink.core

import java.io.File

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
        try {
            System.loadLibrary(LIBRARY_NAME)
        } catch (e: UnsatisfiedLinkError) {
            // The JVM binds a library file to the first class loader that loads it. A second
            // class loader in the same process (as test sandboxes are) loads its own copy.
            val library = System.getProperty("java.library.path").orEmpty().split(File.pathSeparator)
                .map { File(it, System.mapLibraryName(LIBRARY_NAME)) }
                .firstOrNull { it.isFile } ?: throw e
            val copy = File.createTempFile(LIBRARY_NAME, library.name).apply { deleteOnExit() }
            library.copyTo(copy, overwrite = true)
            System.load(copy.absolutePath)
        }
        loaded = true
    }
}
