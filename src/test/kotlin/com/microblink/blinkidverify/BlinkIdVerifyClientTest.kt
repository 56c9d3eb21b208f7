/*
 * Points BlinkIdVerifyClient at a LocalServer and checks how verify turns HTTP exchanges into
 * Response values. The tests cover the path and Authorization header sent, the parsing of a
 * success body, 403 mapping to Unauthorized, and a call canceled while the server is still holding
 * its reply.
 */
package com.microblink.blinkidverify

import com.microblink.blinkidverify.core.BlinkIdVerifyClient
import com.microblink.blinkidverify.core.ErrorReason
import com.microblink.blinkidverify.core.Response
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyRequest
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyEndpointResponse
import com.microblink.blinkidverify.core.data.model.result.DocumentVerificationProcessingStatus
import com.microblink.blinkidverify.core.settings.BlinkIdVerifyServiceSettings
import com.microblink.core.LocalServer
import com.microblink.core.reply
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlinkIdVerifyClientTest {

    /**
     * token defaults to "token"; passing null builds a client that sends no token.
     */
    private fun client(url: String, token: String? = "token") =
        BlinkIdVerifyClient(BlinkIdVerifyServiceSettings(url, token))

    @Test
    fun verifyPostsToDocverWithTheTokenAndReadsTheAnswer() = runBlocking {
        var authorization: String? = null
        LocalServer { exchange ->
            assertEquals("/docver", exchange.requestURI.path)
            authorization = exchange.requestHeaders.getFirst("Authorization")
            // The extra key checks that fields the model does not know are ignored, not treated as
            // errors.
            exchange.reply(200, """{"processingStatus":"Completed","unknownKey":1}""".toByteArray())
        }.use { server ->
            val response = client(server.url).verify(BlinkIdVerifyRequest(traceId = "t"))
            assertEquals(DocumentVerificationProcessingStatus.Completed,
                (response as Response.Success<BlinkIdVerifyEndpointResponse>).endpointResponse.processingStatus)
            // The header must carry the raw token with nothing added.
            assertEquals("token", authorization)
        }
    }

    @Test
    fun refusalsMapToUnauthorized() = runBlocking {
        LocalServer { it.reply(403) }.use { server ->
            assertEquals(Response.Error(ErrorReason.Unauthorized), client(server.url).verify(BlinkIdVerifyRequest()))
            // 403 maps to Unauthorized whether or not a token is set.
            assertEquals(Response.Error(ErrorReason.Unauthorized), client(server.url, token = null).verify(BlinkIdVerifyRequest()))
        }
    }

    @Test
    fun aCancelledCallGivesNoResponse() = runBlocking {
        val received = CountDownLatch(1)
        val release = CountDownLatch(1)
        // The handler reports that the request arrived, then holds its reply until release opens.
        LocalServer { exchange ->
            received.countDown()
            release.await()
            exchange.reply(500)
        }.use { server ->
            var response: Response<*>? = null
            // The call runs on Default because the runBlocking thread is about to block on
            // received.await().
            val job = launch(Dispatchers.Default) { response = client(server.url).verify(BlinkIdVerifyRequest()) }
            received.await()
            // Cancel happens while the server is still holding the reply; only after that is the
            // 500 let out.
            job.cancel()
            release.countDown()
            job.join()
            // response stays null, so the canceled call never completed and assigned a result.
            assertNull(response)
        }
    }
}
