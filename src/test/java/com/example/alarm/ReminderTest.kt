/*
 * Sets the user's time zone to one where it is about noon, adds tasks through the add dialog, a
 * brain dump or the view model, and reads Robolectric's shadow AlarmManager to see which reminders
 * were scheduled. The first test also fires the alarm's PendingIntent. It checks the notification
 * on AlarmScheduler.CHANNEL_ID and the text spoken through TextToSpeech. It then deletes the task
 * from its card, undoes the delete, and deletes it again from the view model, checking the alarm
 * at each step. Tasks with no start time, or with a start already past, must get no alarm.
 */
package com.example.alarm

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.plannerViewModel
import com.example.shows
import com.example.waitFor
import com.example.data.TaskEntity
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** Job 15: a task saved with a start still ahead gets its reminder, which notifies and speaks. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @get:Rule(order = 0) val app = FreshAppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Both are getters, so each read goes to the running activity's system service and view model.
     */
    private val alarms get() = shadowOf(compose.activity.getSystemService(AlarmManager::class.java))
    private val viewModel get() = compose.activity.plannerViewModel

    // A zone where it is now about noon, so that an hour later is still today there.
    private val zone = ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).hour)

    @Test
    fun aTaskAddedForLaterTodayIsRemindedAndItsAlarmGoesWithIt() {
        // The zone's id is an offset string such as -03:00, which is used when it is 15:xx in UTC.
        // Local time is then 12:xx, so an hour later still falls today.
        compose.runOnUiThread { viewModel.setUserTimeZone(zone.id) }
        // With seconds and nanos set to zero, toLocalTime().toString() prints HH:mm (for example
        // 13:05), which is what gets typed into add_time.
        val at = LocalDateTime.now(zone).plusHours(1).withSecond(0).withNano(0)

        compose.onNodeWithContentDescription("Add Task").performClick()
        compose.onNodeWithTag("add_title").performTextInput("Call the bank")
        compose.onNodeWithTag("add_time").performTextInput(at.toLocalTime().toString())
        compose.onNodeWithTag("add_confirm").performClick()

        compose.waitFor { alarms.scheduledAlarms.isNotEmpty() }
        // single() also asserts that exactly one alarm was set.
        val alarm = alarms.scheduledAlarms.single()
        // The trigger must be the typed minute in the chosen zone, expressed as epoch
        // milliseconds.
        assertEquals(at.atZone(zone).toInstant().toEpochMilli(), alarm.triggerAtMs)

        // Sending the alarm's PendingIntent and then idling the main looper delivers it the same
        // way the alarm would.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(compose.activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(AlarmScheduler.CHANNEL_ID, notification.channelId)
        assertEquals("Call the bank", notification.extras.getString(Notification.EXTRA_TEXT))
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The init listener is given SUCCESS so that speech can start. The spoken text must end
        // with the task title.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(tts.lastSpokenText.endsWith("Call the bank"))
        // After another idle, the TextToSpeech instance must have been shut down.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tts.isShutdown)

        compose.waitFor { viewModel.allTasks.value.any { it.title == "Call the bank" } }
        val task = viewModel.allTasks.value.single { it.title == "Call the bank" }
        // Delete on the card cancels the alarm, and Undo brings the task back with it.
        compose.onNodeWithTag("home_list").performScrollToNode(hasTestTag("task_delete_${task.id}"))
        compose.onNodeWithTag("task_delete_${task.id}").performClick()
        // Deleting from the card must cancel the alarm and offer an Undo action.
        compose.waitFor { alarms.scheduledAlarms.isEmpty() && compose.shows("Undo") }
        compose.onNodeWithText("Undo").performClick()
        // Undo must restore the task with an alarm at the very same trigger time.
        compose.waitFor { alarms.scheduledAlarms.singleOrNull()?.triggerAtMs == alarm.triggerAtMs }
        // Deleting through the view model, with no Undo, must cancel it again.
        compose.runOnUiThread { viewModel.deleteTask(task) }
        compose.waitFor { alarms.scheduledAlarms.isEmpty() }
    }

    @Test
    fun aBrainDumpTaskForLaterTodayIsReminded() {
        compose.runOnUiThread { viewModel.setUserTimeZone(zone.id) }
        compose.waitFor { viewModel.allTasks.value.isNotEmpty() }
        compose.onNodeWithTag("home_list").performScrollToNode(hasTestTag("home_voice_button"))
        compose.onNodeWithTag("home_voice_button").performClick()
        // Two comma-separated items, the second with an evening time that must be stored as 18:00,
        // give two extracted tasks.
        compose.onNodeWithTag("brain_dump_input").performTextInput("ارسال فاکتور به مشتری، ورزش در پارک ساعت 6 عصر")
        compose.onNodeWithTag("voice_list").performScrollToNode(hasTestTag("brain_dump_send"))
        compose.onNodeWithTag("brain_dump_send").performClick()
        compose.waitFor { viewModel.extractedTasks.value.size == 2 }
        compose.onNodeWithTag("voice_list").performScrollToNode(hasTestTag("confirm_extracted_tasks"))
        compose.onNodeWithTag("confirm_extracted_tasks").performClick()

        // Waits for both the alarm and the stored 18:00 task, since either may arrive first.
        compose.waitFor { alarms.scheduledAlarms.isNotEmpty() && viewModel.allTasks.value.any { it.startTime == "18:00" } }
        val park = viewModel.allTasks.value.single { it.startTime == "18:00" }
        // The expected trigger is 18:00 on that task's startDate in the chosen zone. Local time
        // there is about noon, so 18:00 is still ahead.
        val at = LocalDate.parse(park.startDate).atTime(18, 0).atZone(zone).toInstant().toEpochMilli()
        assertEquals(at, alarms.scheduledAlarms.single().triggerAtMs)
    }

    @Test
    fun aTaskWithoutATimeOrWithAPastStartGetsNoAlarm() {
        compose.runOnUiThread { viewModel.setUserTimeZone(zone.id) }
        val now = LocalDateTime.now(zone)
        compose.runOnUiThread {
            // Both tasks are dated today. "No time" has no startTime, and "Past" starts one hour
            // ago.
            viewModel.addTask(TaskEntity(title = "No time", startDate = now.toLocalDate().toString()))
            viewModel.addTask(TaskEntity(title = "Past", startDate = now.toLocalDate().toString(), startTime = now.minusHours(1).toLocalTime().withSecond(0).withNano(0).toString()))
        }
        // Waiting for both rows makes the alarm check come after both saves.
        compose.waitFor { viewModel.allTasks.value.count { it.title == "No time" || it.title == "Past" } == 2 }
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
