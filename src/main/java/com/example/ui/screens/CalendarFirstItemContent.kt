package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.TaskEntity
import com.example.ui.components.TaskCard
import com.example.ui.viewmodel.PlannerViewModel

/**
 * Class: CalendarFirstItemContent
 * Role: Composes the task card for the corresponding list item.
 * Inputs: scope @ [LazyItemScope], index @ [Int]; Outputs: UI content.
 * Side effects: The card's toggle and delete actions call the ViewModel.
 */
class CalendarFirstItemContent(
    private val items: List<TaskEntity>,
    private val viewModel: PlannerViewModel
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, or this throws before anything is drawn.
        val task = items[index]
        // Only toggle and delete reach the ViewModel, each with this task; tap and edit do
        // nothing.
        TaskCard(
            task = task,
            onToggleComplete = { viewModel.toggleTaskComplete(task) },
            onClick = { },
            onDelete = { viewModel.deleteTask(task) },
            onEdit = { }
        )
    }
}
