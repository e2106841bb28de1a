package com.example.ui.screens

import androidx.compose.runtime.Composable
import com.example.data.TaskEntity
import com.example.ui.viewmodel.PlannerViewModel

// Placeholder so the app compiles; the real composable replaces this file.
@Composable
fun GtdTaskItem(task: TaskEntity, viewModel: PlannerViewModel) {
}
