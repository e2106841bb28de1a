/*
 * Renders the task at a given list index as a TaskCard whose callbacks toggle completion or open
 * editing through the view model.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.data.TaskEntity
import com.example.ui.components.TaskCard
import com.example.ui.viewmodel.PlannerViewModel

class CalendarItemContent(private val items: List<Any?>, private val viewModel: PlannerViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Every entry must be a TaskEntity, or this cast throws.
        val task = items[i] as TaskEntity
        TaskCard(task, { viewModel.toggleTaskComplete(task) }, { }, { viewModel.setEditingTask(task) }, onLongClick = { })
    }
}
