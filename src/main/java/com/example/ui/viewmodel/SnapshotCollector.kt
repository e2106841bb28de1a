/*
 * Acts as a flow collector that saves each non-empty emitted task list as an internal snapshot,
 * together with the current settings, through AutoBackupManager.
 */
package com.example.ui.viewmodel

import android.app.Application
import com.example.data.AutoBackupManager
import com.example.data.TaskEntity
import kotlinx.coroutines.flow.FlowCollector

internal class SnapshotCollector(private val viewModel: PlannerViewModel) : FlowCollector<List<TaskEntity>> {
    override suspend fun emit(value: List<TaskEntity>) {
        // Empty lists are skipped, so no snapshot is written when the list has no tasks.
        if (value.isNotEmpty()) {
            AutoBackupManager.saveInternalSnapshot(viewModel.getApplication<Application>(), value, viewModel.settings)
        }
    }
}
