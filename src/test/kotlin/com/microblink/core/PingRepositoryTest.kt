/*
 * Checks that PingRepository sends the pings stored by PingStorage to a LocalServer in one
 * request, and deletes them only when the server answers 201. It also checks that the user id
 * survives a new PingStorage. sendStored sets the ping proxy URL and clears storage before each
 * run, so results do not depend on what an earlier run left behind.
 */
package com.microblink.core

import com.microblink.core.ping.Ping
import com.microblink.core.ping.PingRepository
import com.microblink.core.ping.PingService
import com.microblink.core.ping.PingStorage
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PingRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Three pings that differ only in payload, so the set holds all three.
     */
    private val pings = (1..3).map { Ping("payload$it", "signature", "1", mapOf("platform" to "Android")) }

    /** Sends the stored pings to a server answering [code]; returns the pings left and the requests made. */
    private fun sendStored(code: Int): Pair<Set<Ping>, Int> = runBlocking {
        val requests = AtomicInteger()
        LocalServer { exchange ->
            assertEquals("/api/v2/ping;multi", exchange.requestURI.path)
            requests.incrementAndGet()
            exchange.reply(code)
        }.use { server ->
            PingService.setPingProxyUrl(server.url)
            val storage = PingStorage(context)
            storage.deleteStoredPings()
            storage.storeMultiplePings(pings.toSet())
            PingRepository(context).sendStoredPings()
            storage.getStoredPings() to requests.get()
        }
    }

    @Test
    fun storedPingsAreDeletedOnlyWhenTheServerLogsThem() {
        // 201 empties storage after one request; 500 keeps all three pings, also after a single
        // request.
        assertEquals(emptySet<Ping>() to 1, sendStored(201))
        assertEquals(pings.toSet() to 1, sendStored(500))
    }

    @Test
    fun userIdIsMadeOnceAndKept() = runBlocking {
        val first = PingStorage(context).getUserId()
        // A fresh PingStorage returns the same id, so the id outlives any one instance.
        assertEquals(first, PingStorage(context).getUserId())
    }
}
