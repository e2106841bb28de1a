package com.example

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.data.TaskEntity
import com.example.data.UserSettings
import com.example.ui.viewmodel.PlannerViewModel
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Order it after FreshDatabaseRule, before the compose rule. The view-model factory keeps the
 * Application of the first test in the JVM (and with it that test's database and settings): it is
 * dropped so that this test's app is used. The start-up AI sort is set to MANUAL, then [block]
 * writes the settings the test starts with.
 */
class SettingsRule(private val block: UserSettings.() -> Unit = {}) : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        UserSettings(ApplicationProvider.getApplicationContext()).apply { aiSortInterval = "MANUAL" }.block()
    }
}

/** Waits for [condition], running the main looper in between so that view-model coroutines resume. */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/** The activity's own PlannerViewModel, the instance its screens use. */
val ComponentActivity.plannerViewModel: PlannerViewModel
    get() = ViewModelProvider(this)[PlannerViewModel::class.java]

/** The task as stored in Room now. */
fun PlannerViewModel.stored(id: Long): TaskEntity? = runBlocking { repository.getTaskById(id) }

/** A node inside the method screen's row for this task. */
fun inRow(task: TaskEntity): SemanticsMatcher = hasAnyAncestor(hasTestTag("method_task_${task.id}"))
