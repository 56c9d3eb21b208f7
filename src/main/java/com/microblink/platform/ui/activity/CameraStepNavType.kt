/*
 * Carries a Step through navigation as JSON text, using the injected Json with Step's serializer
 * in both directions. put and get keep the plain JSON string in a Bundle. serializeAsValue and
 * parseValue URI-encode and URI-decode that JSON so it can travel inside a route string.
 */
package com.microblink.platform.ui.activity

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import com.microblink.platform.manager.Step
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

internal class CameraStepNavType(
    private val json: Json,
) : NavType<Step>(isNullableAllowed = false) {
    override fun put(bundle: Bundle, key: String, value: Step) {
        bundle.putString(key, json.encodeToString(Step.serializer(), value))
    }

    override fun get(bundle: Bundle, key: String): Step? {
        // A missing key returns null without decoding.
        return bundle.getString(key)?.let {
            json.decodeFromString(Step.serializer().nullable, it)
        }
    }

    override fun parseValue(value: String): Step {
        // Uri.decode reverses the Uri.encode done by serializeAsValue.
        return json.decodeFromString(Step.serializer(), Uri.decode(value))
    }

    override fun serializeAsValue(value: Step): String {
        return Uri.encode(json.encodeToString(Step.serializer(), value))
    }
}
