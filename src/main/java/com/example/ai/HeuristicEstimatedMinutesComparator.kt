package com.example.ai

class HeuristicEstimatedMinutesComparator(private val base: Comparator<com.example.data.TaskEntity>) : Comparator<com.example.data.TaskEntity> {
    override fun compare(o1: com.example.data.TaskEntity, o2: com.example.data.TaskEntity): Int {
        val baseComp = base.compare(o1, o2)
        // Only ties under the base ordering reach here. Shorter estimates then come first.
        if (baseComp != 0) return baseComp
        return compareValues(o1.estimatedMinutes, o2.estimatedMinutes)
    }
}
