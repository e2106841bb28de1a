package com.example.ui.screens

// Default lazy-list item content type: none.
object CalendarItemKeyDefault : (Any?) -> Any? {
    /**
     * Ignores its argument and returns null for every item.
     */
    override fun invoke(it: Any?): Any? {
        return null
    }
}
