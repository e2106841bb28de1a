/*
 * A message with an optional label and a callback to run when that action is chosen.
 */
package com.example.ui.viewmodel

data class SnackbarAction(
    val message: String,
    val actionLabel: String? = null,
    val onAction: (() -> Unit)? = null
)
