/*
 * Covers the Settings screen. It checks that theme and language persist across an activity
 * restart, and it checks the calendar type, the API key and engine, and categories shared with the
 * add dialog. It also covers backup save, share and restore through answered document pickers, and
 * resetting to the sample tasks. Persisted values come from a fresh UserSettings built on the
 * application, and screen state from the activity's view model. The 3600dp height keeps every card
 * composed.
 */
package com.example.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import com.example.FreshAppRule
import com.example.plannerViewModel
import com.example.waitFor
import com.example.MainActivity
import com.example.data.TaskEntity
import com.example.data.TaskRepository
import com.example.data.UserSettings
import com.example.ui.theme.getAppStrings
import com.example.util.DateUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 11 and 12 (screen side): the Settings screen, tall enough to compose every card at once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h3600dp")
class SettingsScreenTest {
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val en = getAppStrings("EN")
    /**
     * A getter, so after the activity is recreated it reads the new activity's view model.
     */
    private val vm get() = compose.activity.plannerViewModel
    /**
     * A new instance on each call, so values are read from what was stored rather than from the
     * view model.
     */
    private fun stored() = UserSettings(RuntimeEnvironment.getApplication())
    /**
     * Searches the unmerged tree, so a tag on a node merged into its parent is still found.
     */
    private fun tag(tag: String) = compose.onNodeWithTag(tag, useUnmergedTree = true)

    private fun openSettings() {
        // Seeded tasks must be loaded before switching tabs.
        compose.waitFor { vm.allTasks.value.isNotEmpty() }
        compose.onNodeWithTag("nav_tab_settings").performClick()
        compose.waitForIdle()
    }

    /** The colour the title text is drawn in: light on the dark theme, dark on the light one. */
    private fun titleIsLight(title: String): Boolean {
        val layout = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills the list with the title's text layout, whose style
        // colour is read next. Luminance above 0.5 counts as light: white is 1, black is 0.
        compose.onNodeWithText(title).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        return layout.first().layoutInput.style.color.luminance() > 0.5f
    }

    @Test
    fun darkLightAndPersianSurviveARestart() {
        openSettings()
        tag("settings_theme_DARK").performClick()
        tag("settings_language").performClick()
        tag("settings_lang_FA").performClick()
        compose.waitForIdle()

        // After recreation the chosen theme and language must come back from storage.
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
        val fa = getAppStrings("FA")
        assertTrue(titleIsLight(fa.settingsTitle))
        // In right-to-left Persian the Today tab sits right of Settings, so its left edge is the
        // larger one.
        val home = compose.onNodeWithTag("nav_tab_home").fetchSemanticsNode().boundsInRoot.left
        val settings = compose.onNodeWithTag("nav_tab_settings").fetchSemanticsNode().boundsInRoot.left
        assertTrue("right to left: Today sits right of Settings", home > settings)
        assertEquals("DARK" to "FA", stored().themeMode to stored().appLanguage)

        tag("settings_theme_LIGHT").performClick()
        compose.waitForIdle()
        // The light theme draws the title dark and is stored as LIGHT.
        assertTrue(!titleIsLight(fa.settingsTitle))
        assertEquals("LIGHT", stored().themeMode)
    }

    @Test
    fun solarHijriRetitlesTheCalendar() {
        openSettings()
        tag("settings_calendar_SOLAR_HIJRI").performClick()
        compose.onNodeWithTag("nav_tab_calendar").performClick()
        compose.waitForIdle()
        // The Calendar header must show today's date in the Solar Hijri English format.
        compose.onNodeWithText(DateUtils.formatDisplayDate(LocalDate.now(), "SOLAR_HIJRI", "EN")).assertExists()
        assertEquals("SOLAR_HIJRI", stored().calendarType)
    }

    @Test
    fun savedKeyAndEngineAreStored() {
        openSettings()
        // The spaces around the entered key are expected to be trimmed when saved.
        tag("settings_api_key").performTextReplacement("  AIzaTestKey  ")
        tag("settings_save_key").performClick()
        tag("settings_engine_OFFLINE").performClick()
        compose.waitForIdle()
        compose.onNodeWithText(en.settingsKeySaved).assertExists()
        assertEquals("AIzaTestKey" to "OFFLINE", stored().customApiKey to stored().aiEngine)
        // The view model then reports that a key is present.
        assertTrue(vm.hasApiKey.value)
    }

    @Test
    fun categoryAddedHereIsOfferedInTheAddDialogAndRemovedIsGone() {
        openSettings()
        tag("settings_category_input").performTextReplacement("Garden")
        tag("settings_category_add").performClick()
        compose.onNodeWithContentDescription("Add Task").performClick()
        compose.waitForIdle()
        // The new category appears as a choice in the add dialog, which is closed before the
        // removal.
        tag("add_category_Garden").assertExists()
        tag("add_close").performClick()

        tag("settings_category_remove_Garden").performClick()
        compose.onNodeWithContentDescription("Add Task").performClick()
        compose.waitForIdle()
        // After removal, the category is gone from the dialog and from the stored categories.
        tag("add_category_Garden").assertDoesNotExist()
        assertTrue("Garden" !in stored().categories)
    }

    /** Answers the document picker the screen just opened with a document holding [bytes]. */
    private fun pick(action: String, uri: Uri, bytes: () -> ByteArray = { ByteArray(0) }) {
        // Settles the click first, so the picker request has been started. The stream supplier
        // runs on every open, so a lambda reading a buffer sees its contents at read time. The
        // request must carry the expected action. It is answered with RESULT_OK and the uri as
        // data, as a document picker would answer. pick must follow the click that opens the
        // picker, or there is no request to take.
        compose.waitForIdle()
        shadowOf(compose.activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes()) }
        val shadow = shadowOf(compose.activity)
        val request = shadow.nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun backupIsSavedSharedAndRestoredWhileAMalformedFileChangesNothing() {
        openSettings()
        runBlocking { vm.repository.insertTask(TaskEntity(title = "Keep me safe", category = "Garden")) }
        compose.waitFor { vm.allTasks.value.any { it.title == "Keep me safe" } }
        val file = Uri.parse("content://docs/saved.json")
        val written = ByteArrayOutputStream()
        // Writes to the saved document land in written, which the restore later reads back.
        shadowOf(compose.activity.contentResolver).registerOutputStream(file, written)

        tag("settings_save_backup").performClick()
        // Saving opens a create-document picker; nothing is read from it, so the default empty
        // bytes serve.
        pick(Intent.ACTION_CREATE_DOCUMENT, file)
        compose.waitFor { written.size() > 0 }
        // The saved file must parse as JSON holding a tasks array.
        val saved = JSONObject(written.toString("UTF-8"))
        assertTrue(saved.getJSONArray("tasks").toString().contains("Keep me safe"))

        tag("settings_share_backup").performClick()
        // Share starts a chooser wrapping a send intent whose text holds the backup.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Keep me safe"))

        // Delete the task and change a setting, then restore
        runBlocking { vm.repository.deleteTask(vm.allTasks.value.first { it.title == "Keep me safe" }) }
        // The backup was written before DARK was picked, so restoring it is expected to bring the
        // theme back to SYSTEM.
        tag("settings_theme_DARK").performClick()
        compose.waitFor { vm.allTasks.value.none { it.title == "Keep me safe" } }
        tag("settings_restore_backup").performClick()
        // Restores from the bytes the save wrote.
        pick(Intent.ACTION_OPEN_DOCUMENT, file) { written.toByteArray() }
        compose.waitFor { vm.allTasks.value.any { it.title == "Keep me safe" } && vm.themeMode.value == "SYSTEM" }
        // The success message counts the tasks in the saved array.
        compose.waitFor { compose.onAllNodesWithText(en.backupRestoredSuccess(saved.getJSONArray("tasks").length())).fetchSemanticsNodes().isNotEmpty() }

        val before = vm.allTasks.value
        val bad = Uri.parse("content://docs/bad.json")
        // DARK is set before the bad restore, so any change to the theme would show.
        tag("settings_theme_DARK").performClick()
        tag("settings_restore_backup").performClick()
        pick(Intent.ACTION_OPEN_DOCUMENT, bad) { "{ not a backup".toByteArray() }
        compose.waitFor {
            // Matches the error text only up to its colon, so any detail after it does not matter.
            compose.onAllNodesWithText(en.backupParseError(null).substringBefore(":"), substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        // The failed restore leaves both the tasks and the theme as they were.
        assertEquals(before, vm.allTasks.value)
        assertEquals("DARK", vm.themeMode.value)
    }

    @Test
    fun resetBringsBackTheSampleTasks() {
        openSettings()
        runBlocking {
            vm.repository.insertTask(TaskEntity(title = "Not a sample"))
            // Adds a non-sample task and deletes a sample, so the reset has to undo both.
            vm.repository.deleteTask(vm.allTasks.value.first())
        }
        compose.waitFor { vm.allTasks.value.any { it.title == "Not a sample" } }
        tag("settings_reset_demo").performClick()
        // After reset the titles must be exactly the default tasks' titles, compared sorted so
        // their order does not matter.
        val samples = TaskRepository.getDefaultTasks().map { it.title }.sorted()
        compose.waitFor { vm.allTasks.value.map { it.title }.sorted() == samples }
        compose.waitFor { compose.onAllNodesWithText(en.sampleTasksReset).fetchSemanticsNodes().isNotEmpty() }
    }
}
