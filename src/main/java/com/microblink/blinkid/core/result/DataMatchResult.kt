/*
 * Turns a native data match record into one overall state plus a state per field type. The native
 * side fills a flat int array of enum ordinals, which is decoded into enum values here.
 */
package com.microblink.blinkid.core.result

/**
 * A result containing the overall data match state and the data match state of every
 * checked field.
 */
class DataMatchResult(
    val overallState: DataMatchState,
    val statePerField: Array<DataMatchFieldState>
) {
    /** Get state for given field
     * @param fieldType field for which we want state info
     * @return return state for given field or null if there is no state for the requested field
     */
    fun state(fieldType: DataMatchFieldType): DataMatchState? {
        // Indexes by the field type's ordinal, so entry i is expected to describe the i-th field
        // type; an index past the array end gives null.
        return statePerField.getOrNull(fieldType.ordinal)?.state
    }

    companion object {
        internal fun fromDataMatchResultPointer(nativePointer: Long): DataMatchResult? {
            if (nativePointer == 0L) {
                return null
            }

            // total number of entries is 1 + 2*noOfFields (1 for overallState and for each field there are state and field type)
            val arraySize = 1 + 2 * DataMatchFieldType.entries.size
            val data = IntArray(arraySize)
            nativeGetDataMatchResult(nativePointer, data)

            // Each slot holds an enum ordinal, and an out-of-range value throws. With three field
            // types the array has 7 slots: slot 0 is the overall state, then (type, state) pairs
            // at 1-2, 3-4 and 5-6.
            val overallState = DataMatchState.entries[data[0]]
            // Integer division drops the single overall slot, so 7 / 2 gives 3, one entry per
            // field type.
            val statesPerField = Array(arraySize / 2) {
                DataMatchFieldState(
                    DataMatchFieldType.entries[data[1 + 2 * it]],
                    DataMatchState.entries[data[1 + 2 * it + 1]]
                )
            }
            return DataMatchResult(overallState, statesPerField)
        }

        private external fun nativeGetDataMatchResult(nativePointer: Long, data: IntArray)
    }
}
