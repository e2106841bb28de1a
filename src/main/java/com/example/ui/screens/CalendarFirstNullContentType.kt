package com.example.ui.screens

/**
 * Class: CalendarFirstNullContentType
 * Role: Provides no grouping/type hint for the list items.
 * Inputs: -; Outputs: null.
 * Side effects: None.
 */
object CalendarFirstNullContentType : (Any?) -> Any? {
    /**
     * Returns null for every input, so all list items share one content type.
     */
    override fun invoke(input: Any?): Any? = null
}
