package com.microblink.core.license.baltazar

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Passes the stored last server response time downstream, 0 when none is stored. */
class LastServerResponseTimeCollector<T>(
    private val collector: FlowCollector<Long>,
    private val storage: BaltazarStorage,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key becomes 0, so downstream sees no difference between unset and time zero.
        collector.emit(value[storage.KEY_LAST_SERVER_RESPONSE_TIME] ?: 0L)
    }
}
