/*
 * Turns an index into the key the given function assigns that item.
 */
package com.example.ui.screens

class GtdItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return key(items[i])
    }
}
