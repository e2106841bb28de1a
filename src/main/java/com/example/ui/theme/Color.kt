/*
 * Fully opaque ARGB color constants: brand and status colors, separate light and dark surface
 * palettes, and per-feature accent colors. Theme.kt builds its two Material color schemes from the
 * brand, status and palette values.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// ─── Core Brand Colors ──────────────────────────────────────────────
val IndigoPrimary = Color(0xFF4F46E5)
/**
 * Each literal is 0xAARRGGBB, and every color here starts with FF, so all are fully opaque.
 */
val IndigoPrimaryVariant = Color(0xFF4338CA)
val IndigoSecondary = Color(0xFF06B6D4)
val EmeraldGreen = Color(0xFF10B981)          // Success / positive
val AmberWarning = Color(0xFFF59E0B)          // Warning
val RoseDanger = Color(0xFFEF4444)            // Error / danger
val VioletPurple = Color(0xFF8B5CF6)

// ─── Light Palette ──────────────────────────────────────────────────
val LightBackground = Color(0xFFF8FAFC)
val LightSurface = Color(0xFFFFFFFF)          // Pure white
val LightSurfaceVariant = Color(0xFFF1F5F9)
val LightOnSurface = Color(0xFF0F172A)
val LightOnSurfaceVariant = Color(0xFF475569)

// ─── Dark Palette ───────────────────────────────────────────────────
val DarkBackground = Color(0xFF090D16)
val DarkSurface = Color(0xFF131B2E)
val DarkSurfaceVariant = Color(0xFF1E293B)
/**
 * This is the same value as LightBackground, so dark-theme text takes the light theme's background
 * tone.
 */
val DarkOnSurface = Color(0xFFF8FAFC)
val DarkOnSurfaceVariant = Color(0xFF94A3B8)

// ─── Feature-Specific Accent Colors ─────────────────────────────────
val GtdColor = Color(0xFF0EA5E9)
val PomodoroColor = Color(0xFFE11D48)
/**
 * EisenhowerColor and VioletPurple share one value, as do FrogColor and EmeraldGreen, so changing
 * one of a pair does not change the other.
 */
val EisenhowerColor = Color(0xFF8B5CF6)
val FrogColor = Color(0xFF10B981)
val KanbanColor = Color(0xFFF59E0B)
val TimeBlockColor = Color(0xFF6366F1)
val ParetoColor = Color(0xFFD946EF)
