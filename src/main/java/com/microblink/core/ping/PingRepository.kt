package com.microblink.core.ping

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository for pinging.
 *
 * @param applicationContext Application context required by [PingStorage].
 */
internal class PingRepository(applicationContext: Context) {

    private val pingService: PingService = PingService()
    private val pingStorage = PingStorage(applicationContext)

    /**
     * @return user id
     */
    suspend fun getUserId(): String {
        return pingStorage.getUserId()
    }

    /**
     * Entrypoint method for pinging. Calls [ping], then tries sending all locally stored pings
     * with [pingStored].
     */
    suspend fun initiatePing(pingData: SignedPayload, extras: PingExtras) {
        // The new ping goes first. If it fails it is stored, so the read below includes it and it
        // is retried at once through the multi endpoint.
        ping(pingData, extras)
        val storedPingData: Set<Ping> = pingStorage.getStoredPings()
        pingStored(storedPingData)
    }

    /**
     * Sends a single ping to the /ping endpoint.
     *
     * If sending fails or the endpoint does not report success, the ping is saved locally in
     * order to be sent later on.
     *
     * @param pingData ping data used to create the API payload
     * @param extras extra data for ping
     */
    suspend fun ping(pingData: SignedPayload, extras: PingExtras) {
        val payload = PingService.PingRequest.fromSignedPayloadAndExtras(
            pingData,
            extras
        )

        withContext(Dispatchers.IO) {
            // A thrown exception and a non-success response are handled alike: the ping is stored
            // and nothing is rethrown to the caller.
            runCatching {
                pingService.postPing(payload)
            }.onSuccess { result ->
                if (!result.isSuccess()) {
                    pingStorage.storePing(payload.ping)
                }
            }.onFailure {
                pingStorage.storePing(payload.ping)
            }
        }
    }

    /**
     * Sends multiple [storedPingData] to the /ping/multi endpoint.
     *
     * The pings are divided into multiple subrequests if needed, which are sent one after
     * another.
     *
     * If a subrequest succeeds, its pings are deleted from local storage by calling
     * [PingStorage.deleteStoredPings].
     *
     * @param storedPingData set of stored pings to use for the API payload
     */
    suspend fun pingStored(storedPingData: Set<Ping>) {
        // Empty storage means no request is sent and no dispatcher switch happens.
        if (storedPingData.isEmpty()) return

        withContext(Dispatchers.IO) {
            val requests = PingService.PingRequestMulti.createDividedRequests(
                storedPingData.toList()
            )
            // Subrequests are independent. One that fails or throws keeps its pings stored for a
            // later attempt and does not stop the rest. Only the pings of a successful subrequest
            // are deleted.
            requests.forEach { pingRequest ->
                runCatching {
                    pingService.postPingMulti(pingRequest)
                }.onSuccess { response ->
                    if (response.isSuccess()) {
                        pingStorage.deleteStoredPings(pingRequest.pings)
                    }
                }
            }
        }
    }

    /**
     * Loads the pings stored locally due to failed pinging and sends them to the /ping/multi
     * endpoint.
     */
    suspend fun sendStoredPings() {
        val storedPingData = pingStorage.getStoredPings()
        pingStored(storedPingData)
    }
}
