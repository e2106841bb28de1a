package com.example.ui.screens

import com.example.data.TaskEntity
import java.time.Instant
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rule under Today's weekly trend: completions per day of the last seven, in the user's zone. */
class WeeklyProductivityTest {
    @Test
    fun weeklyTrendCountsCompletionsByDayInTheUserZoneOverTheLastSevenDays() {
        val today = LocalDate.of(2024, 3, 20)
        fun doneAt(instant: String) = TaskEntity(title = instant, isCompleted = true, completedAt = Instant.parse(instant).toEpochMilli())
        val tasks = listOf(
            doneAt("2024-03-19T21:00:00Z"), // 00:30 on the 20th in Tehran
            doneAt("2024-03-14T12:00:00Z"), // six days back: the first bar
            doneAt("2024-03-13T12:00:00Z"), // seven days back: outside the week
            TaskEntity(title = "open")
        )
        val week = weeklyProductivity(tasks, today, "Asia/Tehran", "GREGORIAN", "EN")
        assertEquals(listOf(1, 0, 0, 0, 0, 0, 1), week.map { it.count })
        assertEquals(listOf(false, false, false, false, false, false, true), week.map { it.isToday })
        assertEquals(listOf("THU", "WED"), listOf(week.first().dayName, week.last().dayName))
    }
}
