/*
 * Builds the app's Material 3 theme. MyApplicationTheme first picks a color scheme. It uses the
 * system's dynamic scheme when that is requested and the device runs Android 12 or newer.
 * Otherwise it uses one of the two fixed schemes built from the Color.kt constants. It then wraps
 * the content in MaterialTheme with Typography and sets a default text style that uses
 * vazirmatnFontFamily.
 */
package com.example.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Roles not passed here, such as onError, keep darkColorScheme's default values. Containers are
 * deep tones paired with pale on-colors.
 */
private val DarkColorScheme = darkColorScheme(
    // ── Core Brand ───────────────────────────────────────────
    primary = IndigoPrimary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFF312E81),
    onPrimaryContainer = Color(0xFFE0E7FF),

    // ── Secondary ────────────────────────────────────────────
    secondary = IndigoSecondary,
    onSecondary = Color.Black,
    secondaryContainer = Color(0xFF164E63),
    onSecondaryContainer = Color(0xFFCFFAFE),

    // ── Tertiary (Warnings & Status) ─────────────────────────
    tertiary = AmberWarning,
    onTertiary = Color.Black,

    // ── Background & Surface ─────────────────────────────────
    background = DarkBackground,
    onBackground = DarkOnSurface,
    surface = DarkSurface,
    onSurface = DarkOnSurface,
    surfaceVariant = DarkSurfaceVariant,
    onSurfaceVariant = DarkOnSurfaceVariant,

    // ── Error States ─────────────────────────────────────────
    error = RoseDanger,

    // ── Outlines ─────────────────────────────────────────────
    outline = Color(0xFF334155),
)

/**
 * Uses the same brand, secondary, tertiary and error colors as the dark scheme. The differences
 * are pale containers with dark on-colors and white content on secondary and tertiary.
 */
private val LightColorScheme = lightColorScheme(
    // ── Core Brand ───────────────────────────────────────────
    primary = IndigoPrimary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFEEF2FF),
    onPrimaryContainer = Color(0xFF312E81),

    // ── Secondary ────────────────────────────────────────────
    secondary = IndigoSecondary,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFE0F2FE),
    onSecondaryContainer = Color(0xFF0369A1),

    // ── Tertiary (Warnings & Status) ─────────────────────────
    tertiary = AmberWarning,
    onTertiary = Color.White,

    // ── Background & Surface ─────────────────────────────────
    background = LightBackground,
    onBackground = LightOnSurface,
    surface = LightSurface,
    onSurface = LightOnSurface,
    surfaceVariant = LightSurfaceVariant,
    onSurfaceVariant = LightOnSurfaceVariant,

    // ── Error States ─────────────────────────────────────────
    error = RoseDanger,

    // ── Outlines ─────────────────────────────────────────────
    outline = Color(0xFFCBD5E1),
)

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false, // Dynamic palette is only applied on Android 12+
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // The dynamic scheme functions need API 31 (S). On older devices dynamicColor is ignored:
        // for example, dynamicColor=true with darkTheme=true on API 30 falls through to
        // DarkColorScheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // The dynamic scheme functions take a Context to read the system colors, so it is
            // taken from the current composition.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    // Inside content, MaterialTheme.typography resolves to the Typography passed here. The copy
    // keeps bodyLarge's size and spacing and replaces only the font family. Text that uses
    // LocalTextStyle as its default gets this font, but text given an explicit style does not.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = {
            CompositionLocalProvider(
                LocalTextStyle provides MaterialTheme.typography.bodyLarge.copy(fontFamily = vazirmatnFontFamily),
                content = content
            )
        }
    )
}
