/*
 * Carries a StepInfo through navigation by turning it into JSON with the injected Json. Bundle
 * storage keeps the raw JSON string. Route strings get the URI-encoded form, which parseValue
 * decodes before deserializing.
 */
package com.microblink.platform.ui.activity

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import com.microblink.platform.manager.StepInfo
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

internal class StepInfoNavType(
    private val json: Json,
) : NavType<StepInfo>(isNullableAllowed = false) {
    override fun put(bundle: Bundle, key: String, value: StepInfo) {
        bundle.putString(key, json.encodeToString(StepInfo.serializer(), value))
    }

    override fun get(bundle: Bundle, key: String): StepInfo? {
        // An absent key gives null. A present string is decoded with a nullable serializer, so
        // stored JSON null also comes back as null.
        return bundle.getString(key)?.let {
            json.decodeFromString(StepInfo.serializer().nullable, it)
        }
    }

    override fun parseValue(value: String): StepInfo {
        return json.decodeFromString(StepInfo.serializer(), Uri.decode(value))
    }

    override fun serializeAsValue(value: StepInfo): String {
        // URI-encoding stops JSON characters such as quotes and braces from breaking the route
        // string.
        return Uri.encode(json.encodeToString(StepInfo.serializer(), value))
    }
}
