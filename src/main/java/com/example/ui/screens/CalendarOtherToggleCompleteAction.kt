package com.example.ui.screens

import com.example.data.TaskEntity
import com.example.ui.viewmodel.PlannerViewModel

/**
 * Class: CalendarOtherToggleCompleteAction
 * Role: Toggles the completion status of a task.
 * Inputs: viewModel @ [PlannerViewModel], task @ [TaskEntity]; Outputs: Unit.
 * Side effects: Calls the ViewModel.
 */
internal class CalendarOtherToggleCompleteAction(
    private val viewModel: PlannerViewModel,
    private val task: TaskEntity
) : () -> Unit {
    override fun invoke() {
        // Every call passes the same task captured at construction, never a newer copy.
        viewModel.toggleTaskComplete(task)
    }
}
