/*
 * Tests PlannerViewModel's backup export and import through a content Uri. Robolectric's shadow
 * content resolver serves that Uri from a real file. The view model reports results through a
 * callback, so `outcome` captures the pair and polls until it arrives. The tests cover a full
 * round trip, files that must leave data untouched, replacing the sample tasks on a fresh install,
 * and imported ids that clash with stored ones.
 */
package com.example.ui.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.waitFor
import com.example.data.TaskEntity
import com.example.data.UserSettings
import com.example.ui.theme.getAppStrings
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 12, view-model side: export to a document Uri and import it back; a bad file changes nothing. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Order 1 runs before the compose rule (order 2), so the app starts on fresh data.
     */
    @get:Rule(order = 1) val appData = FreshAppRule()
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Fetched through the provider on each use, which returns the activity's single
     * PlannerViewModel.
     */
    private val vm get() = ViewModelProvider(compose.activity)[PlannerViewModel::class.java]
    /**
     * Result messages are compared against the English strings.
     */
    private val strings = getAppStrings("EN")
    /**
     * Exports through the Uri write to this file, and tests write raw content into it to feed
     * imports.
     */
    private val file by lazy { File(context.filesDir, "backup.json") }

    /** A document the user picked: the content resolver reads and writes the file behind it. */
    private fun document(): Uri = Uri.parse("content://com.example.documents/backup.json").also { uri ->
        shadowOf(context.contentResolver).registerOutputStreamSupplier(uri) { file.outputStream() }
        // Each open gets a new stream on the file, so every import reads the file's current
        // content.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
    }

    /**
     * Hands `action` a callback that records success and message, then waits until the callback
     * has fired.
     */
    private fun outcome(action: (onResult: (Boolean, String) -> Unit) -> Unit): Pair<Boolean, String> {
        var result: Pair<Boolean, String>? = null
        action { ok, msg -> result = ok to msg }
        compose.waitFor { result != null }
        return result!!
    }

    private fun titles() = vm.allTasks.value.map { it.title }

    @Test
    fun exportedFileImportsBackTasksAndSettings() {
        val uri = document()
        // A fresh app holds the five sample tasks.
        compose.waitFor { titles().size == 5 }
        vm.addTask(TaskEntity(title = "Backup me", category = "Garden"))
        compose.waitFor { "Backup me" in titles() }
        vm.setThemeMode("DARK")
        // This setting is written straight to the settings object, with no view-model setter.
        vm.settings.pomodoroWorkMinutes = 40

        assertEquals(true to strings.backupSavedSuccess, outcome { vm.exportBackupToUri(context, uri, it) })
        val json = JSONObject(file.readText())
        // Six tasks: the five samples plus "Backup me".
        assertEquals(6, json.getJSONArray("tasks").length())
        assertEquals("DARK", json.getJSONObject("settings").getString("themeMode"))

        vm.deleteTask(vm.allTasks.value.first { it.title == "Backup me" })
        vm.removeCategory("Garden")
        vm.setThemeMode("LIGHT")
        vm.settings.pomodoroWorkMinutes = 25
        compose.waitFor { "Backup me" !in titles() }

        // The success message carries the restored count (6).
        assertEquals(true to strings.backupRestoredSuccess(6), outcome { vm.importBackupFromUri(context, uri, it) })
        compose.waitFor { "Backup me" in titles() }
        // The restore adds "Backup me" only once.
        assertEquals(1, titles().count { it == "Backup me" })
        assertEquals("DARK", vm.themeMode.value)
        // A new UserSettings reads the stored value, which shows the import wrote the settings to
        // storage.
        assertEquals(40, UserSettings(context).pomodoroWorkMinutes)
        assertTrue("Garden" in vm.categories.value)
    }

    @Test
    fun malformedOrEmptyFileReportsTheErrorAndWritesNothing() {
        val uri = document()
        compose.waitFor { titles().size == 5 }
        val before = vm.allTasks.value

        // Truncated JSON gives the parse error. Only the text before ':' is compared, because the
        // message carries detail after it.
        file.writeText("{\"tasks\": [ {\"title\": \"Half")
        val (ok, msg) = outcome { vm.importBackupFromUri(context, uri, it) }
        assertFalse(ok)
        assertTrue(msg, msg.startsWith(strings.backupParseError(null).substringBefore(":")))

        // A file with settings but no task array is also rejected.
        file.writeText("{\"settings\": {\"themeMode\": \"DARK\"}}")
        assertFalse(outcome { vm.importBackupFromUri(context, uri, it) }.first)

        // A file of whitespace only gives the read error.
        file.writeText("  ")
        assertEquals(false to strings.backupReadError, outcome { vm.importBackupFromUri(context, uri, it) })

        compose.waitForIdle()
        // After all three failures the tasks are unchanged, and the theme is still SYSTEM even
        // though one file asked for DARK.
        assertEquals(before, vm.allTasks.value)
        assertEquals("SYSTEM", vm.themeMode.value)
    }

    @Test
    fun aBackupImportedOnAFreshInstallTakesThePlaceOfTheSampleTasks() {
        val uri = document()
        compose.waitFor { titles().size == 5 }
        // A bare task array is accepted as a backup.
        file.writeText("[{\"title\": \"Pay rent\"}, {\"title\": \"Call mum\"}]")
        assertTrue(outcome { vm.importBackupFromUri(context, uri, it) }.first)
        compose.waitFor { "Call mum" in titles() }
        // Only the imported tasks remain, in file order; the samples are gone.
        assertEquals(listOf("Pay rent", "Call mum"), titles())
    }

    @Test
    fun importedTasksWithTakenIdsAreAddedBesideTheStoredOnes() {
        val uri = document()
        compose.waitFor { titles().size == 5 }
        vm.addTask(TaskEntity(title = "Mine")) // beside an own task the samples stay
        compose.waitFor { "Mine" in titles() }
        val stored = vm.allTasks.value.first()
        // The imported task reuses a stored task's id.
        file.writeText("[{\"id\": ${stored.id}, \"title\": \"Imported\"}]")
        assertTrue(outcome { vm.importBackupFromUri(context, uri, it) }.first)
        compose.waitFor { "Imported" in titles() }
        // The stored task is unchanged, and the imported one is added beside it.
        assertEquals(stored, vm.allTasks.value.first { it.id == stored.id })
    }
}
