package com.syroro

/** Default content type for lazy list items: none. */
object NoContentType : Function1<Any, Any?> {
    /**
     * Every item maps to null, so all items share one content type.
     */
    override fun invoke(item: Any): Any? = null
}
