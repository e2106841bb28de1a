/*
 * Exercises the buttons on one task's card and on a GTD row against the live view model and
 * repository. The first test chains its steps on one seeded task, so each step sees the state left
 * by the one before: tick, edit, delete with undo, then start a Pomodoro. The second test moves a
 * Next Actions task to Waiting through the status chooser on the Methods tab.
 */
package com.example.ui

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.shows
import com.example.waitFor
import com.example.plannerViewModel
import com.example.ui.theme.getAppStrings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 3: the actions of a task card (on the Calendar tab's day list) and of a GTD list row. */
@RunWith(RobolectricTestRunner::class)
class TaskCardActionsTest {
    /**
     * Order 0 makes this the outer rule, set up before the compose rule at order 1 launches
     * MainActivity.
     */
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun tickEditDeleteWithUndoAndPomodoro() {
        val vm = compose.activity.plannerViewModel
        val task = runBlocking { vm.repository.allTasks.first { it.isNotEmpty() }.first() }
        // Reads the row again on every call, so the waits below see fresh values; it returns null
        // once the task is deleted.
        val stored = { runBlocking { vm.repository.getTaskById(task.id) } }
        compose.onNodeWithTag("nav_tab_calendar").performClick()

        compose.onNodeWithTag("task_toggle_${task.id}").performClick()
        // Waits for both the stored completion and the English success message built from the
        // task's title.
        compose.waitFor { stored()!!.isCompleted && compose.shows(getAppStrings("EN").taskTickedSuccess(task.title)) }

        compose.onNodeWithTag("task_edit_${task.id}").performClick()
        // A title of only a space must leave Save disabled.
        compose.onNodeWithTag("edit_title").performTextReplacement(" ")
        compose.onNodeWithTag("edit_save").assertIsNotEnabled()
        compose.onNodeWithTag("edit_title").performTextReplacement("Water the garden")
        compose.onNodeWithTag("edit_category").performTextReplacement("Garden")
        compose.onNodeWithTag("edit_save").performClick()
        compose.waitFor { stored()!!.title == "Water the garden" }
        assertEquals("Garden", stored()!!.category)
        // Editing keeps the completion set by the tick above.
        assertTrue(stored()!!.isCompleted)
        // A category typed in the editor is expected to join the view model's category list.
        assertTrue("Garden" in vm.categories.value)
        compose.onNodeWithTag("edit_save").assertDoesNotExist()

        compose.onNodeWithTag("task_delete_${task.id}").performClick()
        // Waits for both the row to be gone and the Undo action to show before clicking it.
        compose.waitFor { stored() == null && compose.shows("Undo") }
        compose.onNodeWithText("Undo").performClick()
        // Undo is expected to bring the task back under the same id with its edited title.
        compose.waitFor { vm.allTasks.value.any { it.id == task.id && it.title == "Water the garden" } }
        // The list keeps its first visible card in place, so the card put back above it is scrolled to.
        compose.onNode(hasScrollToKeyAction()).performScrollToKey(task.id)

        compose.onNodeWithTag("task_pomodoro_${task.id}").performClick()
        // The Pomodoro button switches the screen and binds the timer to this task's id.
        compose.waitFor { vm.currentScreen.value == "POMODORO" }
        assertEquals(task.id, vm.pomodoroState.value.taskId)
    }

    @Test
    @Config(qualifiers = "h1200dp")
    fun gtdItemMovesItsTaskToTheChosenList() {
        val vm = compose.activity.plannerViewModel
        // Needs a seeded task whose GTD status is NEXT_ACTION; first throws if there is none.
        val task = runBlocking { vm.repository.allTasks.first { it.isNotEmpty() } }.first { it.gtdStatus == "NEXT_ACTION" }
        compose.onNodeWithTag("nav_tab_methods").performClick()
        compose.onNodeWithText("🎯 Next Actions").performClick()
        compose.onNodeWithTag("gtd_status_${task.id}").performClick()
        compose.onNodeWithTag("gtd_move_WAITING").performClick()
        compose.waitFor { vm.allTasks.value.single { it.id == task.id }.gtdStatus == "WAITING" } // the list the screen shows
        // Once moved, the row leaves the Next Actions list.
        compose.onNodeWithTag("gtd_item_${task.id}").assertDoesNotExist()
    }
}
