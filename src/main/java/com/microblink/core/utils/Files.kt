package com.microblink.core.utils

import android.content.Context
import java.io.File

/** Absolute path of [folder] under the app's private files directory. */
fun localFilesPath(context: Context, folder: String): String =
    File(context.filesDir, folder).absolutePath
