/*
 * Typed properties over one private SharedPreferences file, with no cached state: each getter
 * reads its key on every access and falls back to a default when the key is absent. Each setter
 * writes through the KTX edit block, which applies asynchronously by default. The calendar and
 * time-zone defaults are worked out at read time, so they can change until a value is stored.
 */
package com.example.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.TimeZone

class UserSettings(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("vakhtyar_settings", Context.MODE_PRIVATE)

    /**
     * These strings are the stored identifiers, so renaming one leaves values saved under the old
     * key unread.
     */
    companion object {
        private const val KEY_APP_LANGUAGE = "app_language"
        private const val KEY_THEME_MODE = "theme_mode"
        private const val KEY_CALENDAR_TYPE = "calendar_type"
        private const val KEY_USER_TIMEZONE = "user_timezone"
        private const val KEY_AI_SORT_INTERVAL = "ai_sort_interval"
        private const val KEY_LAST_AI_SORT = "last_ai_sort_timestamp"
        private const val KEY_CUSTOM_API_KEY = "custom_gemini_api_key"
        private const val KEY_AI_ENGINE = "ai_engine"
        private const val KEY_POMODORO_WORK = "pomodoro_work_minutes"
        private const val KEY_POMODORO_BREAK = "pomodoro_break_minutes"
        private const val KEY_HAPTIC_FEEDBACK = "haptic_feedback"
        private const val KEY_IS_PRO = "is_pro_member"
        private const val KEY_USER_CATEGORIES = "user_categories"
    }

    var appLanguage: String
        get() = prefs.getString(KEY_APP_LANGUAGE, "EN") ?: "EN"
        set(value) = prefs.edit { putString(KEY_APP_LANGUAGE, value) }

    var themeMode: String
        get() = prefs.getString(KEY_THEME_MODE, "SYSTEM") ?: "SYSTEM"
        set(value) = prefs.edit { putString(KEY_THEME_MODE, value) }

    /**
     * If no calendar is stored, the default follows the current language. With "FA" a read yields
     * "SOLAR_HIJRI", and after switching to "EN" the same read yields "GREGORIAN". Once a value is
     * saved, the language no longer matters.
     */
    var calendarType: String
        get() = prefs.getString(KEY_CALENDAR_TYPE, if (appLanguage == "FA") "SOLAR_HIJRI" else "GREGORIAN") ?: "GREGORIAN"
        set(value) = prefs.edit { putString(KEY_CALENDAR_TYPE, value) }

    /**
     * Until a zone is saved, this returns the device's default zone ID on each read, so it shifts
     * when the device zone changes.
     */
    var userTimeZone: String
        get() = prefs.getString(KEY_USER_TIMEZONE, TimeZone.getDefault().id) ?: TimeZone.getDefault().id
        set(value) = prefs.edit { putString(KEY_USER_TIMEZONE, value) }

    var aiSortInterval: String
        get() = prefs.getString(KEY_AI_SORT_INTERVAL, "MIDNIGHT") ?: "MIDNIGHT"
        set(value) = prefs.edit { putString(KEY_AI_SORT_INTERVAL, value) }

    /**
     * Reads 0 until a sort time has been written, so a caller comparing it with the current time
     * sees a very large gap.
     */
    var lastAiSortTimestamp: Long
        get() = prefs.getLong(KEY_LAST_AI_SORT, 0L)
        set(value) = prefs.edit { putLong(KEY_LAST_AI_SORT, value) }

    /**
     * An empty string is the "not set" value, and callers have to test for it.
     */
    var customApiKey: String
        get() = prefs.getString(KEY_CUSTOM_API_KEY, "") ?: ""
        set(value) = prefs.edit { putString(KEY_CUSTOM_API_KEY, value) }

    var aiEngine: String
        get() = prefs.getString(KEY_AI_ENGINE, "GEMINI") ?: "GEMINI"
        set(value) = prefs.edit { putString(KEY_AI_ENGINE, value) }

    /**
     * Defaults are 25 work and 5 break minutes. Neither setter checks its range, so zero or
     * negative values are stored as given.
     */
    var pomodoroWorkMinutes: Int
        get() = prefs.getInt(KEY_POMODORO_WORK, 25)
        set(value) = prefs.edit { putInt(KEY_POMODORO_WORK, value) }

    var pomodoroBreakMinutes: Int
        get() = prefs.getInt(KEY_POMODORO_BREAK, 5)
        set(value) = prefs.edit { putInt(KEY_POMODORO_BREAK, value) }

    var hapticFeedbackEnabled: Boolean
        get() = prefs.getBoolean(KEY_HAPTIC_FEEDBACK, true)
        set(value) = prefs.edit { putBoolean(KEY_HAPTIC_FEEDBACK, value) }

    var isProMember: Boolean
        get() = prefs.getBoolean(KEY_IS_PRO, true)
        set(value) = prefs.edit { putBoolean(KEY_IS_PRO, value) }

    /**
     * The default is a fixed set of seven names, returned while nothing is stored. The setter
     * replaces the whole set. SharedPreferences requires that a set it returns not be modified, so
     * copy it, change the copy, then assign it back.
     */
    var categories: Set<String>
        get() = prefs.getStringSet(KEY_USER_CATEGORIES, setOf("کاری", "مالی", "خرید و منزل", "استارتاپ", "شخصی", "سلامت", "عمومی")) ?: setOf("کاری", "مالی", "خرید و منزل", "استارتاپ", "شخصی", "سلامت", "عمومی")
        set(value) = prefs.edit { putStringSet(KEY_USER_CATEGORIES, value) }
}
