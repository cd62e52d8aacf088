/*
 * Bundles three strings (tag, label and flag) into one option that compares by value.
 */
package com.syroro

data class LangOption(val tag: String, val label: String, val flag: String)
