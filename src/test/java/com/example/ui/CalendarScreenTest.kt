/*
 * Checks the Calendar tab under Robolectric. It reads a seeded task from the repository and adds
 * one task dated a month ahead. It then walks the day, month and year views with the Previous and
 * Next buttons, asserting the period title and which tasks are listed. FreshAppRule has the lower
 * rule order, so it is set up before the compose rule launches MainActivity. The view model is
 * reached through the running activity.
 */
package com.example.ui

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.shows
import com.example.waitFor
import com.example.plannerViewModel
import com.example.data.TaskEntity
import com.example.util.DateUtils
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 7: the Calendar tab lists the period's tasks, steps by day, month and year. */
@RunWith(RobolectricTestRunner::class)
class CalendarScreenTest {
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun listsTheDayStepsByDayMonthYearAndShowsEmptyPeriods() {
        val vm = compose.activity.plannerViewModel
        val today = LocalDate.now()
        // first { it.isNotEmpty() } suspends until the flow emits a non-empty list, so the seeded
        // tasks are loaded before one is picked.
        val seeded = runBlocking { vm.repository.allTasks.first { it.isNotEmpty() } }.first()
        runBlocking { vm.repository.insertTask(TaskEntity(title = "Next month task", startDate = DateUtils.toIsoDateString(today.plusMonths(1)))) }
        // Asserts the period header, which is expected to show the given date in the Gregorian
        // English format.
        val title = { date: LocalDate -> compose.onNodeWithText(DateUtils.formatDisplayDate(date, "GREGORIAN", "EN")).assertExists() }

        compose.onNodeWithTag("nav_tab_calendar").performClick()
        compose.waitFor { compose.shows(seeded.title) }
        // The task dated a month ahead must stay out of today's day list.
        compose.onNodeWithText("Next month task").assertDoesNotExist()
        title(today)

        compose.onNodeWithContentDescription("Next").performClick()
        title(today.plusDays(1))
        compose.onNodeWithText("No tasks for this day.").assertExists()
        // Going back to today makes the month view below start from the current month.
        compose.onNodeWithContentDescription("Previous").performClick()

        compose.onNodeWithTag("calendar_tab_MONTH").performClick()
        compose.onNodeWithText(seeded.title).assertExists()
        compose.onNodeWithContentDescription("Next").performClick()
        title(today.plusMonths(1))
        compose.onNodeWithText("Next month task").assertExists()
        compose.onNodeWithText(seeded.title).assertDoesNotExist()

        // The year view opens on the date reached in the month view, today plus one month, so its
        // year holds the next-month task even when today is in December.
        compose.onNodeWithTag("calendar_tab_YEAR").performClick()
        compose.onNodeWithText("Next month task").assertExists()
        compose.onNodeWithContentDescription("Next").performClick()
        // One year further holds no tasks, so the empty-year message shows.
        title(today.plusMonths(1).plusYears(1))
        compose.onNodeWithText("No tasks for this year.").assertExists()
    }
}
