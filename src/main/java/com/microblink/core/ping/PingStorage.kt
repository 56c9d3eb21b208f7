package com.microblink.core.ping

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.microblink.core.license.baltazar.dataStore
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/** PingStorage is responsible for adding, storing, deleting the pings and storing the user id */
public class PingStorage(applicationContext: Context) {
    /**
     * Keeps only the application context, so an Activity passed in is not held for the lifetime of
     * this object.
     */
    private val context = applicationContext.applicationContext
    private val TAG = "PingStorage"
    private val KEY_PING_RECORDS = stringSetPreferencesKey(name = "ping_records")
    private val KEY_USER_ID = stringPreferencesKey(name = "user_id")

    private suspend fun storePingData(pingDataSet: Set<String>) {
        storeValue(KEY_PING_RECORDS, pingDataSet)
    }

    private suspend fun <T> storeValue(key: Preferences.Key<T>, value: T) {
        context.dataStore.edit { it[key] = value }
    }

    /** Remove the stored pings. */
    public suspend fun deleteStoredPings() {
        remove(key = KEY_PING_RECORDS)
    }

    /** Get stored pings as Set<Ping>. */
    public suspend fun getStoredPings(): Set<Ping> {
        val pingSet = mutableSetOf<Ping>()
        // first() takes one snapshot of the current preferences rather than observing later
        // changes.
        context.dataStore.data
            .map { it[KEY_PING_RECORDS] }
            .first()
            ?.forEach { stringPing -> pingSet.add(Json.decodeFromString(Ping.serializer(), stringPing)) }

        return pingSet.toSet()
    }

    /** Get raw stored pings as Set<String>. */
    public suspend fun getStoredPingsString(): Set<String> {
        // Returns an empty set, not null, when nothing is stored.
        return context.dataStore.data.map { it[KEY_PING_RECORDS] ?: emptySet() }.first()
    }

    /** getUserId is a function that provides a unique identifier for pings.
     * If a stored user ID exists in Datastore, it is retrieved and returned,
     * otherwise a new random UUID is generated, stored, and then returned.
     *
     * @return A unique identifier for pings.
     */
    public suspend fun getUserId(): String {
        val existingUserId =
            context.dataStore.data
                .map { it[KEY_USER_ID] }
                .first()
        // The first call creates and persists a random UUID; later calls return that same stored
        // value.
        return existingUserId
            ?: run {
                val randomUUID = UUID.randomUUID().toString()
                storeValue(KEY_USER_ID, randomUUID)
                randomUUID
            }
    }

    /** Remove the records with specified key.
     * @param key The key for which to remove the record.
     */
    public suspend fun <T> remove(key: Preferences.Key<T>) {
        context.dataStore.edit { it.remove(key = key) }
    }

    /** Store multiple pings in Preferences DataStore.
     * @param pings a set of objects of Ping class
     */
    public suspend fun storeMultiplePings(pings: Set<Ping>) {
        val stringPings = getStoredPingsString().toMutableSet()
        // Pings are kept as JSON strings in a set, so a ping whose encoding matches a stored one
        // is not added twice.
        stringPings.addAll(pings.map { ping -> Json.encodeToString(serializer<Ping>(), ping) }.toSet())
        storePingData(stringPings)
    }

    /** Store a single ping in Preferences DataStore.
     * @param ping object of Ping class to be stored.
     */
    public suspend fun storePing(ping: Ping) {
        val stringPings = getStoredPingsString().toMutableSet()
        stringPings.add(Json.encodeToString(serializer<Ping>(), ping))
        val updatedPingsSet = stringPings.toSet()
        storePingData(updatedPingsSet)
    }

    /** Remove specific stored pings.
     * @param storedPingData The pings which should be deleted from the storage.
     */
    public suspend fun deleteStoredPings(storedPingData: Collection<Ping>) {
        val newStoredPingData = mutableListOf<Ping>()
        newStoredPingData.addAll(elements = getStoredPings())
        // Matching relies on Ping equality; pings not in storage are ignored.
        storedPingData.forEach { newStoredPingData.remove(element = it) }
        // Survivors are re-encoded and replace the whole stored set.
        storePingData(newStoredPingData.map { Json.encodeToString(serializer<Ping>(), it) }.toSet())
    }
}
