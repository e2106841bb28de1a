/*
 * Keeps composable slot lambdas in one object, so callers reuse the same instances instead of
 * writing new lambdas inline. Each field stands alone and needs no call order.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object GtdScreenLambdas {
    /**
     * Draws nothing, so a divider slot given this lambda shows no divider.
     */
    internal val emptyDivider: @Composable () -> Unit = {
    }

    /**
     * Ignores the tab positions it receives, so no indicator is drawn under any tab.
     */
    internal val emptyIndicator: @Composable (List<TabPosition>) -> Unit = { _: List<TabPosition> -> }

    /**
     * Leaves 80 dp of empty space after the last item of a lazy list.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(80.dp))
    }

    internal val addIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Add",
            tint = Color.White
        )
    }
}
