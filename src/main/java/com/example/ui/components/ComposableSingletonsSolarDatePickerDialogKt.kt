package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Both labels take a RowScope receiver, so they can only be invoked as Row content.
 */
internal object `ComposableSingletons$SolarDatePickerDialogKt` {
    internal val `lambda$125425400`: @Composable RowScope.() -> Unit = { Text(text = "انصراف") }

    internal val `lambda$-1181462875`: @Composable RowScope.() -> Unit = { Text(text = "تایید") }
}
