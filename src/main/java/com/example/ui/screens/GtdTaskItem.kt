package com.example.ui.screens

import androidx.compose.runtime.Composable
import com.example.data.TaskEntity
import com.example.ui.viewmodel.PlannerViewModel

/**
 * The GTD row joined to the view model as GtdItemContent joins it; a chosen list goes to
 * updateGtdStatus for this task.
 */
@Composable
fun GtdTaskItem(task: TaskEntity, viewModel: PlannerViewModel) {
    com.example.ui.components.GtdTaskItem(
        task = task,
        onToggleComplete = { viewModel.toggleTaskComplete(task) },
        onStartPomodoro = { viewModel.startPomodoroForTask(task.id) },
        onEdit = { viewModel.setEditingTask(task) },
        onDelete = { viewModel.deleteTaskWithUndo(task) },
        onStatusChange = { newStatus -> viewModel.updateGtdStatus(task, newStatus) }
    )
}
