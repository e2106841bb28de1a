/*
 * Immutable description of one selectable language, left-to-right unless isRtl is set.
 */
package com.example.ui.theme

data class SupportedLanguage(
    val code: String,
    val nameNative: String,
    val flagEmoji: String,
    val isRtl: Boolean = false
)
