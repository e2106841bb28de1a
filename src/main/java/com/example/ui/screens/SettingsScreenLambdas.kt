/*
 * Groups fixed composable lambdas for slot parameters: a placeholder text, a badge label, a spacer
 * for the end of a lazy list and two icons. All of them live in one object, so each call site
 * reuses the same instance instead of building a new lambda.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object SettingsScreenLambdas {
    /**
     * Shows only a sample prefix as hint text and holds no real value.
     */
    internal val apiKeyPlaceholder: @Composable () -> Unit = {
        Text(text = "AIzaSy...")
    }

    /**
     * Draws bold white text with its own padding and no background of its own.
     */
    internal val proBadge: @Composable () -> Unit = {
        Text(
            text = "Pro",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }

    /**
     * Leaves 80 dp after the last lazy list item, the same height as the spacer in
     * GtdScreenLambdas.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(80.dp))
    }

    /**
     * Has a null content description, so accessibility services do not announce it as an image.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Search, contentDescription = null)
    }

    /**
     * Like the search icon, it has no content description.
     */
    internal val clearIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Clear, contentDescription = null)
    }
}
