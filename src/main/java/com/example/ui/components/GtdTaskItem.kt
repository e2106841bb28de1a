package com.example.ui.components

import androidx.compose.runtime.Composable
import com.example.data.TaskEntity

// Placeholder so the app compiles; the real composable replaces this file.
@Composable
fun GtdTaskItem(
    task: TaskEntity,
    onToggleComplete: () -> Unit,
    onStartPomodoro: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onStatusChange: (String) -> Unit
) {
}
