package com.example.ui.components

import androidx.compose.runtime.Composable
import com.example.data.TaskEntity

// Placeholder so the app compiles; the real composable replaces this file.
@Composable
fun TaskCard(
    task: TaskEntity,
    onToggleComplete: () -> Unit,
    onStartPomodoro: () -> Unit = {},
    onClick: () -> Unit = {},
    onDelete: () -> Unit = {},
    onEdit: () -> Unit = {},
    onLongClick: () -> Unit = {}
) {
}
