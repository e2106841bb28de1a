/*
 * Function object that returns null for any item passed to it.
 */
package com.example.ui.screens

object ItemContentTypeDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
