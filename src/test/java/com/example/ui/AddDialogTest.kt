/*
 * Opens the add dialog from the "Add Task" button and fills it in through test tags. added() then
 * reads the saved task from the repository's flow, polling until a task with that title appears.
 * The Gregorian test checks that a blank title keeps confirm disabled, and that the category, a
 * date picked in the calendar picker and a typed time are all stored. The Solar Hijri test steps
 * the year and month up in the solar picker and compares the field's text and the stored date with
 * DateUtils conversions. It also checks that the voice button opens the VOICE screen and closes
 * the dialog.
 */
package com.example.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.waitFor
import com.example.plannerViewModel
import com.example.data.TaskEntity
import com.example.util.DateUtils
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 4: the "+" button's dialog adds the typed task, in either calendar. */
@RunWith(RobolectricTestRunner::class)
class AddDialogTest {
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun added(title: String): TaskEntity {
        var task: TaskEntity? = null
        // The var is assigned inside the condition so that the found task leaves the poll.
        // runBlocking reads Room's current list on each try.
        compose.waitFor { task = runBlocking { compose.activity.plannerViewModel.repository.allTasks.first() }.find { it.title == title }; task != null }
        return task!!
    }

    @Test
    fun addsTypedTitleCategoryGregorianDateAndTimeButNoBlankTitle() {
        // The last category is used, and its chip is scrolled into view before the click.
        val category = compose.activity.plannerViewModel.categories.value.last()
        compose.onNodeWithContentDescription("Add Task").performClick()
        // Three spaces count as a blank title, so confirm must stay disabled.
        compose.onNodeWithTag("add_title").performTextInput("   ")
        compose.onNodeWithTag("add_confirm").assertIsNotEnabled()

        compose.onNodeWithTag("add_title").performTextReplacement("Buy milk")
        compose.onNodeWithTag("add_category_$category").performScrollTo().performClick()
        val today = LocalDate.now()
        // The day is tomorrow, or yesterday on the month's last day, so it always stays in today's
        // month. For example, on day 31 of a 31-day month it picks day 30.
        val day = if (today.dayOfMonth < today.lengthOfMonth()) today.plusDays(1) else today.minusDays(1)
        compose.onNodeWithTag("add_date").performClick()
        // The picker's day labels may hold other spaces than ASCII ones: compare letters and digits.
        val label = day.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US)).filter(Char::isLetterOrDigit)
        compose.onNode(SemanticsMatcher("day $label") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.filter(Char::isLetterOrDigit) == label }
        }).performClick()
        compose.onNodeWithTag("date_confirm").performClick()
        compose.onNodeWithTag("add_time").performTextInput("18:30")
        compose.onNodeWithTag("add_confirm").performClick()

        val task = added("Buy milk")
        assertEquals(category, task.category)
        assertEquals(DateUtils.toIsoDateString(day), task.startDate)
        assertEquals("18:30", task.startTime)
        // Confirming must also close the dialog.
        assertFalse(compose.activity.plannerViewModel.showUniversalAdd.value)
    }

    @Test
    fun solarHijriDateComesFromThePickerAndVoiceOpensVoice() {
        compose.activity.plannerViewModel.setCalendarType("SOLAR_HIJRI")
        compose.onNodeWithContentDescription("Add Task").performClick()
        compose.onNodeWithTag("add_title").performTextInput("Solar task")
        compose.onNodeWithTag("add_date").performClick()
        // Each up button moves by one, so the picked date is one year and one month past today's
        // solar date.
        compose.onNodeWithTag("solar_year_up").performClick()
        compose.onNodeWithTag("solar_month_up").performClick()
        compose.onNodeWithTag("solar_confirm").performClick()
        val s = DateUtils.gregorianToSolar(LocalDate.now())
        // month % 12 + 1 steps 5 to 6 and wraps 12 to 1. The day stays at today's solar day.
        val expected = DateUtils.solarToGregorian(DateUtils.SolarDate(s.year + 1, s.month % 12 + 1, s.day))
        // The field must show the chosen date in Solar Hijri form, formatted with "EN".
        compose.onNodeWithTag("add_date").assertTextContains(DateUtils.formatDisplayDate(expected, "SOLAR_HIJRI", "EN"))
        compose.onNodeWithTag("add_confirm").performClick()
        // Even when picked in the solar calendar, the date is stored as an ISO Gregorian string.
        assertEquals(DateUtils.toIsoDateString(expected), added("Solar task").startDate)

        compose.onNodeWithContentDescription("Add Task").performClick()
        compose.onNodeWithTag("add_voice").performClick()
        // The voice button must switch the current screen to VOICE.
        compose.waitFor { compose.activity.plannerViewModel.currentScreen.value == "VOICE" }
        assertFalse(compose.activity.plannerViewModel.showUniversalAdd.value)
    }
}
