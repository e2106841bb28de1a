package com.example.ui.screens

import com.example.data.TaskEntity

/**
 * Class: CalendarFirstItemKey
 * Role: Exposes the stable key for a specific task in the list.
 * Inputs: key @ [(TaskEntity) -> Any], items @ [List<TaskEntity>]; Outputs: Stable key.
 * Side effects: None.
 */
class CalendarFirstItemKey(
    private val key: (TaskEntity) -> Any,
    private val items: List<TaskEntity>,
) : (Int) -> Any {
    /**
     * Index must lie within items or items[index] throws; Compose requires each returned key to be
     * unique in the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
