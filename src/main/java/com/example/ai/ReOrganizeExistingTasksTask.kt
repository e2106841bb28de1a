package com.example.ai

import android.util.Log
import com.example.data.TaskEntity
import com.example.util.DateUtils

/**
 * A single-purpose task that re-organizes active unfinished tasks using Gemini
 * (with heuristic fallback).
 *
 * @param tasks        The task list to re-organize; completed tasks are skipped.
 * @param customApiKey Optional user-provided Gemini API key.
 * @param service      AI planner service instance providing the core helper methods.
 */
class ReOrganizeExistingTasksTask(
    private val tasks: List<TaskEntity>,
    private val timeZoneId: String,
    private val customApiKey: String?,
    private val service: AiPlannerService,
) {
    suspend fun execute(): List<TaskEntity> {
        // Both paths see only unfinished tasks. If none remain, the result is an empty list.
        val activeOnly = tasks.filter { !it.isCompleted }
        if (activeOnly.isEmpty()) return emptyList()

        // Today is computed in the given zone, so past-date checks follow that zone's calendar
        // day.
        val today = DateUtils.getToday(timeZoneId)
        val todayIso = DateUtils.toIsoDateString(today)
        val effectiveApiKey = when {
            !customApiKey.isNullOrBlank() -> customApiKey.trim()
            else -> ""
        }

        if (effectiveApiKey.isNotBlank()) {
            try {
                val prompt = service.buildReorganizePrompt(activeOnly, todayIso)
                // The prompt built from activeOnly takes the place of free text, and no categories
                // are passed.
                val aiTasks = service.callGeminiApi(prompt, effectiveApiKey, emptyList())
                if (aiTasks.isNotEmpty()) {
                    // Gemini output is merged against activeOnly instead of being returned
                    // directly. An empty result or an exception falls back to the heuristic.
                    return service.mergeReorganizedTasks(activeOnly, aiTasks, todayIso)
                }
            } catch (e: Exception) {
                Log.w("AiPlannerService", "Gemini re-organization failed, falling back to heuristic: ${e.message}")
            }
        }

        return service.heuristicReorganize(activeOnly, todayIso)
    }
}
