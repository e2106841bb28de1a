/*
 * Orders tasks by a base comparator first, breaking ties by priorityScore descending because o2 is
 * compared before o1.
 */
package com.example.ai

import com.example.data.TaskEntity

class HeuristicPriorityComparator(private val base: Comparator<TaskEntity>) : Comparator<TaskEntity> {
    override fun compare(o1: TaskEntity, o2: TaskEntity): Int {
        val baseComp = base.compare(o1, o2)
        if (baseComp != 0) return baseComp
        return compareValues(
            o2.priorityScore,
            o1.priorityScore
        )
    }
}
