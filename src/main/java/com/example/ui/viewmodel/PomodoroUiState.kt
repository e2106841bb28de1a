/*
 * Immutable snapshot of a countdown timer's state, defaulting to stopped with 1500 of 1500 seconds
 * left.
 */
package com.example.ui.viewmodel

data class PomodoroUiState(
    val isRunning: Boolean = false,
    val isBreak: Boolean = false,
    val secondsRemaining: Int = 25 * 60,
    val totalSeconds: Int = 25 * 60,
    val activeTaskId: Long? = null,
    val completedSessions: Int = 0
)
