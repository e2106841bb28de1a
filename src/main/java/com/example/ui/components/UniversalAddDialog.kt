package com.example.ui.components

import androidx.compose.runtime.Composable
import com.example.data.TaskEntity

// Placeholder so the app compiles; the real composable replaces this file.
@Composable
fun UniversalAddDialog(
    onDismiss: () -> Unit,
    onConfirm: (TaskEntity) -> Unit,
    onVoiceClick: () -> Unit,
    onManualFallbackClick: () -> Unit,
    calendarType: String,
    userTimeZone: String,
    language: String,
    customCategories: List<String>
) {
}
