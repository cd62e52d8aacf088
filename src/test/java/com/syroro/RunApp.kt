/*
 * Launches the app once as a start command rather than a behavior check: it prints api's URL,
 * waits for the login screen, prints every text in the semantics tree and writes a PNG of the
 * window.
 */
package com.syroro

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (`mvn -B test -Dtest=RunApp`, see README): starts the stand-ins, launches
 * MainActivity on Robolectric, prints the texts on its screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp : AppTestSupport() {
    @Test fun start() {
        println("SyroRo API stand-in: ${api.url}")
        launch()
        waitFor("Welcome back")
        // Takes each node that defines a Text property and flattens its list, since one merged
        // node can hold several texts.
        val texts = ui.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("On screen: ${texts.joinToString(" | ")}")
        val png = File("target/syroro-start.png")
        scenario.onActivity {
            val view = it.window.decorView
            // The bitmap takes the decor view's size; drawing into it gives real pixels only
            // because the class runs in the NATIVE graphics mode.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
        println("Screenshot: ${png.absolutePath}")
    }
}
