/*
 * Maps a list index to its item's content type; bad indexes throw.
 */
package com.syroro

class ItemContentTypeFunction(private val contentType: (Any) -> Any?, private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
