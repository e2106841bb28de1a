package com.example.alarm

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.MainActivity

object AlarmScheduler {
    const val EXTRA_TASK_TITLE = "task_title"
    const val EXTRA_TASK_ID = "task_id"
    const val EXTRA_LANGUAGE = "language"
    const val CHANNEL_ID = "taskgo_task_alarms"

    fun createNotificationChannel(context: Context) {
        // Channels exist only from API 26; on older releases the builder's priority and vibration
        // settings take their place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "یادآوری وظایف TaskGo",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "اعلان‌های یادآوری کارها و وظایف برنامه‌ریزی شده"
                enableVibration(true)
                // Vibration pattern: wait 0 ms, vibrate 250 ms, pause 100 ms, vibrate 250 ms.
                vibrationPattern = longArrayOf(0, 250, 100, 250)
            }
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }
    }

    fun scheduleTaskAlarm(context: Context, taskId: Long, taskTitle: String, triggerAtMillis: Long, language: String = "FA") {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(context, TaskAlarmReceiver::class.java).apply {
            putExtra(EXTRA_TASK_TITLE, taskTitle)
            putExtra(EXTRA_TASK_ID, taskId)
            putExtra(EXTRA_LANGUAGE, language)
        }

        // Extras are not part of PendingIntent matching, so the request code keeps one alarm per
        // task. Scheduling the same task again replaces its alarm, and FLAG_UPDATE_CURRENT swaps
        // in the new title and language. toInt() keeps the low 32 bits, so ids that differ by a
        // multiple of 2^32 share an alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            taskId.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        try {
            // From API 31, exact alarms need the user's permission. Without it the alarm falls
            // back to an inexact one that the system may defer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerAtMillis,
                        pendingIntent
                    )
                } else {
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        triggerAtMillis,
                        pendingIntent
                    )
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerAtMillis,
                    pendingIntent
                )
            }
        } catch (e: SecurityException) {
            // If the exact call is refused anyway, an inexact alarm is still scheduled rather than
            // none.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent)
        }
    }

    fun cancelTaskAlarm(context: Context, taskId: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // No extras are needed: the match uses component and request code only, so this finds the
        // alarm set in scheduleTaskAlarm.
        val intent = Intent(context, TaskAlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            taskId.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
        )
        // FLAG_NO_CREATE returns null when no alarm is pending, so cancelling an unscheduled task
        // does nothing.
        pendingIntent?.let {
            alarmManager.cancel(it)
        }
    }

    fun showTaskNotification(context: Context, taskId: Long, taskTitle: String, language: String) {
        // Creating an existing channel again has no effect, so this is safe to repeat when the
        // receiver runs without the app having started.
        createNotificationChannel(context)

        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val title = if (language == "FA") "⏰ یادآوری کار" else "⏰ Task Reminder"

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle(title)
            .setContentText(taskTitle)
            .setStyle(NotificationCompat.BigTextStyle().bigText(taskTitle))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 250, 100, 250))
            .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // Reusing the task's id replaces an earlier reminder for the same task instead of stacking
        // a second one.
        notificationManager.notify(taskId.toInt(), builder.build())
    }
}
