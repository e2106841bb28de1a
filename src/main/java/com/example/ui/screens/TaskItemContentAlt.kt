/*
 * Renders one lazy-list row: it reads the item at the index as a task and shows it in a card whose
 * callbacks pass that task, or its id, to the view model.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.TaskEntity
import com.example.ui.components.TaskCard
import com.example.ui.viewmodel.PlannerViewModel

class TaskItemContentAlt(
    private val items: List<Any?>,
    private val viewModel: PlannerViewModel
) {

    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {

        // Any item at this index that is not a TaskEntity makes the cast throw.
        val task =
            items[index] as TaskEntity

        // Each lambda captures this row's task, so every action acts on the item that was drawn.
        TaskCard(
            task = task,
            onToggleComplete = {
                viewModel.toggleTaskComplete(task)
            },
            onStartPomodoro = {
                viewModel.startPomodoroForTask(task.id)
            },
            onDelete = {
                viewModel.deleteTaskWithUndo(task)
            },
            onEdit = {
                viewModel.setEditingTask(task)
            }
        )
    }

}
