/*
 * Holds one shared composable lambda drawing the Material close icon at default size and tint,
 * labeled for accessibility.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object UniversalAddDialogLambdas {
    internal val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "Close")
    }
}
