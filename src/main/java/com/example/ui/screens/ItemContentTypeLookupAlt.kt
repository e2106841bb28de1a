/*
 * Maps a list index to a content type by passing that item to the supplied function.
 */
package com.example.ui.screens

class ItemContentTypeLookupAlt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? =
        contentType(items[index])

}
