/*
 * Drives the Today screen. It adds a frog task and a two-minute task dated tomorrow, then picks
 * tomorrow on the day strip. It checks which cards, sections, progress label and weekly trend bar
 * show. It then searches, clears the filter, goes back to today and opens voice input. The
 * class-level 2400dp height keeps every section composed, so nodes far down the screen are found
 * without scrolling.
 */
package com.example.ui.screens

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.FreshAppRule
import com.example.plannerViewModel
import com.example.waitFor
import com.example.MainActivity
import com.example.data.TaskEntity
import com.example.ui.theme.getAppStrings
import com.example.util.DateUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 2: the Today screen, on a screen tall enough to compose every section at once. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp")
class HomeScreenTest {
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val strings = getAppStrings("EN")
    /**
     * A getter, so each use reads the view model from the current activity.
     */
    private val vm get() = compose.activity.plannerViewModel
    /**
     * Polls until at least one node carries the tag; used where a card appears only after a day
     * switch recomposes the list.
     */
    private fun waitForTag(tag: String) = compose.waitFor { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun todayFollowsTheDayStripWithFrogQuickTasksProgressTrendSearchAndVoice() {
        // Today in the user's time zone, so the day-strip and trend tags built from it match the
        // screen's.
        val today = DateUtils.getToday(vm.userTimeZone.value)
        val tomorrow = DateUtils.toIsoDateString(today.plusDays(1))
        compose.waitFor { vm.allTasks.value.isNotEmpty() }
        // The first seeded task; its card is expected on today's list and not on tomorrow's.
        val seeded = vm.allTasks.value.first()
        runBlocking {
            // Both tasks are dated tomorrow, so tomorrow's list holds exactly these two, which the
            // 0 of 2 progress label relies on.
            vm.repository.insertTasks(listOf(
                TaskEntity(title = "Frog alpha", isFrog = true, startDate = tomorrow),
                TaskEntity(title = "Quick beta", description = "Call the Plumber", estimatedMinutes = 2, startDate = tomorrow)
            ))
        }
        compose.waitFor { vm.allTasks.value.any { it.title == "Quick beta" } }
        val frog = vm.allTasks.value.first { it.title == "Frog alpha" }
        val quick = vm.allTasks.value.first { it.title == "Quick beta" }

        compose.onNodeWithTag("day_strip_$tomorrow").performClick()
        waitForTag("task_card_${frog.id}")
        compose.onNodeWithTag("task_card_${seeded.id}").assertDoesNotExist()
        compose.onNodeWithTag("task_card_${frog.id}").assertExists()
        compose.onNode(hasText("Frog alpha") and hasAnyAncestor(hasTestTag("home_frog_section"))).assertExists()
        compose.onNode(hasText("Quick beta") and hasAnyAncestor(hasTestTag("home_quick_section"))).assertExists()
        compose.onNodeWithTag("home_progress_label").assertTextEquals(strings.completedTasksCountLabel(0, 2))
        // The bar for today is keyed by today's ISO date.
        val trendToday = compose.onNodeWithTag("trend_${DateUtils.toIsoDateString(today)}")
        trendToday.assertTextEquals("0")

        // Ticking a card moves the day's progress and today's bar of the week
        compose.onNodeWithTag("task_toggle_${quick.id}").performClick()
        // Progress moves from 0 of 2 to 1 of 2.
        compose.waitFor { compose.onAllNodesWithText(strings.completedTasksCountLabel(1, 2)).fetchSemanticsNodes().isNotEmpty() }
        // Ticking tomorrow's quick task raises today's bar from 0 to 1, so the bar is expected to
        // count a completion on the day it is ticked, not on the task's start date.
        trendToday.assertTextEquals("1")

        // Search over title and description, ignoring case
        compose.onNodeWithTag("home_search_field").performTextReplacement("plumber")
        // "plumber" matches only the quick task's description "Call the Plumber", so one item is
        // found and the frog card is hidden.
        compose.onNodeWithText(strings.itemsFoundCount(1)).assertExists()
        compose.onNodeWithTag("task_card_${quick.id}").assertExists()
        compose.onNodeWithTag("task_card_${frog.id}").assertDoesNotExist()
        compose.onNodeWithTag("home_search_field").performTextReplacement("zzz")
        compose.onNodeWithText(strings.noTasksFoundKeyword).assertExists()
        // Clearing the filter brings both of tomorrow's cards back.
        compose.onNodeWithText(strings.clearFilter).performClick()
        compose.onNodeWithTag("task_card_${frog.id}").assertExists()
        compose.onNodeWithTag("task_card_${quick.id}").assertExists()

        // Back to today: the seeded tasks, none of tomorrow's
        compose.onNodeWithTag("day_strip_${DateUtils.toIsoDateString(today)}").performClick()
        waitForTag("task_card_${seeded.id}")
        // No node carries the frog's title, so tomorrow's tasks do not leak into today's list.
        compose.onAllNodesWithText("Frog alpha").assertCountEquals(0)

        compose.onNodeWithTag("home_voice_button").performClick()
        // Lets the click's state change settle before the screen value is read.
        compose.waitForIdle()
        assertEquals("VOICE", vm.currentScreen.value)
    }
}
