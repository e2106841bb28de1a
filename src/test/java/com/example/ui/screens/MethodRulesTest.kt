/*
 * Plain JUnit checks of two rules, with no activity or Robolectric. The first is which time block
 * TaskEntity.effectiveTimeBlock reports from its start time, execution time and stored block. The
 * second is how AiPlannerService.reOrganizeExistingTasks orders, dates, scores and flags a list of
 * tasks.
 */
package com.example.ui.screens

import com.example.ai.AiPlannerService
import com.example.data.TaskEntity
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the time-blocking view and the no-key AI sort rest on. */
class MethodRulesTest {
    @Test
    fun effectiveTimeBlockReadsTheStartHourBeforeTheStoredBlock() {
        // Every case starts from a stored block of BLOCK_6_12 unless it names one.
        fun block(start: String = "", exec: String = "", stored: String = "BLOCK_6_12") =
            TaskEntity(title = "t", startTime = start, executionTime = exec, timeBlock = stored).effectiveTimeBlock
        // Worked cases: 13:15 falls in 12–18; a start of 09:00 wins over an execution time of
        // 22:00; an execution time of 19:00 wins over a stored MORNING; "24" maps to BLOCK_0_6.
        // Stored names in lower and upper case both map.
        assertEquals("BLOCK_12_18", block(start = "13:15"))
        assertEquals("BLOCK_6_12", block(start = "09:00", exec = "22:00"))
        assertEquals("BLOCK_18_24", block(exec = "19:00", stored = "MORNING"))
        assertEquals("BLOCK_0_6", block(start = "24"))
        assertEquals("BLOCK_18_24", block(stored = "evening"))
        assertEquals("BLOCK_0_6", block(stored = "NIGHT"))
        assertEquals("BLOCK_6_12", block(stored = "lunch"))
    }

    @Test
    fun heuristicSortDatesOverdueTodayRaisesItAndPicksOneFrog() = runBlocking {
        // A UTC date, matching the "UTC" zone handed to the service, so the expected dates line
        // up.
        val today = LocalDate.now(ZoneId.of("UTC"))
        val overdue = TaskEntity(id = 1, title = "overdue", startDate = today.minusDays(2).toString(), priorityScore = 90, estimatedMinutes = 30)
        val oldFrog = TaskEntity(id = 2, title = "old frog", isFrog = true, startDate = today.plusDays(1).toString(), priorityScore = 95, estimatedMinutes = 60)
        val quick = TaskEntity(id = 3, title = "quick", priorityScore = 99, estimatedMinutes = 2)

        val sorted = AiPlannerService().reOrganizeExistingTasks(listOf(oldFrog, quick, overdue), "UTC", "")

        // Overdue sorts at 90 + 15; a quick task is never the frog.
        assertEquals(listOf(1L, 3L, 2L), sorted.map { it.id })
        // The overdue and undated tasks land on today, and the old frog keeps tomorrow. The
        // overdue task's score is expected as 100, not 105, and the frog flag moves to it from the
        // old frog.
        assertEquals(listOf(today.toString(), today.toString(), today.plusDays(1).toString()), sorted.map { it.startDate })
        assertEquals(listOf(100, 99, 95), sorted.map { it.priorityScore })
        assertEquals(listOf(true, false, false), sorted.map { it.isFrog })
    }
}
