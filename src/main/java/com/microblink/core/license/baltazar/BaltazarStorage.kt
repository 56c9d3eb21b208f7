/*
 * Keeps the last server permission response, with the times it was received and submitted in epoch
 * seconds, in the shared "core_preferences" DataStore. Each read wraps the store's data flow in a
 * collector and returns the first value that collector emits. Each write is one DataStore edit of
 * a single key. The response and its times are separate keys, so storing a response does not
 * update its times.
 */
package com.microblink.core.license.baltazar

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/** One preferences store shared by the license state and the stored pings. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "core_preferences")

/** Keeps the last server permission and the times it was received and submitted (epoch s). */
class BaltazarStorage(context: Context) {
    // Holding the application context means a stored instance does not keep an Activity alive.
    private val context = context.applicationContext

    // The three key objects name their own preference entries; reads and writes must use the same
    // key for a value to round-trip.
    val KEY_LAST_SERVER_RESPONSE = stringPreferencesKey("last_server_response")
    val KEY_LAST_SERVER_RESPONSE_TIME = longPreferencesKey("last_server_response_time")
    val KEY_LAST_SERVER_SUMBIT_TIME = longPreferencesKey("last_server_submit_time")

    // first() suspends until the collector emits once, then cancels the collection of the store's
    // data.
    suspend fun getLastServerResponse(): String? =
        flow { context.dataStore.data.collect(LastServerResponseCollector<Unit>(this, this@BaltazarStorage)) }.first()

    suspend fun getLastServerResponseTime(): Long =
        flow { context.dataStore.data.collect(LastServerResponseTimeCollector<Unit>(this, this@BaltazarStorage)) }.first()

    suspend fun getLastServerSubmitTime(): Long =
        flow { context.dataStore.data.collect(LastServerSubmitTimeCollector<Unit>(this, this@BaltazarStorage)) }.first()

    suspend fun storeBaltazarResponse(response: String) {
        // edit replaces only this key in one transaction and leaves the other keys as they were.
        context.dataStore.edit { it[KEY_LAST_SERVER_RESPONSE] = response }
    }

    suspend fun storeBaltazarServerResponseTime(time: Long) {
        context.dataStore.edit { it[KEY_LAST_SERVER_RESPONSE_TIME] = time }
    }

    suspend fun storeBaltazarServerSubmitTime(time: Long) {
        context.dataStore.edit { it[KEY_LAST_SERVER_SUMBIT_TIME] = time }
    }
}
