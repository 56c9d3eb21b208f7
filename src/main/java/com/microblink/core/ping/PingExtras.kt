package com.microblink.core.ping

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** Extra key-value data sent with each ping; a list value is sent as a JSON array. */
class PingExtras {
    private val values = LinkedHashMap<String, String>()
    private val lists = LinkedHashMap<String, MutableList<String>>()

    fun addExtraValueToList(listKey: String, value: String) {
        lists.getOrPut(listKey) { mutableListOf() }.add(value)
    }

    fun setExtraValue(key: String, value: String) {
        values[key] = value
    }

    fun clear() {
        values.clear()
        lists.clear()
    }

    fun isEmpty(): Boolean = values.isEmpty() && lists.isEmpty()

    fun toPingExtraMap(): Map<String, String> =
        values + lists.mapValues { Json.encodeToString(it.value.toList()) }
}
