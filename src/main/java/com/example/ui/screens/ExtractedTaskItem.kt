/*
 * Draws the task at one index of a lazy list as a suggested-task card, where delete removes the
 * task by position and edit opens that task for editing.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.example.data.TaskEntity
import com.example.ui.viewmodel.PlannerViewModel

@Composable
internal fun LazyItemScope.ExtractedTaskItem(items: List<TaskEntity>, index: Int, viewModel: PlannerViewModel) {
    val task = items[index]
    // Each callback is remembered with its own keys, so recomposition reuses it until the view
    // model, index or task changes.
    SuggestedTaskCard(
        task = task,
        onDelete = remember(viewModel, index) { { viewModel.removeExtractedTaskAt(index) } },
        onEdit = remember(viewModel, task) { { viewModel.setEditingTask(task) } },
        modifier = Modifier.testTag("extracted_task_item_$index")
    )
}
