/*
 * Drives PlannerViewModel's AI sort with no custom key in two ways: once through the methods
 * screen's "AI Sort" button, and once through checkAndTriggerScheduledAiSort under each sort
 * interval. start() waits until the five seeded tasks are loaded, because both tests read that
 * list or add to it. The class runs on a 400 by 1600 dp screen.
 */
package com.example.ai

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.data.TaskEntity
import com.example.plannerViewModel
import com.example.stored
import com.example.waitFor
import com.example.ui.viewmodel.PlannerViewModel
import com.example.util.DateUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 10: AI sort with no key, from the GTD button and from the start-up check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class AiSortTest {
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var vm: PlannerViewModel

    private fun start() {
        vm = compose.activity.plannerViewModel
        // Five is the number of tasks seeded into an empty database. Waiting for it means seeding
        // has finished before a test adds its own rows.
        compose.waitFor(10_000) { vm.allTasks.value.size == 5 }
    }
    /**
     * Today's date as an ISO string in the user's time zone from settings, which is the form in
     * which startDate is stored.
     */
    private fun today() = DateUtils.toIsoDateString(DateUtils.getToday(vm.settings.userTimeZone))

    @Test
    fun gtdSortButtonDatesAnOverdueTaskTodayWithRaisedPriority() {
        start()
        val yesterday = DateUtils.toIsoDateString(DateUtils.getToday(vm.settings.userTimeZone).minusDays(1))
        // insertTask returns the new row id, which stored(id) later reads straight from Room.
        val id = runBlocking { vm.repository.insertTask(TaskEntity(title = "Overdue call", startDate = yesterday, priorityScore = 50)) }
        compose.waitFor(5_000) { vm.allTasks.value.size == 6 }
        compose.onNodeWithTag("nav_tab_methods").performClick()
        compose.onNodeWithText("AI Sort").performClick()
        compose.waitFor(5_000) { vm.stored(id)!!.startDate == today() }
        // The task started at a priority of 50. The sort must raise it to 65 as well as moving its
        // date to today.
        assertEquals(65, vm.stored(id)!!.priorityScore)
    }

    @Test
    fun startUpCheckFollowsTheSortInterval() {
        start()
        // FreshAppRule set the interval to MANUAL, so the timestamp must still be 0.
        Thread.sleep(2_000) // past the check made at start-up (1.5 s in): under MANUAL it sorted nothing
        assertEquals(0L, vm.settings.lastAiSortTimestamp)
        val hour = 3_600_000L
        listOf(
            Triple("MANUAL", null, false),
            Triple("EVERY_3_HOURS", 2 * hour, false),
            Triple("EVERY_3_HOURS", 4 * hour, true),
            Triple("MIDNIGHT", 19 * hour, false),
            Triple("MIDNIGHT", null, true) // never sorted yet
        ).forEach { (interval, ago, runs) ->
            vm.settings.aiSortInterval = interval
            // A null ago means never sorted and is stored as 0. Otherwise the last sort is placed
            // ago milliseconds before now: for example 4 hours before in the second EVERY_3_HOURS
            // case, which is past its 3-hour interval, so runs is true.
            vm.settings.lastAiSortTimestamp = if (ago == null) 0L else System.currentTimeMillis() - ago
            compose.runOnIdle { vm.checkAndTriggerScheduledAiSort() }
            // isReorganizing is read right after the check returns, so a triggered sort must
            // already have set it. The message names the failing case.
            assertEquals("$interval $ago", runs, vm.isReorganizing.value)
            // Each case waits for any running sort to end, so the next case starts from an idle
            // view model.
            compose.waitFor(5_000) { !vm.isReorganizing.value }
        }
    }
}
