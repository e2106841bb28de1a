/*
 * Puts tasks with a non-blank startDate earlier than todayIso first: the booleans are compared in
 * reverse, so true sorts ahead, and all other tasks tie.
 */
package com.example.ai

import com.example.data.TaskEntity

class HeuristicStartDateComparator(private val todayIso: String) : Comparator<TaskEntity> {
    override fun compare(o1: TaskEntity, o2: TaskEntity): Int {
        val a1 = o1.startDate.isNotBlank() && o1.startDate < todayIso
        val a2 = o2.startDate.isNotBlank() && o2.startDate < todayIso
        return compareValues(a2, a1)
    }
}
