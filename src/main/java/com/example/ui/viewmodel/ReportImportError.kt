/*
 * Reports a failed import by passing false with the given message to the callback.
 */
package com.example.ui.viewmodel

internal fun reportImportError(onResult: (Boolean, String) -> Unit, errorMsg: String) {
    onResult(false, errorMsg)
}
