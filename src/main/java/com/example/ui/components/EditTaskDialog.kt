package com.example.ui.components

import androidx.compose.runtime.Composable
import com.example.data.TaskEntity

// Placeholder so the app compiles; the real composable replaces this file.
@Composable
fun EditTaskDialog(
    task: TaskEntity,
    categories: List<String>,
    onDismiss: () -> Unit,
    onConfirm: (TaskEntity) -> Unit
) {
}
