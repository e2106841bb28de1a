/*
 * Signals import failure to the callback as false plus the message, nothing else.
 */
package com.example.ui.viewmodel

internal fun reportImportFailure(onResult: (Boolean, String) -> Unit, errorMsg: String) {
    onResult(false, errorMsg)
}
