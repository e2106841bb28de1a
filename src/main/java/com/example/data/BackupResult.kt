/*
 * Bundles task rows with nullable settings values, a backup date text and a version number.
 */
package com.example.data

data class BackupResult(
    val tasks: List<TaskEntity>,
    val themeMode: String?,
    val appLanguage: String?,
    val pomodoroWorkMinutes: Int?,
    val pomodoroBreakMinutes: Int?,
    val aiEngine: String?,
    val backupDate: String,
    val version: Int
)
