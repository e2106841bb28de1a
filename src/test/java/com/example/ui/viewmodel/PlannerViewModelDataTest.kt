/*
 * Calls each PlannerViewModel mutator and then polls `allTasks` until the Room write shows.
 * Several steps check which fields a change sets or clears. A separate test edits an unsaved
 * preview and checks that Room is untouched.
 */
package com.example.ui.viewmodel

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.waitFor
import com.example.data.TaskEntity
import com.example.data.TaskRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data under every job: each view-model change lands in Room and shows in allTasks. */
@RunWith(RobolectricTestRunner::class)
class PlannerViewModelDataTest {
    /**
     * Order 1 resets app data before the compose rule (order 2) launches the activity.
     */
    @get:Rule(order = 1) val appData = FreshAppRule()
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    private val vm get() = ViewModelProvider(compose.activity)[PlannerViewModel::class.java]

    /**
     * Returns null both when the title is absent and when it appears more than once.
     */
    private fun stored(title: String): TaskEntity? = vm.allTasks.value.singleOrNull { it.title == title }

    @Test
    fun everyChangeShowsInAllTasks() {
        val defaults = TaskRepository.getDefaultTasks().map { it.title }
        // A fresh app holds exactly the default tasks, in their order.
        compose.waitFor { vm.allTasks.value.map { it.title } == defaults }

        vm.addTask(TaskEntity(title = "Write report", category = "Desk"))
        compose.waitFor { stored("Write report") != null }
        // A task with a new category adds that category to the list.
        assertTrue("Desk" in vm.categories.value)

        vm.updateTask(stored("Write report")!!.copy(title = "Write the report", estimatedMinutes = 40))
        compose.waitFor { stored("Write the report")?.estimatedMinutes == 40 }

        vm.toggleTaskComplete(stored("Write the report")!!)
        // Completing sets DONE and a completion time.
        compose.waitFor { stored("Write the report")!!.run { isCompleted && kanbanStatus == "DONE" && completedAt != null } }

        vm.updateKanbanStatus(stored("Write the report")!!, "IN_PROGRESS")
        // Moving back to IN_PROGRESS clears both the completion flag and the completion time.
        compose.waitFor { stored("Write the report")!!.run { !isCompleted && kanbanStatus == "IN_PROGRESS" && completedAt == null } }

        vm.updateGtdStatus(stored("Write the report")!!, "WAITING")
        compose.waitFor { stored("Write the report")!!.gtdStatus == "WAITING" }

        vm.updateTaskTimeBlock(stored("Write the report")!!, "BLOCK_18_24", "20:15")
        compose.waitFor { stored("Write the report")!!.run { timeBlock == "BLOCK_18_24" && executionTime == "20:15" } }
        // Changing the time block leaves the GTD status as it was.
        assertEquals("WAITING", stored("Write the report")!!.gtdStatus)

        vm.deleteTask(stored("Write the report")!!)
        compose.waitFor { stored("Write the report") == null }
        // After the delete, the list equals the defaults again.
        assertEquals(defaults, vm.allTasks.value.map { it.title })
    }

    @Test
    fun undoOnTheDeleteSnackbarPutsTheTaskBack() {
        compose.waitFor { vm.allTasks.value.size == 5 }
        val frog = vm.allTasks.value.first { it.isFrog }
        vm.deleteTaskWithUndo(frog)
        compose.waitFor { stored(frog.title) == null }
        compose.waitFor { compose.onAllNodesWithText("Undo").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Undo").performClick()
        // Undo restores an entity equal to the deleted one, id included.
        compose.waitFor { stored(frog.title) == frog }
    }

    @Test
    fun editingAnUnsavedPreviewTaskChangesOnlyThePreviewList() {
        compose.waitFor { vm.allTasks.value.size == 5 }
        val first = TaskEntity(title = "Call bank", createdAt = 1)
        val second = TaskEntity(title = "Buy milk", createdAt = 2)
        // Seeds the preview list directly, without any extraction.
        vm.setExtractedTasksForTesting(listOf(first, second))
        vm.setEditingTask(first)
        // While a preview is being edited, updateTask changes only the preview list and then
        // clears the editing task. The new category is still registered, and Room keeps its five
        // tasks.
        vm.updateTask(first.copy(title = "Call the bank", category = "Errands"))
        compose.waitFor { vm.editingTask.value == null }
        assertEquals(listOf("Call the bank", "Buy milk"), vm.extractedTasks.value.map { it.title })
        assertTrue("Errands" in vm.categories.value)
        assertEquals(5, vm.allTasks.value.size)
    }
}
