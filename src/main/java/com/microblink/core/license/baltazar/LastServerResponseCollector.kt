package com.microblink.core.license.baltazar

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Passes the stored last server response of each preferences snapshot downstream. */
class LastServerResponseCollector<T>(
    private val collector: FlowCollector<String?>,
    private val storage: BaltazarStorage,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot without this key passes null on, so downstream must handle an absent
        // response.
        collector.emit(value[storage.KEY_LAST_SERVER_RESPONSE])
    }
}
