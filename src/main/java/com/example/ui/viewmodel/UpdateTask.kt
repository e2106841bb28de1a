package com.example.ui.viewmodel

import com.example.data.TaskEntity

suspend fun PlannerViewModel.updateTask(task: TaskEntity) {
    if (task.id == 0L) {
        // Unsaved extracted task: update the matching entry in the local list.
        _extractedTasks.value = _extractedTasks.value.map {
            if (it == _editingTask.value) task else it
        }
    } else {
        repository.updateTask(task)
        scheduleReminder(task)
    }
    addCategory(task.category)
    _editingTask.value = null
    _statusMessage.value = strings.taskChangesSaved(task.title)
    triggerHapticFeedback(40L)
}
