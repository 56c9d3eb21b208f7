package com.microblink.core.license.baltazar

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Passes the stored last server submit time downstream, 0 when none is stored. */
class LastServerSubmitTimeCollector<T>(
    private val collector: FlowCollector<Long>,
    private val storage: BaltazarStorage
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing KEY_LAST_SERVER_SUMBIT_TIME becomes 0, so every snapshot emits a non-null
        // value downstream.
        collector.emit(value[storage.KEY_LAST_SERVER_SUMBIT_TIME] ?: 0L)
    }
}
