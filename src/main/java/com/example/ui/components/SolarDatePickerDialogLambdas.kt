package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Both labels take a RowScope receiver, so they can only be invoked as Row content.
 */
internal object SolarDatePickerDialogLambdas {
    internal val cancelLabel: @Composable RowScope.() -> Unit = { Text(text = "انصراف") }

    internal val confirmLabel: @Composable RowScope.() -> Unit = { Text(text = "تایید") }
}
