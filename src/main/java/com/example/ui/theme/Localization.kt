/*
 * Holds the list of selectable languages and two lookups keyed by language code. getAppStrings
 * returns PersianStrings for FA and the shared English bundle for any other code. isLanguageRtl
 * looks up the code in the list and reads its RTL flag. Both lookups ignore case.
 */
package com.example.ui.theme

/**
 * The list is ordered by the natural string order of nameNative, not by code, so Latin-script
 * names sort before the Cyrillic and Arabic ones. Only AR and FA are flagged RTL.
 */
val ALL_SUPPORTED_LANGUAGES = listOf(
    SupportedLanguage("AR", "العربية", "🇸🇦", true),
    SupportedLanguage("BN", "বাংলা", "🇧🇩"),
    SupportedLanguage("DE", "Deutsch", "🇩🇪"),
    SupportedLanguage("EN", "English", "🇺🇸"),
    SupportedLanguage("ES", "Español", "🇪🇸"),
    SupportedLanguage("FA", "فارسی", "🇮🇷", true),
    SupportedLanguage("FR", "Français", "🇫🇷"),
    SupportedLanguage("HI", "हिन्दी", "🇮🇳"),
    SupportedLanguage("ID", "Bahasa Indonesia", "🇮🇩"),
    SupportedLanguage("IT", "Italiano", "🇮🇹"),
    SupportedLanguage("JA", "日本語", "🇯🇵"),
    SupportedLanguage("KO", "한국어", "🇰🇷"),
    SupportedLanguage("PL", "Polski", "🇵🇱"),
    SupportedLanguage("PT", "Português", "🇧🇷"),
    SupportedLanguage("RU", "Русский", "🇷🇺"),
    SupportedLanguage("TR", "Türkçe", "🇹🇷"),
    SupportedLanguage("ZH", "中文", "🇨🇳")
).sortedBy { it.nameNative }

/**
 * One AppStrings instance built from its default arguments and shared by every code other than FA.
 */
val DefaultEnglishStrings = AppStrings()

fun getAppStrings(languageCode: String): AppStrings {
    return when (languageCode.uppercase()) {
        "FA" -> PersianStrings
        // All other languages fall back to English strings
        else -> DefaultEnglishStrings
    }
}

fun isLanguageRtl(languageCode: String): Boolean {
    // For example, "fa" matches FA and returns true. An unknown code such as "xx" finds nothing,
    // so the safe call yields null and the == true check turns that into false.
    return ALL_SUPPORTED_LANGUAGES.find { it.code.equals(languageCode, ignoreCase = true) }?.isRtl == true
}
