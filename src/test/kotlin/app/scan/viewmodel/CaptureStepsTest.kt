/*
 * Tests each capture step of the verification flow against a local backend, reached through a
 * Recorder that keeps every request body. startStep starts a one-step workflow and taps Start.
 * runCaptureBackToHome lets the launched capture activity finish on its own and returns its one
 * string extra. The tests then hand a prepared result straight to the NavigationViewModel and read
 * the upload body the Recorder kept. await idles the main looper and compose together, because the
 * backend and the uploads answer on other threads. backend and recorder are kept in fields so that
 * close can shut both down after each test.
 */
package app.scan.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import app.model.AnonymizationLevel
import app.model.AnonymizationSettings
import app.ui.composables.CameraPermissionScreen
import com.microblink.blinkcard.entities.recognizers.RecognizerBundle
import com.microblink.blinkcard.entities.recognizers.blinkcard.BlinkCardRecognizer
import com.microblink.blinkcard.entities.recognizers.blinkcard.CheckResult
import com.microblink.blinkcard.entities.recognizers.blinkcard.DateResult as CardDateResult
import com.microblink.blinkcard.entities.recognizers.blinkcard.Date as CardDate
import com.microblink.blinkcard.entities.recognizers.blinkcard.DocumentLivenessCheckResult
import com.microblink.blinkcard.entities.recognizers.blinkcard.SideLivenessCheckResult
import com.microblink.blinkcard.entities.recognizers.blinkcard.TieredCheck
import com.microblink.blinkid.core.result.DateResult
import com.microblink.blinkid.core.result.RecognitionMode
import com.microblink.blinkid.core.result.ScanningSide
import com.microblink.blinkid.core.result.SingleSideScanningResult
import com.microblink.blinkid.core.result.StringResult
import com.microblink.blinkid.core.result.classinfo.DocumentClassInfo
import com.microblink.blinkid.core.result.image.CroppedImageResult
import com.microblink.blinkid.core.session.BlinkIdScanningResult
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.data.model.result.BlinkIdVerifyCaptureResult
import com.microblink.blinkidverify.core.data.model.result.EncodedImage
import com.microblink.core.image.ImageRotation
import com.microblink.platform.CardScanResult
import com.microblink.platform.MicroblinkPlatform
import com.microblink.platform.MicroblinkPlatformCancelState
import com.microblink.platform.MicroblinkPlatformCardScanResultListener
import com.microblink.platform.MicroblinkPlatformConfig
import com.microblink.platform.MicroblinkPlatformConsent
import com.microblink.platform.MicroblinkPlatformProxySettings
import com.microblink.platform.MicroblinkPlatformResult
import com.microblink.platform.MicroblinkPlatformResultListener
import com.microblink.platform.MicroblinkPlatformServiceSettings
import com.microblink.platform.MicroblinkPlatformUiSettings
import com.microblink.platform.R
import com.microblink.platform.manager.BlinkCard
import com.microblink.platform.manager.BlinkId
import com.microblink.platform.manager.DocVer
import com.microblink.platform.manager.FaceMatch
import com.microblink.platform.ui.activity.MainMbpActivity
import com.microblink.platform.ui.theme.MbpTheme
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend

/** Jobs 8-10: each capture step from the camera permission screen to its upload. */
@RunWith(RobolectricTestRunner::class)
class CaptureStepsTest {
    /**
     * An empty compose rule sets no content of its own; it finds whatever compose hierarchy the
     * built activities show.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Filled by the card listener that startStep registers. The refused-upload test expects it to
     * stay empty.
     */
    private val cards = mutableListOf<CardScanResult>()
    /**
     * Nullable so that close also runs when a test fails before startStep sets it.
     */
    private var backend: StubBackend? = null
    private var recorder: Recorder? = null
    /**
     * Set by startStep. viewModel() and runCaptureBackToHome read it, so they must only be called
     * after startStep.
     */
    private lateinit var activity: MainMbpActivity
    private val start = RuntimeEnvironment.getApplication().getString(R.string.mbp_home_start_button)

    @After
    fun close() {
        // The recorder is stopped first, then the backend it forwards to.
        recorder?.close()
        backend?.close()
    }

    @Test
    fun docVerCaptureIsRefusedAndACapturedDocumentIsUploaded() {
        startStep("""{"id":1,"type":"DocVer","licenseKey":"key"}""")
        // The capture activity refuses the key, and its single string extra names the refusal.
        // This string differs per step: ErrorLicenseCheck here, ErrorSdkInit for BlinkId and
        // EXCEPTION for BlinkCard.
        assertEquals("ErrorLicenseCheck", runCaptureBackToHome())
        val front = EncodedImage(byteArrayOf(1, 2, 3), ImageRotation.Rotation0)
        // Calls the result handler directly, as if the capture activity had returned this front
        // image.
        viewModel().onDocVerResult(
            BlinkIdVerifyCaptureResult(front, null, null, VerifyCaptureSessionSettings(), "session")
        )
        val upload = awaitUpload("DocVer")
        assertTrue(upload, upload.contains("name=\"ImageFront\"; filename=\"front.jpeg\"") && upload.contains("\u0001\u0002\u0003"))
    }

    @Test
    fun blinkIdScanIsRefusedAndAScannedDocumentIsUploaded() {
        startStep("""{"id":1,"type":"BlinkId","licenseKey":"key"}""")
        assertEquals("ErrorSdkInit", runCaptureBackToHome())
        viewModel().onBlinkIdResult(scanningResult())
        val upload = awaitUpload("BlinkId")
        // The scan's first name JOHN and its date DateResult(5, 3, 1990) must appear in the
        // upload's JSON, with the date as 1990-03-05.
        assertTrue(upload, upload.contains("\"firstName\":\"JOHN\"") && upload.contains("\"dateOfBirth\":\"1990-03-05\""))
        // The image part must declare a Content-Length other than 0, so the 4 by 4 bitmap was
        // actually encoded.
        assertTrue(upload, upload.contains("filename=\"front.jpeg\"\r\nContent-Type: image/jpeg\r\nContent-Length: ") &&
            !upload.contains("filename=\"front.jpeg\"\r\nContent-Type: image/jpeg\r\nContent-Length: 0\r\n"))
    }

    @Test
    fun cardScanIsRefusedAndAScannedCardIsUploadedMaskedThenReported() {
        // With sendCardImages set, the upload below is expected to carry a CardData.ImageFront
        // part.
        startStep("""{"id":1,"type":"BlinkCard","licenseKey":"key","sendCardImages":true}""")
        assertEquals("EXCEPTION", runCaptureBackToHome())
        // AnonymizationSettings(4, 4, owner = FullResult) is checked by the next assertions. 4111
        // 1111 1111 1234 must go up as 4111 **** **** 1234, and JOHN DOE as **** ***.
        viewModel().onBlinkCardResult(cardIntent(), AnonymizationSettings(4, 4, owner = AnonymizationLevel.FullResult), true)
        val upload = awaitUpload("BlinkCard")
        assertTrue(upload, upload.contains("\"number\":\"4111 **** **** 1234\",\"owner\":\"**** ***\""))
        assertTrue(upload, upload.contains("name=\"CardData.ImageFront\""))
        // The listener hears of the card only after the upload, so the wait polls for it.
        await(10_000) { cards.isNotEmpty() }
        // The reported result keeps the number and the owner unmasked, and its date is Date(1, 12,
        // 2030).
        assertEquals(CardScanResult("4111 1111 1111 1234", com.microblink.platform.Date(1, 12, 2030), "JOHN DOE", "123"), cards.single())
    }

    @Test
    fun aCardWhoseUploadIsRefusedIsNotReported() {
        // The step carries httpError 500, and the test expects the card upload to be refused.
        startStep("""{"id":1,"type":"BlinkCard","licenseKey":"key","httpError":500}""")
        val state = viewModel().manager.uiState
        // An error is already set before any card result arrives.
        await(10_000) { state.value.error != null }
        viewModel().onBlinkCardResult(cardIntent(), AnonymizationSettings(), false)
        // The wait ends only once the card body has reached the recorder, loading has stopped and
        // an error is still set. By then a report would already have had its chance to arrive.
        await(10_000) {
            recorder!!.bodies.any { it.contains("cardData") } && !state.value.loading && state.value.error != null
        }
        // A card whose upload was refused must never reach the listener.
        assertTrue(cards.isEmpty())
    }

    @Test
    fun eachCaptureStepStartsOnceWhileItsScreenRecomposes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // A plain ComponentActivity hosts the screens, so every activity they start is recorded on
        // its shadow.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val faceMatches = mutableListOf<String>()
        // pass is compose state, so each increment recomposes the content with a new navigateUp
        // lambda.
        var pass by mutableIntStateOf(0)
        host.setContent {
            // Each pass hands the screens a new navigateUp, as a recomposing parent does.
            val current = pass
            MbpTheme(MicroblinkPlatformUiSettings()) {
                Column {
                    // All four step screens sit in one column and recompose together on each pass.
                    listOf(DocVer("key"), BlinkId("key"), BlinkCard("key"), FaceMatch("key")).forEach { step ->
                        CameraPermissionScreen(step, { println("up $current") }, host, { faceMatches += it }, {}, {},
                            { _, _, _ -> }, MicroblinkPlatformUiSettings())
                    }
                }
            }
        }
        // Three passes in all. An await whose condition is always true just idles the looper and
        // compose once before the next increment.
        repeat(3) {
            await(10_000) { true }
            pass++
        }
        // generateSequence takes started activities from the shadow until it returns null, which
        // drains the queue.
        val launched = generateSequence { shadowOf(host).nextStartedActivityForResult?.intent?.component?.className }.toList()
        // Exactly three launches, one each for DocVer, BlinkId and BlinkCard, however many passes
        // recompose them.
        assertEquals(launched.toString(), 3, launched.size)
        // FaceMatch starts no activity; it hands its key to the callback exactly once.
        assertEquals(listOf("key"), faceMatches)
    }

    /** Starts the flow on a one-step workflow with the camera allowed and taps Start. */
    private fun startStep(step: String) {
        // Each call replaces the field, so only one startStep per test keeps close stopping the
        // servers that are in use.
        val backend = StubBackend("""{"workflowId":"wf","final":"Approved","steps":[$step]}""").also { backend = it }
        // The app is pointed at the recorder's URL, and the recorder forwards each request to the
        // backend.
        val recorder = Recorder(backend.url).also { recorder = it }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val listener = object : MicroblinkPlatformResultListener {
            override fun onVerificationFinished(mbpResult: MicroblinkPlatformResult) {}
            override fun onVerificationCanceled(cancelState: MicroblinkPlatformCancelState) {}
        }
        val settings = MicroblinkPlatformServiceSettings(
            "wf", MicroblinkPlatformProxySettings(recorder.url), MicroblinkPlatformConsent("user", true, givenOn = 1_700_000_000_000)
        )
        val cardListener = object : MicroblinkPlatformCardScanResultListener {
            override fun onCardScanned(cardResult: CardScanResult) { cards += cardResult }
        }
        // The card listener is passed here, so cards collects whatever the flow reports.
        MicroblinkPlatform.startVerification(host, MicroblinkPlatformConfig(listener, settings, mbpCardScanResultListener = cardListener))
        // startVerification starts an activity from host. Building MainMbpActivity from that
        // recorded intent runs the flow under Robolectric.
        activity = Robolectric.buildActivity(MainMbpActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Start is looked up by its resource text, so the click waits until the home screen has
        // drawn it.
        await(10_000) { compose.onAllNodesWithText(start).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(start).performClick()
    }

    /** Runs the capture activity the step launched, hands its result back and checks Home shows. */
    @Suppress("UNCHECKED_CAST")
    private fun runCaptureBackToHome(): String {
        var launched: Intent? = null
        await(10_000) {
            // Drains the flow activity's queue of started-for-result intents and keeps the first
            // one whose class name has the capture prefix; the rest are dropped.
            launched = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className?.startsWith("com.microblink.blink") == true }
            launched != null
        }
        val started = launched!!
        // Loading the class by name lets one helper run the capture activity of any step.
        val captureClass = Class.forName(started.component!!.className) as Class<Activity>
        // The capture activity is expected to finish with a result on its own, so the wait allows
        // it 20 seconds.
        val capture = Robolectric.buildActivity(captureClass, started).setup().get()
        await(20_000) { shadowOf(capture).resultIntent != null }
        val result = shadowOf(capture)
        // receiveResult hands the capture result back to the flow activity, as the system would
        // after the launched activity finished.
        shadowOf(activity).receiveResult(started, result.resultCode, result.resultIntent)
        await(10_000) { compose.onAllNodesWithText(start).fetchSemanticsNodes().isNotEmpty() }
        // A refused capture must leave the backend without any upload.
        assertTrue(backend!!.transactions.values.single().uploads.isEmpty())
        // The result extras must hold exactly one key, and its value must be a string; single()
        // and !! fail otherwise.
        return result.resultIntent.extras!!.getString(result.resultIntent.extras!!.keySet().single())!!
    }

    /** Runs the main looper until [condition] holds; the uploads answer on other threads. */
    private fun await(timeoutMillis: Long, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // Robolectric runs main-looper work only when the looper is idled, so each round runs
            // that work and then lets compose settle.
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            if (condition()) return
            // The condition is tried once more after the deadline, and then check throws
            // IllegalStateException with the timeout in its message.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            Thread.sleep(10)
        }
    }

    /**
     * Returns the NavigationViewModel held by the flow activity's store, creating it there if none
     * exists yet.
     */
    private fun viewModel() = ViewModelProvider(activity)[NavigationViewModel::class.java]

    /** Waits for the backend to take the step's upload and returns the request body that carried it. */
    private fun awaitUpload(stepType: String): String {
        // Waits until the single transaction lists exactly this step type as its upload.
        await(10_000) { backend!!.transactions.values.single().uploads == listOf(stepType) }
        // The last body carrying InteractiveJson or cardData is taken to be the upload.
        return recorder!!.bodies.last { it.contains("InteractiveJson") || it.contains("cardData") }
    }

    private fun cardIntent(): Intent {
        // One side result is used for both sides of the document liveness result.
        val side = SideLivenessCheckResult(TieredCheck(CheckResult.Pass), TieredCheck(CheckResult.Fail), CheckResult.NotPerformed)
        val recognizer = BlinkCardRecognizer()
        recognizer.result = BlinkCardRecognizer.Result(
            "4111 1111 1111 1234", "JOHN DOE", "123", CardDateResult(CardDate(1, 12, 2030), "12/30"), true,
            byteArrayOf(7), byteArrayOf(8), DocumentLivenessCheckResult(side, side),
        )
        // saveToIntent writes the recognizer and its result into the intent that onBlinkCardResult
        // reads.
        return RecognizerBundle(recognizer).saveToIntent(Intent())
    }

    /** A scan of a front side with a name, a birth date and a document image, as the engine would give it. */
    private fun scanningResult(): BlinkIdScanningResult {
        // The String-array constructor is called through reflection with isAccessible set, so its
        // visibility does not matter.
        val text = StringResult::class.java.getDeclaredConstructor(Array<String>::class.java)
            .apply { isAccessible = true }
        val bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
        val front = SingleSideScanningResult(null, null, null, null, CroppedImageResult(bitmap), null, null)
        // Every slot starts as null, and only slots 0, 1, 3, 39, 50 and 53 are filled below.
        val args = arrayOfNulls<Any>(54)
        args[0] = RecognitionMode.None
        args[1] = DocumentClassInfo(null, null, null, null, null, null, null)
        // JOHN comes first and the other three strings are empty; the upload check expects JOHN as
        // firstName.
        args[3] = text.newInstance(arrayOf("JOHN", "", "", ""))
        args[39] = DateResult<StringResult>(5, 3, 1990, null)
        args[50] = arrayOf(ScanningSide.First)
        args[53] = listOf(front)
        // The constructor is picked by its 54 parameters, and single() fails unless exactly one
        // has that count.
        return BlinkIdScanningResult::class.java.constructors.single { it.parameterCount == 54 }
            .newInstance(*args) as BlinkIdScanningResult
    }

    /** Sits between the app and the stand-in backend, keeping each request body. */
    private class Recorder(private val target: String) : Closeable {
        /**
         * The list is synchronized because the server's handler threads add bodies while the test
         * thread reads them.
         */
        val bodies: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        /**
         * Port 0 lets the system pick a free port, and url reads it back once the server is bound.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val url: String get() = "http://127.0.0.1:${server.address.port}"

        init {
            server.createContext("/") { exchange ->
                val body = exchange.requestBody.readBytes()
                // ISO-8859-1 maps every byte to one char, so binary parts survive as text that the
                // tests can search.
                bodies += String(body, Charsets.ISO_8859_1)
                // The request URI includes the path and query, so the same request reaches the
                // target.
                val connection = URL(target + exchange.requestURI).openConnection() as HttpURLConnection
                connection.requestMethod = exchange.requestMethod
                // Only Content-Type and Authorization are copied; every other header is dropped.
                for (name in listOf("Content-Type", "Authorization")) {
                    exchange.requestHeaders.getFirst(name)?.let { connection.setRequestProperty(name, it) }
                }
                // Only POST requests forward a body.
                if (exchange.requestMethod == "POST") {
                    connection.doOutput = true
                    connection.outputStream.use { it.write(body) }
                }
                // Reading responseCode sends the request and waits for the target's status.
                val code = connection.responseCode
                // The edge URL the backend hands out is pointed back at the recorder.
                val reply = String((if (code < 400) connection.inputStream else connection.errorStream).readBytes())
                    .replace(target, url).toByteArray()
                // The length is taken from the rewritten reply, because the replace can change its
                // size.
                exchange.sendResponseHeaders(code, reply.size.toLong())
                exchange.responseBody.use { it.write(reply) }
            }
            server.start()
        }

        /**
         * stop(0) shuts the server down without waiting for exchanges still in progress.
         */
        override fun close() = server.stop(0)
    }
}
