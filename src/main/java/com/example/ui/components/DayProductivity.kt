/*
 * Holds one day's name, an integer count and whether it is today.
 */
package com.example.ui.components

/**
 * Equality covers all three fields; isToday is false unless a caller sets it.
 */
data class DayProductivity(
    val dayName: String,
    val count: Int,
    val isToday: Boolean = false
)
