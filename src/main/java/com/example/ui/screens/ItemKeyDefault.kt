/*
 * Function object that returns null as the key for any item.
 */
package com.example.ui.screens

object ItemKeyDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
