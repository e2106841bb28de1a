package com.example.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.example.R

// Material 3's default type scale; MyApplicationTheme hands it to MaterialTheme.
val Typography = androidx.compose.material3.Typography()

// The app's Persian typeface (res/font/vazirmatn).
val vazirmatnFontFamily = FontFamily(Font(R.font.vazirmatn))
