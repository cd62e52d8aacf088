/*
 * Maps a list index to its item's key via the given key function.
 */
package com.syroro

class ItemKeyFunction(private val key: (Any) -> Any, private val items: List<Any>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
