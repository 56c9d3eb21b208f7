package com.microblink.platform.ui.activity

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import com.microblink.platform.manager.CameraStep
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

internal class CameraStepNavType(
    private val json: Json,
) : NavType<CameraStep>(isNullableAllowed = false) {
    override fun put(bundle: Bundle, key: String, value: CameraStep) {
        bundle.putString(key, json.encodeToString(CameraStep.serializer(), value))
    }

    override fun get(bundle: Bundle, key: String): CameraStep? {
        return bundle.getString(key)?.let {
            json.decodeFromString(CameraStep.serializer().nullable, it)
        }
    }

    override fun parseValue(value: String): CameraStep {
        // Route values arrive URI-encoded, so they are decoded before parsing; malformed JSON
        // throws.
        return json.decodeFromString(CameraStep.serializer(), Uri.decode(value))
    }

    override fun serializeAsValue(value: CameraStep): String {
        // Uri.encode escapes JSON punctuation, for example {"a":1} becomes %7B%22a%22%3A1%7D.
        return Uri.encode(json.encodeToString(CameraStep.serializer(), value))
    }
}
