/*
 * Reinserts the task through the repository, then triggers haptic feedback; suspends, so call it
 * from a coroutine.
 */
package com.example.ui.viewmodel

import com.example.data.TaskEntity

internal suspend fun restoreDeletedTask(viewModel: PlannerViewModel, task: TaskEntity) {
    viewModel.repository.insertTask(task)
    viewModel.triggerHapticFeedback(40L)
}
