package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.theme.isLanguageRtl
import com.example.ui.theme.vazirmatnFontFamily
import com.example.ui.viewmodel.PlannerViewModel

class MainActivity : ComponentActivity() {

    /**
     * Scoped to the activity by viewModels(), so it outlives configuration changes; the same
     * instance is handed to PlannerApp.
     */
    private val viewModel: PlannerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // Collection pauses while the activity is below STARTED; each new theme or language
            // value recomposes this whole tree.
            val currentThemeMode by viewModel.themeMode.collectAsStateWithLifecycle()
            val currentLanguage by viewModel.appLanguage.collectAsStateWithLifecycle()

            // Determine if dark mode should be active based on theme settings.
            // Any other theme mode falls back to the device's system dark theme state.
            val darkTheme = when (currentThemeMode) {
                "LIGHT" -> false
                "DARK" -> true
                else -> isSystemInDarkTheme() // follow the device-level theme preference
            }

            val isRtl = isLanguageRtl(currentLanguage)

            MyApplicationTheme(
                darkTheme = darkTheme
            ) {
                // Apply Vazirmatn font globally only for RTL languages.
                // For LTR languages, keep the default font.
                val baseTypography = MaterialTheme.typography.bodyLarge
                // Only bodyLarge is changed, and it reaches content through LocalTextStyle; the
                // other typography styles keep their own font families.
                val finalTypography = if (isRtl) {
                    baseTypography.copy(fontFamily = vazirmatnFontFamily)
                } else {
                    baseTypography
                }

                // Direction follows the app language, not the device locale, so an RTL language
                // mirrors the layout even on an LTR device.
                CompositionLocalProvider(
                    androidx.compose.ui.platform.LocalLayoutDirection provides
                        if (isRtl) androidx.compose.ui.unit.LayoutDirection.Rtl else androidx.compose.ui.unit.LayoutDirection.Ltr,
                    androidx.compose.material3.LocalTextStyle provides finalTypography
                ) {
                    PlannerApp(viewModel = viewModel)
                }
            }
        }
    }
}
