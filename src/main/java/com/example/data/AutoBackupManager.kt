package com.example.data

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object AutoBackupManager {
    private const val TAG = "AutoBackupManager"
    private const val SNAPSHOT_FILE_NAME = "vakhtyar_auto_snapshot.json"
    private const val SNAPSHOT_BAK_FILE_NAME = "vakhtyar_auto_snapshot.json.bak"
    private const val DB_NAME = "vakhtyar_planner_db"

    /**
     * Saves an internal JSON snapshot of the current tasks and settings.
     * The existing snapshot is moved to a .bak file before being replaced.
     */
    fun saveInternalSnapshot(context: Context, tasks: List<TaskEntity>, settings: UserSettings?) {
        // An empty list returns early, so it never overwrites the last snapshot.
        if (tasks.isEmpty()) return
        try {
            val json = if (settings != null) {
                BackupManager.createBackupJson(tasks, settings)
            } else {
                // With no settings supplied, a fresh UserSettings built from the context is
                // serialised instead.
                BackupManager.createBackupJson(tasks, UserSettings(context))
            }

            val snapshotFile = File(context.filesDir, SNAPSHOT_FILE_NAME)
            val backupFile = File(context.filesDir, SNAPSHOT_BAK_FILE_NAME)
            // The temp file sits in the same directory, so the later rename stays on one
            // filesystem.
            val tempFile = File(context.filesDir, "$SNAPSHOT_FILE_NAME.tmp")

            // 1. Write to temp file first
            tempFile.writeText(json, Charsets.UTF_8)

            // 2. Backup existing snapshot to bak file
            if (snapshotFile.exists()) {
                // The old .bak is deleted first so the current snapshot can take its name.
                // Afterwards .bak holds the previous save.
                if (backupFile.exists()) {
                    backupFile.delete()
                }
                snapshotFile.renameTo(backupFile)
            }

            // 3. Rename temp file to main snapshot file
            tempFile.renameTo(snapshotFile)
            Log.d(TAG, "Successfully saved internal snapshot with ${tasks.size} tasks")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save internal snapshot: ${e.message}", e)
        }
    }

    /**
     * Loads the internal JSON snapshot if it exists and is valid.
     */
    fun loadInternalSnapshot(context: Context): BackupResult? {
        val snapshotFile = File(context.filesDir, SNAPSHOT_FILE_NAME)
        val backupFile = File(context.filesDir, SNAPSHOT_BAK_FILE_NAME)

        // Try primary snapshot first
        if (snapshotFile.exists() && snapshotFile.length() > 0) {
            try {
                val json = snapshotFile.readText(Charsets.UTF_8)
                val result = BackupManager.parseBackupJson(json).getOrNull()
                // An empty primary snapshot counts as unusable and falls through to .bak. The .bak
                // is accepted even with no tasks.
                if (result != null && !result.tasks.isNullOrEmpty()) {
                    return result
                }
            } catch (e: Exception) {
                Log.w(TAG, "Failed reading primary snapshot, trying backup: ${e.message}")
            }
        }

        // Fallback to bak file
        if (backupFile.exists() && backupFile.length() > 0) {
            try {
                val json = backupFile.readText(Charsets.UTF_8)
                val result = BackupManager.parseBackupJson(json).getOrNull()
                if (result != null) {
                    return result
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed reading backup snapshot: ${e.message}")
            }
        }

        return null
    }

    /**
     * Performs a binary disk backup of the SQLite database and its WAL file.
     */
    fun backupDatabaseFiles(context: Context) {
        try {
            val dbFile = context.getDatabasePath(DB_NAME)
            // A missing or zero-length database is not copied, so an empty file never replaces an
            // existing .bak.
            if (dbFile.exists() && dbFile.length() > 0) {
                // Backup main db
                val bakDbFile = File(dbFile.parentFile, "$DB_NAME.bak")
                copyFile(dbFile, bakDbFile)

                // Backup wal if exists
                val walFile = File(dbFile.parentFile, "$DB_NAME-wal")
                // Only the main file and a non-empty WAL are copied. A WAL that is empty or
                // missing removes any older WAL backup, so it is never paired with this one.
                val bakWalFile = File(dbFile.parentFile, "$DB_NAME-wal.bak")
                if (walFile.exists() && walFile.length() > 0) {
                    copyFile(walFile, bakWalFile)
                } else {
                    bakWalFile.delete()
                }
                Log.d(TAG, "Database files backed up successfully before Room init")
            }
        } catch (e: Exception) {
            Log.w(TAG, "Database binary backup skipped or failed: ${e.message}")
        }
    }

    /**
     * Restores the SQLite database files directly from physical binary backups.
     */
    fun restoreDatabaseFiles(context: Context): Boolean {
        try {
            val dbFile = context.getDatabasePath(DB_NAME)
            val bakDbFile = File(dbFile.parentFile, "$DB_NAME.bak")

            // The database is restored only from a non-empty .bak. true means the files were
            // copied back.
            if (bakDbFile.exists() && bakDbFile.length() > 0) {
                // Restore main db
                copyFile(bakDbFile, dbFile)

                // Restore wal if exists
                val bakWalFile = File(dbFile.parentFile, "$DB_NAME-wal.bak")
                val walFile = File(dbFile.parentFile, "$DB_NAME-wal")
                // Without a WAL backup, the current WAL is removed so it is not replayed onto the
                // restored file.
                if (bakWalFile.exists()) {
                    copyFile(bakWalFile, walFile)
                } else {
                    walFile.delete()
                }
                Log.i(TAG, "Restored database from binary backup file")
                return true
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed restoring database files: ${e.message}", e)
        }
        return false
    }

    private fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { input ->
            FileOutputStream(dst).use { output ->
                val buffer = ByteArray(8192)
                var read: Int
                // read returns -1 at end of stream, which ends the loop. FileOutputStream
                // truncates dst, so the copy replaces the old contents entirely.
                while (input.read(buffer).also { read = it } > 0) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            }
        }
    }
}
