/*
 * Renders the task at a list index as a GtdTaskItem, routing completion, pomodoro start, editing,
 * undoable deletion and status changes to the view model.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.TaskEntity
import com.example.ui.components.GtdTaskItem
import com.example.ui.viewmodel.PlannerViewModel

class GtdItemContent(private val items: List<Any?>, private val viewModel: PlannerViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Entries must be TaskEntity, or this cast throws.
        val task = items[i] as TaskEntity
        GtdTaskItem(task, { viewModel.toggleTaskComplete(task) }, { viewModel.startPomodoroForTask(task.id) }, { viewModel.setEditingTask(task) }, { viewModel.deleteTaskWithUndo(task) }) { newStatus -> viewModel.updateGtdStatus(task, newStatus) }
    }
}
