/*
 * Orders tasks by a base comparator first, breaking ties by estimatedMinutes ascending, so shorter
 * tasks come first.
 */
package com.example.ai

import com.example.data.TaskEntity

class HeuristicEstimatedMinutesComparator(private val base: Comparator<TaskEntity>) : Comparator<TaskEntity> {
    override fun compare(o1: TaskEntity, o2: TaskEntity): Int {
        val baseComp = base.compare(o1, o2)
        if (baseComp != 0) return baseComp
        return compareValues(o1.estimatedMinutes, o2.estimatedMinutes)
    }
}
