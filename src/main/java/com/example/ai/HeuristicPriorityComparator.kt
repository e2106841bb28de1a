package com.example.ai

class HeuristicPriorityComparator(private val base: Comparator<com.example.data.TaskEntity>) : Comparator<com.example.data.TaskEntity> {
    override fun compare(o1: com.example.data.TaskEntity, o2: com.example.data.TaskEntity): Int {
        val baseComp = base.compare(o1, o2)
        if (baseComp != 0) return baseComp
        // o2 comes before o1, so a higher priorityScore sorts first among base-order ties.
        return compareValues(
            o2.priorityScore,
            o1.priorityScore
        )
    }
}
