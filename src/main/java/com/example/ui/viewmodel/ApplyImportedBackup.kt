/*
 * Applies a restored backup's optional settings to the view model, then publishes a success
 * message built from the backup's task count, triggers haptic feedback and passes true with that
 * message to the callback.
 */
package com.example.ui.viewmodel

import com.example.data.BackupResult

internal fun applyImportedBackup(
    backup: BackupResult,
    viewModel: PlannerViewModel,
    onResult: (Boolean, String) -> Unit
) {
    // Each backup field is nullable, and a null leaves the current setting unchanged, so a partial
    // backup only overrides what it contains.
    backup.themeMode?.let {
        viewModel.setThemeMode(it)
    }
    backup.appLanguage?.let {
        viewModel.setAppLanguage(it)
    }
    backup.pomodoroWorkMinutes?.let {
        viewModel.settings.pomodoroWorkMinutes = it
    }
    backup.pomodoroBreakMinutes?.let {
        viewModel.settings.pomodoroBreakMinutes = it
    }
    backup.aiEngine?.let {
        viewModel.settings.aiEngine = it
    }
    val msg = viewModel.strings.backupRestoredSuccess(backup.tasks.size)
    viewModel._statusMessage.value = msg
    viewModel.triggerHapticFeedback(100L)
    onResult(true, msg)
}
