package com.microblink.core.ping

import android.content.Context

/**
 * Class responsible for collecting all needed data for a ping, and sending the ping.
 *
 * @param applicationContext the application context.
 */
internal class PingManager(applicationContext: Context) {

    private val pingRepository = PingRepository(applicationContext)
    private val pingExtras = PingExtras()
    /**
     * Starts true so the first video-stream scan of a new manager sends a ping.
     */
    private var shouldSendPing: Boolean = true

    /**
     * Adds [value] to the ping extras list stored under [listKey].
     *
     * @param listKey Key of the extras list to which the value should be added.
     * @param value String value to be added to the list at [listKey].
     */
    fun addExtraValueToList(listKey: String, value: String) {
        pingExtras.addExtraValueToList(listKey, value)
    }

    /**
     * @return user id
     */
    suspend fun getUserId(): String {
        return pingRepository.getUserId()
    }

    /**
     * Sends a ping to the endpoint, if eligible. Automatically handles error cases.
     *
     * @param scanType current scan type
     * @param pingData the [SignedPayload] of feature data, signature, and certificate.
     */
    suspend fun sendPingIfEligible(scanType: PingScanType, pingData: SignedPayload) {
        when (scanType) {
            PingScanType.VIDEO_STREAM, PingScanType.DIRECT_API_ON_VIDEO_STREAM -> {
                // Video-stream scans ping at most once per session. The flag is cleared only after
                // initiatePing returns, so a call that throws leaves it set and a later scan tries
                // again.
                if (shouldSendPing) {
                    pingRepository.initiatePing(pingData, pingExtras)
                    shouldSendPing = false
                }
            }
            PingScanType.DIRECT_API -> {
                // Direct API scans ping on every call and neither read nor change the
                // once-per-session flag.
                pingRepository.initiatePing(pingData, pingExtras)
            }
        }
    }

    /**
     * Tries sending pings that have been stored locally due to failed [sendPingIfEligible] calls.
     */
    suspend fun sendStoredPings() {
        pingRepository.sendStoredPings()
    }

    /**
     * Sets [value] for specified [key] in the ping extras.
     *
     * @param key key of the extras entry to set the value for.
     * @param value String value for key.
     */
    fun setExtraValue(key: String, value: String) {
        pingExtras.setExtraValue(key, value)
    }

    /**
     * Call this to signify that a ping session has ended. Terminates the internal session
     * and allows a new ping to be sent if eligible.
     */
    fun terminateSession() {
        shouldSendPing = true
        // Clearing the extras keeps values set in one session out of pings sent in the next.
        pingExtras.clear()
    }
}
