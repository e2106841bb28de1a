/*
 * Holds fixed composable lambdas for icon and row slots in one object, so callers share the same
 * instances. None of them reads state, so each draws the same output on every call.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object PomodoroScreenLambdas {
    /**
     * The content description is written as Unicode escapes. Accessibility services read it aloud,
     * so change these escapes to change what is announced.
     */
    internal val switchModeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.SkipNext,
            contentDescription = "\u062a\u063a\u06cc\u06cc\u0631 \u062d\u0627\u0644\u062a \u062a\u0645\u0631\u06a9\u0632/\u0627\u0633\u062a\u0631\u0627\u062d\u062a"
        )
    }

    internal val resetIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "\u0634\u0631\u0648\u0639 \u0645\u062c\u062f\u062f"
        )
    }

    /**
     * Runs in a RowScope, so the check icon, the 6 dp gap and the text sit side by side. The icon
     * has a null description, which leaves the text as the only label that accessibility services
     * read.
     */
    internal val taskDoneContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.Check, contentDescription = null)
        Spacer(modifier = Modifier.width(6.dp))
        Text(text = "\u06a9\u0627\u0631 \u062a\u0645\u0648\u0645 \u0634\u062f! \u062a\u06cc\u06a9 \u0628\u0632\u0646 \u0648 \u0627\u0633\u062a\u0631\u0627\u062d\u062a \u06a9\u0646")
    }
}
