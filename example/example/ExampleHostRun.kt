package example

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.microblink.platform.R
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.StubBackend

/**
 * Runs the example host under Robolectric against the stand-in backend: the host starts the flow,
 * this prints what the first screen shows, writes a PNG of it to target/example-first-screen.png,
 * then closes the flow so the host's listener prints its callback.
 * Run: mvn -B -o test -Dtest=ExampleHostRun
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ExampleHostRun {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        StubBackend(File("example/example/workflow.json")).use { backend ->
            println("Stand-in backend at ${backend.url}")
            val host = Robolectric.buildActivity(
                ExampleHostActivity::class.java,
                ExampleHostActivity.intent(context, backend.url, "example-workflow"),
            ).setup().get()
            // Robolectric records the activity the host starts; it is started here as the system would.
            ActivityScenario.launch<ComponentActivity>(shadowOf(host).nextStartedActivity).use { flow ->
                val start = context.getString(R.string.mbp_home_start_button)
                compose.waitUntil(10_000) { compose.onAllNodesWithText(start).fetchSemanticsNodes().isNotEmpty() }

                println("First screen shows:")
                compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
                    .fetchSemanticsNodes()
                    .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
                    .forEach { println("  $it") }

                flow.onActivity { activity ->
                    val view = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    val png = File("target/example-first-screen.png")
                    png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("Wrote ${png.path} (${bitmap.width}x${bitmap.height})")
                }

                println("Closing the flow:")
                compose.onNodeWithContentDescription("close").performClick()
                compose.waitForIdle()
            }
        }
    }
}
