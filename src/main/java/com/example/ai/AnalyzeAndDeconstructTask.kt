package com.example.ai

import android.util.Log
import com.example.data.TaskEntity

/**
 * A single-purpose task that deconstructs natural language text into structured tasks
 * using the Gemini API, with an offline fallback via the Persian heuristic parser.
 *
 * @param rawText      User's free-text description of what they need to do.
 * @param customApiKey Optional user-provided Gemini API key. When null or blank, the Gemini call is skipped.
 * @param service      AI planner service instance providing the core helper methods.
 */
class AnalyzeAndDeconstructTask(
    private val rawText: String,
    private val customApiKey: String?,
    private val service: AiPlannerService,
    private val categories: List<String>,
) {
    suspend fun execute(): List<TaskEntity> {
        val trimmedText = rawText.trim()
        // Whitespace-only input yields no tasks and never reaches Gemini or the heuristic.
        if (trimmedText.isEmpty()) return emptyList()

        // A null, empty or whitespace-only key becomes "", which skips Gemini.
        val effectiveApiKey = when {
            !customApiKey.isNullOrBlank() -> customApiKey.trim()
            else -> ""
        }

        if (effectiveApiKey.isNotBlank()) {
            try {
                val aiTasks = service.callGeminiApi(trimmedText, effectiveApiKey, categories)
                // An empty Gemini result falls through to the heuristic, just like an exception
                // does.
                if (aiTasks.isNotEmpty()) return aiTasks
            } catch (e: Exception) {
                Log.w("AiPlannerService", "Gemini API call failed, falling back to smart heuristic: ${e.message}")
            }
        }

        return service.parseWithPersianHeuristic(trimmedText, categories)
    }
}
