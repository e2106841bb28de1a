package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.data.TaskEntity
import com.example.ui.viewmodel.PlannerViewModel

// Placeholder so the app compiles; the real composable replaces this file.
@Composable
fun HomeScreen(viewModel: PlannerViewModel, allTasks: List<TaskEntity>, onRecordClick: () -> Unit, modifier: Modifier = Modifier) {
}
