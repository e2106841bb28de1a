package com.example.ui.screens

import com.example.data.TaskEntity

private class ExtractedTaskContentType(
    private val items: List<TaskEntity>
) : (Int) -> Any? {
    // Default content type: the item is read, but no type is given
    override fun invoke(index: Int): Any? {
        items[index]
        // Returns null for every index, so all items share one content type.
        return null
    }
}
