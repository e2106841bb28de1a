package com.example.data

data class TaskEntity(
    val id: Long = 0,
    val title: String,
    val description: String = "",
    val category: String = "عمومی",
    val estimatedMinutes: Int = 15, // تخمین زمان انجام (برای تکنیک دو دقیقه‌ای)
    val isCompleted: Boolean = false,
    val completedAt: Long? = null,   // زمان انجام تسک
    val isFrog: Boolean = false,
    val eisenhowerQuadrant: String = "Q2",
    val isHighLeverage: Boolean = false,   // تفکر لوریج (Leverage thinking)
    val gtdStatus: String = "NEXT_ACTION",
    val kanbanStatus: String = "TODO",
    val timeBlock: String = "BLOCK_6_12",
    val executionTime: String = "",        // ساعت دقیق انجام کار
    val dueDate: String = "",              // تاریخ سررسید
    val startDate: String = "",            // تاریخ شروع
    val startTime: String = "",            // زمان شروع (HH:mm)
    val aiReasoning: String = "",
    val priorityScore: Int = 50,
    val createdAt: Long = System.currentTimeMillis(),
    val repeatType: String = "NONE",
    val repeatDays: String = "",
    val isHabit: Boolean = false,
    val habitStreak: Int = 0
) {
    // زمان شروع، و اگر خالی باشد ساعت انجام کار
    val effectiveStartTime: String
        get() = startTime.ifBlank { executionTime }

    // محاسبه خودکار بلاک زمانی بر اساس زمان شروع دقیق (استارت تایم)
    val effectiveTimeBlock: String
        get() {
            val time = effectiveStartTime.trim()
            if (time.isNotBlank()) {
                // Only the part before the first colon (ASCII or full-width) or space is read,
                // with non-digits dropped, so "09:30" gives 9 and "h7 pm" gives 7.
                val hour = time.split(":", "：", " ").firstOrNull()?.filter { it.isDigit() }?.toIntOrNull()
                if (hour != null) {
                    // Hours of 24 or more wrap around, so "24" falls in BLOCK_0_6 and "30" in
                    // BLOCK_6_12.
                    return when (hour % 24) {
                        in 0..5 -> "BLOCK_0_6"
                        in 6..11 -> "BLOCK_6_12"
                        in 12..17 -> "BLOCK_12_18"
                        else -> "BLOCK_18_24"
                    }
                }
            }
            // Used only when no hour can be read. Stored names are matched case-insensitively, and
            // any unknown value becomes BLOCK_6_12.
            return when (timeBlock.uppercase()) {
                "NIGHT", "MIDNIGHT", "BLOCK_0_6" -> "BLOCK_0_6"
                "MORNING", "BLOCK_6_12" -> "BLOCK_6_12"
                "AFTERNOON", "NOON", "BLOCK_12_18" -> "BLOCK_12_18"
                "EVENING", "BLOCK_18_24" -> "BLOCK_18_24"
                else -> "BLOCK_6_12"
            }
        }

    // قانون دو دقیقه‌ای
    val isTwoMinuteQuickTask: Boolean
        get() = estimatedMinutes <= 2 && !isCompleted
}
