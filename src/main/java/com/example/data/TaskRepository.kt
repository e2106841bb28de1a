/*
 * Wraps TaskDao for the rest of the app: three list streams are taken from the DAO once, at
 * construction, and the suspend methods pass inserts, updates and deletes straight through. Two
 * methods build a changed copy of a row so that the completion flag, the completion time and the
 * kanban status change together. A "DONE" status goes with isCompleted true and a fresh timestamp,
 * and any other status clears both. Reset clears the table and reseeds it inside one DAO
 * transaction.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class TaskRepository(private val taskDao: TaskDao) {
    val allTasks: Flow<List<TaskEntity>> = taskDao.getAllTasks()
    val pendingTasks: Flow<List<TaskEntity>> = taskDao.getPendingTasks()
    val completedTasks: Flow<List<TaskEntity>> = taskDao.getCompletedTasks()

    suspend fun getTaskById(id: Long): TaskEntity? {
        return taskDao.getTaskById(id)
    }

    suspend fun insertTask(task: TaskEntity): Long {
        return taskDao.insertTask(task)
    }

    suspend fun insertTasks(tasks: List<TaskEntity>): List<Long> {
        return taskDao.insertTasks(tasks)
    }

    suspend fun updateTask(task: TaskEntity) {
        taskDao.updateTask(task)
    }

    suspend fun deleteTask(task: TaskEntity) {
        taskDao.deleteTask(task)
    }

    suspend fun deleteTaskById(id: Long) {
        taskDao.deleteTaskById(id)
    }

    suspend fun toggleComplete(task: TaskEntity) {
        val isCompleting = !task.isCompleted
        val updatedTask = task.copy(
            isCompleted = isCompleting,
            completedAt = if (isCompleting) System.currentTimeMillis() else null,
            kanbanStatus = if (isCompleting) "DONE" else "TODO"
        )
        taskDao.updateTask(updatedTask)
    }

    /**
     * Only the exact, case-sensitive string "DONE" marks the task complete. Any other value clears
     * completedAt. Moving an already done task to "DONE" again overwrites its old timestamp.
     */
    suspend fun updateKanbanStatus(task: TaskEntity, newStatus: String) {
        val isCompleting = newStatus == "DONE"
        val updatedTask = task.copy(
            isCompleted = isCompleting,
            completedAt = if (isCompleting) System.currentTimeMillis() else null,
            kanbanStatus = newStatus
        )
        taskDao.updateTask(updatedTask)
    }

    suspend fun resetToDefaultTasks() {
        // Clearing first stops the defaults from piling up on top of existing rows. One
        // transaction, so the view model never sees the table empty and seeds it a second time.
        taskDao.inTransaction {
            taskDao.clearAllTasks()
            AppDatabase.populateInitialTasks(taskDao)
        }
    }

    /**
     * Unlike resetToDefaultTasks, this leaves the table empty and runs outside a transaction.
     */
    suspend fun clearAll() {
        taskDao.clearAllTasks()
    }

    companion object {
        fun getDefaultTasks(): List<TaskEntity> = AppDatabase.initialTasks()
    }
}
