/*
 * Launches MainActivity under Robolectric with native graphics, after FreshAppRule has dropped the
 * database and the view-model factory, and waits for one seeded task title to appear. It then
 * checks that the home tab is selected. Finally it prints every text in the unmerged semantics
 * tree and draws the window's decor view into a PNG file.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Job 1: MainActivity starts on the Today screen and seeds an empty database with the default
 * tasks. It is also README's start command: it prints the texts on screen and saves a screenshot
 * to target/screenshots/today.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * Order 0 makes this rule's before() run ahead of the compose rule, which is the one that
     * launches the activity.
     */
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTodayWithTheSeededTasks() {
        val seeded = "آماده کردن گزارش تحلیلی هفتگی"
        // Seeding is asynchronous, so the test polls the semantics tree for up to 10 seconds. The
        // substring match also finds the title when it sits inside a longer text.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(seeded, substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("nav_tab_home").assertIsSelected()

        // The unmerged tree keeps each Text node apart, so texts merged into a parent still print
        // one per line.
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        println("Texts on screen:\n" + texts.joinToString("\n") { "  $it" })

        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/today.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
