/*
 * Opens the Methods tab over the five seeded tasks and checks each method's view and the moves
 * that write back to storage. openMethods must run first in every test: it fills the lateinit view
 * model and the task snapshot that the lookup helpers use. Nodes are found by text within a task's
 * row through inRow. Vertical order comes from comparing top edges in root coordinates, and the
 * 400x1600dp screen keeps the views composed.
 */
package com.example.ui.screens

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.data.TaskEntity
import com.example.inRow
import com.example.plannerViewModel
import com.example.stored
import com.example.waitFor
import com.example.ui.theme.getAppStrings
import com.example.ui.viewmodel.PlannerViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 9: the seven methods over the seeded tasks, and the moves that write them back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MethodsScreenTest {
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val s = getAppStrings("EN")
    /**
     * Set by openMethods; reading it before that throws.
     */
    private lateinit var vm: PlannerViewModel
    private lateinit var tasks: List<TaskEntity>

    private fun openMethods() {
        vm = compose.activity.plannerViewModel
        // Waits up to ten seconds for exactly five tasks, so the percentages and counts below are
        // over these five.
        compose.waitFor(10_000) { vm.allTasks.value.size == 5 }
        tasks = vm.allTasks.value
        compose.onNodeWithTag("nav_tab_methods").performClick()
    }
    /**
     * Matched by title prefix; throws if no snapshot task starts with it.
     */
    private fun task(title: String) = tasks.first { it.title.startsWith(title) }
    private fun open(method: Int) = compose.onNodeWithTag("method_$method").performClick()
    private fun has(text: String, task: TaskEntity) = compose.onNode(hasText(text) and inRow(task))
    /**
     * Top edge, in root coordinates, of the one node whose text contains the given text; a smaller
     * value is higher on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text, substring = true).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun eachMethodShowsItsTasks() {
        openMethods()
        val report = tasks.first { it.isFrog }
        val cheque = task("تحویل چک")
        val bill = task("پرداخت آنلاین")
        val shopping = task("خرید مرغ")
        val idea = task("انتشار ایده")

        // The Next Actions list shows four tasks and leaves out the idea.
        compose.onNodeWithText("🎯 Next Actions").performClick()
        listOf(report, cheque, bill, shopping).forEach { compose.onNodeWithText(it.title).assertIsDisplayed() }
        compose.onNodeWithText(idea.title).assertDoesNotExist()

        open(1)
        // Method 1 offers a Pomodoro start on every task's row.
        tasks.forEach { has(s.startPomodoro, it).assertExists() }

        open(2)
        // Percentages of five tasks: 20% is one task in Q1, 40% is two each in Q2 and Q3, and Q4
        // is empty.
        listOf(s.q1Percent(20), s.q2Percent(40), s.q3Percent(40), s.q4Percent(0), s.quadrantTasksEdit("Q1", 1), s.quadrantTasksEdit("Q4", 0))
            .forEach { compose.onNodeWithText(it).assertExists() }
        // The cheque's row lies between the Q1 and Q2 headers, so it is in Q1.
        assertTrue(top(cheque.title) in top(s.q1DoImmediately)..top(s.q2Schedule))
        // Clicking a quadrant task makes it the task being edited.
        compose.onNodeWithText(cheque.title, substring = true).performClick()
        assertEquals(cheque.id, vm.editingTask.value?.id)
        vm.setEditingTask(null) // the dialog's blinking cursor would keep compose busy

        open(3)
        // Only the frog report gets the frog edit button.
        has(s.editFrog, report).assertExists()
        listOf(cheque, idea).forEach { compose.onNodeWithText(it.title, substring = true).assertExists() }
        listOf(bill, shopping).forEach { compose.onNodeWithText(it.title, substring = true).assertDoesNotExist() }

        open(4)
        // The Kanban counts add to five: four to do and one in progress, the frog report, which is
        // offered a forward move.
        listOf("${s.kanbanTodo} (4)", "${s.kanbanInProgress} (1)", "${s.kanbanDone} (0)").forEach { compose.onNodeWithText(it).assertExists() }
        has(s.moveForward, report).assertExists()
        listOf(cheque, bill, shopping, idea).forEach { has(s.startTaskInProgress, it).assertExists() }

        // A start time fixes a task's block, so the seeded tasks offer no moves.
        open(5)
        tasks.forEach { task -> listOf(s.blockMorning, s.blockAfternoon, s.blockEvening).forEach { has(it, task).assertDoesNotExist() } }

        open(6)
        // Tasks whose titles sit above the impact description must be exactly those flagged high
        // leverage; the title is the failure message.
        val split = top(s.paretoImpactDesc)
        tasks.forEach { assertEquals(it.title, it.isHighLeverage, top(it.title) < split) }
    }

    @Test
    fun kanbanTimeBlockAndGtdMovesAreStored() {
        openMethods()
        val bill = task("پرداخت آنلاین")
        open(4)
        has(s.startTaskInProgress, bill).performClick()
        // Waits up to five seconds for the stored row to show the new Kanban status.
        compose.waitFor(5_000) { vm.stored(bill.id)!!.kanbanStatus == "IN_PROGRESS" }

        // A task without a start time offers the two blocks it is not in and moves with the block's first hour.
        listOf(TaskEntity(title = "Timed", startTime = "07:30"), TaskEntity(title = "Untimed", executionTime = "09:00")).forEach { vm.addTask(it) }
        // Five seeded tasks plus the two just added.
        compose.waitFor(5_000) { vm.allTasks.value.size == 7 }
        val (timed, untimed) = listOf("Timed", "Untimed").map { title -> vm.allTasks.value.first { it.title == title } }
        open(5)
        // Timed's 07:30 start fixes it in the morning, so it offers no afternoon move; Untimed's
        // 09:00 execution time places it in the morning, which is not offered.
        has(s.blockAfternoon, timed).assertDoesNotExist()
        has(s.blockMorning, untimed).assertDoesNotExist()
        has(s.blockEvening, untimed).performClick()
        // Moving to evening stores BLOCK_18_24 and sets the execution time to the block's first
        // hour, 18:00; morning is then offered.
        compose.waitFor(5_000) { vm.allTasks.value.first { it.id == untimed.id }.run { timeBlock == "BLOCK_18_24" && executionTime == "18:00" } }
        has(s.blockMorning, untimed).assertExists()

        // Method 0 is the GTD view holding the Next Actions list.
        open(0)
        compose.onNodeWithText("🎯 Next Actions").performClick()
        compose.onNodeWithTag("gtd_status_${bill.id}").performClick()
        compose.onNodeWithTag("gtd_move_WAITING").performClick()
        compose.waitFor(5_000) { vm.stored(bill.id)!!.gtdStatus == "WAITING" }
    }

    @Test
    fun gtdQuickAddFilesIntoTheChosenListAndIgnoresABlankEntry() {
        openMethods()
        compose.onNodeWithText("⏳ Waiting").performClick()
        // A blank entry of three spaces is added first and must create nothing.
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        compose.onNodeWithContentDescription("Add").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Call the plumber")
        compose.onNodeWithContentDescription("Add").performClick()
        // Waits for at least one task beyond the five seeded.
        compose.waitFor(5_000) { vm.allTasks.value.size > 5 }
        val all = runBlocking { vm.repository.allTasks.first() }
        // Removing the seeded snapshot leaves only the new rows, which must be just the one entry,
        // filed under WAITING.
        assertEquals(listOf("Call the plumber" to "WAITING"), (all - tasks.toSet()).map { it.title to it.gtdStatus })
    }
}
