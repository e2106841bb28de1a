/*
 * Runs the app with its Gemini calls sent to a GeminiStandIn, which is started once for the class
 * and found through the gemini.baseUrl system property; KEY is saved as the custom API key before
 * MainActivity starts. Brain-dump text and audio go through the view model, and their extracted
 * tasks are compared with the titles GeminiStandIn answers with. The AI sort must take each task's
 * reasoning from the answer and mark one frog. A wrong key saved through Settings must show the
 * invalid-key message and extract nothing, leaving the sort to the heuristic, which still picks
 * one frog.
 */
package com.example.ai

import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.plannerViewModel
import com.example.waitFor
import com.example.data.TaskEntity
import com.example.stubs.GeminiStandIn
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 16 and the key paths of jobs 5, 6 and 10: the app, pointed at the stand-in by gemini.baseUrl,
 * with the stand-in's key saved in Settings.
 */
@RunWith(RobolectricTestRunner::class)
class GeminiStandInPathsTest {
    companion object {
        private const val KEY = "stand-in-key"
        private lateinit var standIn: GeminiStandIn

        @BeforeClass @JvmStatic
        fun startStandIn() {
            // The property is set before any activity starts, so each test's app sees this base
            // URL.
            standIn = GeminiStandIn(KEY).start()
            System.setProperty("gemini.baseUrl", standIn.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stopStandIn() {
            standIn.stop()
            // Clearing the property keeps later test classes from being pointed at the stopped
            // GeminiStandIn.
            System.clearProperty("gemini.baseUrl")
        }
    }

    /**
     * The receiver lambda runs on the fresh UserSettings, so each test starts with KEY already
     * saved.
     */
    @get:Rule(order = 0) val app = FreshAppRule { customApiKey = KEY }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so each use asks the current activity's ViewModelProvider.
     */
    private val vm get() = compose.activity.plannerViewModel

    /**
     * Reads Room through the repository's flow rather than the view model's state, and keeps only
     * unfinished tasks.
     */
    private fun activeTasks() = runBlocking { vm.repository.allTasks.first() }.filter { !it.isCompleted }

    private fun sendBrainDump(text: String) {
        compose.runOnUiThread { vm.navigateTo("VOICE") }
        // The list is scrolled to the send button first, so that the input and the button are
        // composed before they are used.
        compose.onNodeWithTag("voice_list").performScrollToNode(hasTestTag("brain_dump_send"))
        compose.onNodeWithTag("brain_dump_input").performTextInput(text)
        compose.onNodeWithTag("brain_dump_send").performClick()
    }

    private fun sortWithAi() {
        compose.waitFor { vm.allTasks.value.isNotEmpty() }
        compose.runOnUiThread { vm.reorganizeTasksWithAi() }
        // The timestamp starts at 0 in a fresh app, so a positive value marks the sort as done.
        compose.waitFor { vm.settings.lastAiSortTimestamp > 0 }
    }

    @Test
    fun brainDumpOfTwoSentencesGivesTwoTasksTitledWithThem() {
        sendBrainDump("پرداخت قبض برق. نوشتن گزارش پروژه.")
        compose.waitFor { vm.extractedTasks.value.isNotEmpty() }
        // Each sentence ending in a full stop becomes one task, and its title drops the full stop.
        assertEquals(listOf("پرداخت قبض برق", "نوشتن گزارش پروژه"), vm.extractedTasks.value.map { it.title })
    }

    @Test
    fun audioOfAtLeast1000BytesGivesTheStandInsAudioTask() {
        // The file holds 1500 zero bytes, which is above the 1000-byte size named by the test. The
        // answer's title repeats the byte count.
        val audio = File(compose.activity.cacheDir, "note.m4a").apply { writeBytes(ByteArray(1500)) }
        compose.runOnUiThread { vm.processBrainDumpAudio(audio) }
        compose.waitFor { vm.extractedTasks.value.isNotEmpty() }
        assertEquals(listOf("Audio note of 1500 bytes"), vm.extractedTasks.value.map { it.title })
    }

    @Test
    fun aiSortMergesTheStandInsAnswer() {
        // Two one-word titles that the same answer contains (the prompt's first sentence, the stand-in's frog) can't both take it.
        compose.waitFor { vm.allTasks.value.isNotEmpty() }
        // Seven is the five seeded tasks plus these two.
        runBlocking { vm.repository.insertTasks(listOf(TaskEntity(title = "بازآرایی"), TaskEntity(title = "اولویت\u200cبندی"))) }
        compose.waitFor { vm.allTasks.value.size == 7 }
        sortWithAi()
        val tasks = activeTasks()
        assertTrue(tasks.isNotEmpty())
        // Every active task's reasoning ends with the answer's marker, so all of them were merged
        // from that answer.
        assertTrue(tasks.all { it.aiReasoning.endsWith("stand-in answer") })
        assertEquals(1, tasks.count { it.isFrog })
    }

    @Test
    fun wrongKeyShowsThe401MessageAndSortFallsBackToTheHeuristic() {
        compose.onNodeWithTag("nav_tab_settings").performClick()
        compose.onNodeWithTag("settings_list").performScrollToNode(hasTestTag("settings_save_key"))
        // Replacement clears the saved KEY from the field, so only the wrong key is saved.
        compose.onNodeWithTag("settings_api_key").performTextReplacement("wrong-key")
        compose.onNodeWithTag("settings_save_key").performClick()
        sendBrainDump("پرداخت قبض برق. نوشتن گزارش پروژه.")
        // The message is matched as a substring, so it is found even inside a longer error text.
        compose.waitFor { compose.onAllNodesWithText("کلید API (API Key) نامعتبر است", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // The rejected request must leave the extracted list empty.
        assertTrue(vm.extractedTasks.value.isEmpty())

        sortWithAi()
        val tasks = activeTasks()
        // No task's reasoning comes from GeminiStandIn, yet the heuristic still marks exactly one
        // frog.
        assertTrue(tasks.none { it.aiReasoning.contains("stand-in answer") })
        assertEquals(1, tasks.count { it.isFrog })
    }
}
