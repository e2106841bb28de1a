package com.example.ui.screens

import com.example.data.TaskEntity
import com.example.ui.viewmodel.PlannerViewModel

/**
 * Class: CalendarOtherDeleteAction
 * Role: Deletes a task.
 * Inputs: viewModel @ [PlannerViewModel], task @ [TaskEntity]; Outputs: Unit.
 * Side effects: Calls the ViewModel.
 */
internal class CalendarOtherDeleteAction(
    private val viewModel: PlannerViewModel,
    private val task: TaskEntity
) : () -> Unit {
    override fun invoke() {
        // Every call passes the same task captured at construction to deleteTask.
        viewModel.deleteTask(task)
    }
}
