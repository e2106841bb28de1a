package com.example.ai

class HeuristicStartDateComparator(private val todayIso: String) : Comparator<com.example.data.TaskEntity> {
    override fun compare(o1: com.example.data.TaskEntity, o2: com.example.data.TaskEntity): Int {
        // ISO yyyy-MM-dd strings compare lexically in date order. A blank date never counts as
        // past.
        val a1 = o1.startDate.isNotBlank() && o1.startDate < todayIso
        val a2 = o2.startDate.isNotBlank() && o2.startDate < todayIso
        // Arguments are swapped so past-dated tasks sort first.
        return compareValues(a2, a1)
    }
}
