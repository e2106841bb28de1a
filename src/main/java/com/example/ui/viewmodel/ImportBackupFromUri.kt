package com.example.ui.viewmodel

import android.content.Context
import android.net.Uri

import com.example.data.BackupManager
import com.example.data.TaskRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ── واردات از URI ──────────────
suspend fun PlannerViewModel.importBackupFromUri(
    context: Context,
    uri: Uri,
    onResult: (success: Boolean, message: String) -> Unit
) {
    // A null or blank read counts as a failure before any parsing. Nothing is written, and the
    // caller gets the error on the main thread.
    val jsonText = BackupManager.readJsonFromUri(context, uri)
    if (jsonText.isNullOrBlank()) {
        val message = strings.backupReadError
        _statusMessage.value = message
        withContext(Dispatchers.Main) { reportImportError(onResult, message) }
        return
    }
    val parsed = BackupManager.parseBackupJson(jsonText)
    parsed.fold(
        onSuccess = { backup ->
            if (backup.tasks.isNotEmpty()) {
                // اگر کارهای فعلی فقط همان کارهای نمونهٔ پیش‌فرض باشند، پیش از درج
                // کارهای پشتیبان همه پاک می‌شوند. در غیر این صورت کارهای پشتیبان به
                // کارهای موجود اضافه می‌شوند.
                val known = allTasks.value
                val defaultTitles = TaskRepository.getDefaultTasks().map { it.title }.toSet()
                // An empty task list never counts as fresh, so nothing is cleared. A single title
                // outside the default set keeps all current tasks.
                val isLegacyFreshBackup = known.isNotEmpty() && known.all { it.title in defaultTitles }
                if (isLegacyFreshBackup) {
                    // Clearing must come before insertion, or the imported tasks would be wiped
                    // too. One transaction, so the view model never sees the table empty and seeds it.
                    database.taskDao().inTransaction {
                        repository.clearAll()
                        repository.insertTasks(backup.tasks)
                    }
                } else {
                    // کارهایی که شناسهٔ تکراری دارند با شناسهٔ ۰ (شناسهٔ جدید) درج می‌شوند
                    // تا کارهای موجود کاربر بازنویسی نشوند.
                    val existingIds = known.map { it.id }.toSet()
                    val safeInsert = backup.tasks.map { t ->
                        if (t.id in existingIds) t.copy(id = 0L) else t
                    }
                    repository.insertTasks(safeInsert)
                }
                backup.tasks.forEach { addCategory(it.category) }
            }
            withContext(Dispatchers.Main) {
                // This also runs when the backup holds no tasks, so an empty backup still reports
                // completion.
                applyImportedBackup(backup, this@importBackupFromUri, onResult)
            }
        },
        onFailure = { error ->
            val message = strings.backupParseError(error.localizedMessage)
            _statusMessage.value = message
            withContext(Dispatchers.Main) { reportImportFailure(onResult, message) }
        }
    )
}
