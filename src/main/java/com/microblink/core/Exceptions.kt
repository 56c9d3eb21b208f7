package com.microblink.core

import com.microblink.core.resources.ResourceCheckResult

/** Turns the error code of a native load into the message of a [SdkInitializationException]. */
object InitErrorBuilder {
    fun fromNativeLoadError(errorCode: Long): String =
        "Native initialization failed with error code $errorCode"
}

/** The native engine could not load its session or recognizer. */
class SdkInitializationException(initError: String) : Exception(initError)

/** Bundled assets that are missing or whose hash does not match the resource manifest. */
class CorruptedAssetsException(val failedResources: List<ResourceCheckResult>) :
    Exception("Corrupted assets: ${failedResources.joinToString { it.name }}")

/** Resources that could not be downloaded or whose downloaded hash does not match. */
class ResourceDownloadException(val failedResources: List<ResourceCheckResult>) :
    Exception("Unable to download resources: ${failedResources.joinToString { it.name }}")

/** The license key was refused. */
class InvalidLicenseKeyException(message: String) : Exception(message)

/** The remote license check could not grant a permission. */
class RemoteLicenseCheckException(message: String) : Exception(message)
