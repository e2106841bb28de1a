package com.example.ui.screens

import androidx.compose.runtime.Composable
import com.example.data.TaskEntity
import com.example.ui.components.TaskCard
import com.example.ui.viewmodel.PlannerViewModel

/**
 * A task card joined to the view model as TaskItemContent joins it: tick, Pomodoro for this task,
 * edit through the shared edit dialog, and delete with an Undo snackbar.
 */
@Composable
fun TaskItem(task: TaskEntity, viewModel: PlannerViewModel) {
    TaskCard(
        task = task,
        onToggleComplete = { viewModel.toggleTaskComplete(task) },
        onStartPomodoro = { viewModel.startPomodoroForTask(task.id) },
        onDelete = { viewModel.deleteTaskWithUndo(task) },
        onEdit = { viewModel.setEditingTask(task) }
    )
}
