/*
 * Provides three prebuilt composable lambdas, each drawing one Material icon with a fixed size,
 * tint and accessibility label, for passing into icon slots. Because they are vals in an object,
 * each lambda is created once and every caller receives the same instance on each recomposition.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.PomodoroColor

internal object GtdTaskItemLambdas {
    /**
     * Draws the play icon at 20 dp with the theme's pomodoro color; it takes no parameters, so any
     * click handling belongs to the enclosing button.
     */
    internal val pomodoroIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = "پومودورو",
            modifier = Modifier.size(20.dp),
            tint = PomodoroColor
        )
    }

    internal val editIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "ویرایش",
            modifier = Modifier.size(17.dp),
            tint = IndigoPrimary
        )
    }

    /**
     * Tint is read from MaterialTheme when the lambda runs, so it follows the active color scheme;
     * the 0.6 alpha dims the on-surface-variant color.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.DeleteOutline,
            contentDescription = "حذف",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
        )
    }
}
