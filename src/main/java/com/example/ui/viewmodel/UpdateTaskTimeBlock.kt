/*
 * Moves a stored task into another time block and gives haptic feedback.
 */
package com.example.ui.viewmodel

import com.example.data.TaskEntity

suspend fun PlannerViewModel.updateTaskTimeBlock(task: TaskEntity, newBlock: String, executionTime: String? = null) {
    // A null executionTime keeps the task's current one.
    val updated = task.copy(
        timeBlock = newBlock,
        executionTime = executionTime ?: task.executionTime
    )
    repository.updateTask(updated)
    triggerHapticFeedback(30L)
}
