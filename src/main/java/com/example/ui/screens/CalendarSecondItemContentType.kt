package com.example.ui.screens

import com.example.data.TaskEntity

/**
 * Class: CalendarSecondItemContentType
 * Role: Exposes the type hint for a specific task in the list.
 * Inputs: contentType @ [(TaskEntity) -> Any?], items @ [List<TaskEntity>]; Outputs: Content type hint.
 * Side effects: None.
 */
class CalendarSecondItemContentType(
    private val contentType: (TaskEntity) -> Any?,
    private val items: List<TaskEntity>,
) : (Int) -> Any? {
    /**
     * Index must lie within items or items[index] throws; a null result leaves the item without a
     * content type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
