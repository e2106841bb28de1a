/*
 * Runs the Pomodoro screen for the frog task, reached through the start button on method 1's list.
 * FreshAppRule sets both the work and break lengths to one minute, so a period is 60 seconds. The
 * countdown moves only as Robolectric's main looper is idled forward. The compose clock runs
 * separately and is held still for the end-of-period checks, so the snackbars stay up.
 */
package com.example.ui.screens

import android.os.Looper
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.inRow
import com.example.plannerViewModel
import com.example.stored
import com.example.waitFor
import com.example.ui.theme.getAppStrings
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 8: Pomodoro started on a task from the 7 Methods chooser, run on the main looper's clock. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class PomodoroScreenTest {
    @get:Rule(order = 0) val app = FreshAppRule { pomodoroWorkMinutes = 1; pomodoroBreakMinutes = 1 }
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val strings = getAppStrings("EN")

    // Half a second more, as each tick lands a little after its second.
    private fun runClock(seconds: Long) {
        // For runClock(10) the looper idles 10,500 ms, taking 01:00 to 00:50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 500))
        compose.waitForIdle()
    }
    // Runs the clock second by second until the period is over.
    private fun runClockUntil(done: () -> Boolean) {
        // Stops idling once done() holds; 90 one-second steps cover a 60-second period with room
        // to spare. The half-second on the compose clock lets the screen catch up, as autoAdvance
        // is off when this runs.
        repeat(90) { if (!done()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        compose.mainClock.advanceTimeBy(500)
    }
    /**
     * Asserts the exact text of the node with the tag.
     */
    private fun shows(tag: String, text: String) = compose.onNodeWithTag(tag).assertTextEquals(text)

    @Test
    fun countdownOfTheChosenTaskPausesResetsSwitchesAndCompletes() {
        val vm = compose.activity.plannerViewModel
        compose.waitFor(10_000) { vm.allTasks.value.isNotEmpty() }
        val task = vm.allTasks.value.first { it.isFrog }
        compose.onNodeWithTag("nav_tab_methods").performClick()
        compose.onNodeWithTag("method_1").performClick()
        // Starts the Pomodoro from the frog task's row in method 1.
        compose.onNode(hasText(strings.startPomodoro) and inRow(task)).performClick()

        shows("pomodoro_task", task.title)
        shows("pomodoro_mode", strings.workDuration)
        shows("pomodoro_time", "01:00")
        runClock(10)
        shows("pomodoro_time", "00:50")
        // The toggle pauses the running timer, so ten more seconds leave 00:50.
        compose.onNodeWithTag("pomodoro_toggle").performClick()
        runClock(10)
        shows("pomodoro_time", "00:50")
        // Reset goes back to the full minute; switch flips to break and back to work.
        compose.onNodeWithTag("pomodoro_reset").performClick()
        shows("pomodoro_time", "01:00")
        compose.onNodeWithTag("pomodoro_switch").performClick()
        shows("pomodoro_mode", strings.breakDuration)
        compose.onNodeWithTag("pomodoro_switch").performClick()
        shows("pomodoro_mode", strings.workDuration)

        // The snackbar's own timeout runs on the compose clock: held still, the message stays up.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithTag("pomodoro_toggle").performClick()
        // After the full work minute the session count reaches one and the mode turns to break.
        runClockUntil { vm.pomodoroState.value.isBreak }
        compose.onNodeWithText(strings.pomodoroSuccess25).assertExists()
        shows("pomodoro_sessions", "🍅 × 1")
        shows("pomodoro_mode", strings.breakDuration)
        // A finished break brings the next focus period and counts no session.
        compose.onNodeWithTag("pomodoro_toggle").performClick()
        runClockUntil { !vm.pomodoroState.value.isBreak }
        compose.onNodeWithText(strings.breakOverReady).assertExists()
        shows("pomodoro_sessions", "🍅 × 1")
        shows("pomodoro_mode", strings.workDuration)

        // Marks the chosen task done and waits for the stored row to be completed.
        compose.onNodeWithTag("pomodoro_task_done").performClick()
        compose.waitFor(5_000) { vm.stored(task.id)!!.isCompleted }
    }
}
