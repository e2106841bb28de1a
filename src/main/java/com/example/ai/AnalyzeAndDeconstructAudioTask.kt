package com.example.ai

import com.example.data.TaskEntity
import java.io.File

/**
 * A single-purpose task that deconstructs an audio file into structured tasks
 * using the Gemini API.
 *
 * @param customApiKey Optional user-provided Gemini API key.
 * @param service      AI planner service instance providing the core helper methods.
 * @param audioFile    Audio file containing the user's spoken description.
 */
class AnalyzeAndDeconstructAudioTask(
    private val customApiKey: String?,
    private val service: AiPlannerService,
    private val audioFile: File,
    private val categories: List<String>,
) {
    suspend fun execute(): List<TaskEntity> {
        val effectiveApiKey = when {
            !customApiKey.isNullOrBlank() -> customApiKey.trim()
            else -> ""
        }

        // With no key this returns an empty list, which looks the same as Gemini finding no tasks.
        // Audio has no heuristic fallback.
        if (effectiveApiKey.isBlank()) {
            return emptyList() // Signal that no API key is configured
        }

        try {
            return service.callGeminiApiAudio(audioFile, effectiveApiKey, categories)
        } catch (e: Exception) {
            // Only the message is kept. The original exception type and stack trace are lost.
            throw Exception(e.message)
        }
    }
}
