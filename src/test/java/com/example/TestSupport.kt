package com.example

import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.data.AppDatabase
import com.example.data.TaskEntity
import com.example.data.UserSettings
import com.example.ui.viewmodel.PlannerViewModel
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Give it a lower rule order than the compose rule, so that it runs before MainActivity starts.
 * Robolectric gives every test a new Application and data folder, while AppDatabase and the
 * view-model factory each keep one instance per JVM (the factory with the first test's
 * Application): both are dropped. The start-up AI sort is set to MANUAL so that it does not rewrite
 * tasks while a test works on them; then [setUp] writes the settings or files the test starts with.
 */
class FreshAppRule(private val setUp: UserSettings.(Context) -> Unit = {}) : ExternalResource() {
    override fun before() {
        reset()
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        val context: Context = ApplicationProvider.getApplicationContext()
        UserSettings(context).apply { aiSortInterval = "MANUAL" }.setUp(context)
    }

    override fun after() = reset()

    private fun reset() {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }
}

/** Waits for [condition], running the main looper in between so that view-model coroutines resume. */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 20_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/** The activity's own PlannerViewModel, the instance its screens use. */
val ComponentActivity.plannerViewModel: PlannerViewModel
    get() = ViewModelProvider(this)[PlannerViewModel::class.java]

/** The task as stored in Room now. */
fun PlannerViewModel.stored(id: Long): TaskEntity? = runBlocking { repository.getTaskById(id) }

/** A node inside the method screen's row for this task. */
fun inRow(task: TaskEntity): SemanticsMatcher = hasAnyAncestor(hasTestTag("method_task_${task.id}"))

/** Whether some node shows [text]. */
fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
