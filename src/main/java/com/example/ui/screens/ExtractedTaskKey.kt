/*
 * Adapts a key function that takes an index and a task into one that takes only the index.
 */
package com.example.ui.screens

import com.example.data.TaskEntity

private class ExtractedTaskKey(
    private val key: (Int, TaskEntity) -> Any,
    private val items: List<TaskEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
