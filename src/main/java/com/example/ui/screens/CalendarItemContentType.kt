/*
 * Turns an index into the content type the given function assigns that item.
 */
package com.example.ui.screens

class CalendarItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
