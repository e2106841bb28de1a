/*
 * Converts between Gregorian and Solar Hijri dates, and builds display labels, ISO strings and
 * date lists around them. gregorianToSolar computes a Solar date arithmetically, and
 * solarToGregorian inverts it by stepping a Gregorian guess and re-running gregorianToSolar, so
 * the two must stay consistent. The formatting helpers compare calendarType with "SOLAR_HIJRI" and
 * language with "FA", and any other value takes the Gregorian or English branch. The zone and
 * parsing helpers never throw: a bad zone id falls back to the system default zone, and a bad date
 * string falls back to today or false.
 */
package com.example.util

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Utility for Gregorian-to-Solar-Hijri conversion and date/time helpers.
 */
object DateUtils {

    /**
     * Year, month and day are not range-checked. toString pads with Locale.US, so (1403, 1, 5)
     * prints as 1403/01/05.
     */
    data class SolarDate(val year: Int, val month: Int, val day: Int) {
        override fun toString(): String {
            return String.format(Locale.US, "%04d/%02d/%02d", year, month, day)
        }
    }

    // ---------------------------------------------------------------
    // Gregorian ↔ Solar conversion (algorithmic, no library needed)
    // ---------------------------------------------------------------

    fun gregorianToSolar(date: LocalDate): SolarDate {
        val gy = date.year
        val gm = date.monthValue
        val gd = date.dayOfMonth

        // Month lengths are indexed from 1, with February fixed at 28; the leap day enters only
        // through the gy2 terms below.
        val gdm = intArrayOf(0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
        val solarMonthDays = intArrayOf(0, 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29)
        // From March on, the next year feeds the leap-year counting terms, so a leap year's
        // February 29 is counted once it has passed.
        val gy2 = if (gm > 2) gy + 1 else gy
        // Builds one running day count from the year, the leap-year counts and the day of month;
        // the loop then adds the full Gregorian months already passed.
        var days = 355666 + 365 * gy + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400) + gd
        for (i in 1 until gm) {
            days += gdm[i]
        }

        // Peels the count into blocks: each 12053 days adds 33 years and each 1461 days adds 4,
        // leaving an offset inside a four-year block.
        var sy = -1595 + 33 * (days / 12053)
        days %= 12053
        sy += 4 * (days / 1461)
        days %= 1461

        // Offsets up to 365 stay in the block's first year, which can therefore hold 366 days.
        // Past that, the first day is dropped and whole 365-day years are added; for example, 366
        // gives one more year and offset 0, which is day 1 of month 1.
        if (days > 365) {
            sy += ((days - 1) / 365)
            days = (days - 1) % 365
        }

        // Subtracts each full month in turn. Offset 40 gives sd 41, and minus 31 leaves month 2,
        // day 10; offset 365 passes six 31-day and five 30-day months and ends at month 12, day
        // 30.
        var sm = 1
        var sd = days + 1
        for (m in 1..12) {
            // Esfand takes the remainder so that the leap day 30 stays in month 12
            if (sd <= solarMonthDays[m] || m == 12) {
                sm = m
                break
            }
            sd -= solarMonthDays[m]
        }

        return SolarDate(sy, sm, sd)
    }

    /**
     * A linear search: the first loop moves forward until the converted date is not earlier than
     * the target, and the second moves back until it is not later. Late months therefore cost a
     * few hundred conversions. Day 31 of month 7 overshoots into month 8 and backs up to month 7's
     * last day.
     */
    fun solarToGregorian(solar: SolarDate): LocalDate {
        // Start near Nowruz and step day by day until the solar date matches
        var candidate = LocalDate.of(solar.year + 621, 3, 20)
        var check = gregorianToSolar(candidate)

        while (check.year < solar.year || (check.year == solar.year && check.month < solar.month) ||
            (check.year == solar.year && check.month == solar.month && check.day < solar.day)) {
            candidate = candidate.plusDays(1)
            check = gregorianToSolar(candidate)
        }
        while (check.year > solar.year || (check.year == solar.year && check.month > solar.month) ||
            (check.year == solar.year && check.month == solar.month && check.day > solar.day)) {
            candidate = candidate.minusDays(1)
            check = gregorianToSolar(candidate)
        }
        return candidate
    }

    // ---------------------------------------------------------------
    // localized date formatting
    // ---------------------------------------------------------------

    private val PERSIAN_MONTH_NAMES_FA = listOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    )

    private val PERSIAN_MONTH_NAMES_EN = listOf(
        "Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad", "Shahrivar",
        "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand"
    )

    private val PERSIAN_WEEK_DAYS_FA = listOf("شنبه", "یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه")
    private val PERSIAN_WEEK_DAYS_EN = listOf("Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri")

    private val GREGORIAN_WEEK_DAYS_FA = listOf("دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه", "یکشنبه")

    /**
     * Solar output is day, month name, year in both languages, such as 1 Farvardin 1403. Gregorian
     * English uses MMM d, yyyy, such as Mar 5, 2024, and Persian uses the fa locale's month names.
     */
    fun formatDisplayDate(date: LocalDate, calendarType: String, language: String): String {
        return if (calendarType == "SOLAR_HIJRI") {
            val solar = gregorianToSolar(date)
            val monthName = if (language == "FA") {
                PERSIAN_MONTH_NAMES_FA.getOrElse(solar.month - 1) { "" }
            } else {
                PERSIAN_MONTH_NAMES_EN.getOrElse(solar.month - 1) { "" }
            }
            if (language == "FA") {
                "${solar.day} $monthName ${solar.year}"
            } else {
                "${solar.day} $monthName ${solar.year}"
            }
        } else {
            if (language == "FA") {
                val formatter = DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.forLanguageTag("fa"))
                date.format(formatter)
            } else {
                val formatter = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.ENGLISH)
                date.format(formatter)
            }
        }
    }

    /** Alias of formatDisplayDate. */
    fun formatDateForDisplay(date: LocalDate, calendarType: String, language: String): String {
        return formatDisplayDate(date, calendarType, language)
    }

    fun getDayStripInfo(date: LocalDate, calendarType: String, language: String): Pair<String, String> {
        // Returns (weekdayLabel, dayNumberLabel)
        return if (calendarType == "SOLAR_HIJRI") {
            val solar = gregorianToSolar(date)
            // The Solar week lists start on Saturday, so each weekday maps to a fixed index from 0
            // to 6; the number shown is the Solar day of the month.
            val weekdayLabel = when (date.dayOfWeek) {
                DayOfWeek.SATURDAY -> if (language == "FA") PERSIAN_WEEK_DAYS_FA[0] else PERSIAN_WEEK_DAYS_EN[0]
                DayOfWeek.SUNDAY -> if (language == "FA") PERSIAN_WEEK_DAYS_FA[1] else PERSIAN_WEEK_DAYS_EN[1]
                DayOfWeek.MONDAY -> if (language == "FA") PERSIAN_WEEK_DAYS_FA[2] else PERSIAN_WEEK_DAYS_EN[2]
                DayOfWeek.TUESDAY -> if (language == "FA") PERSIAN_WEEK_DAYS_FA[3] else PERSIAN_WEEK_DAYS_EN[3]
                DayOfWeek.WEDNESDAY -> if (language == "FA") PERSIAN_WEEK_DAYS_FA[4] else PERSIAN_WEEK_DAYS_EN[4]
                DayOfWeek.THURSDAY -> if (language == "FA") PERSIAN_WEEK_DAYS_FA[5] else PERSIAN_WEEK_DAYS_EN[5]
                DayOfWeek.FRIDAY -> if (language == "FA") PERSIAN_WEEK_DAYS_FA[6] else PERSIAN_WEEK_DAYS_EN[6]
            }
            Pair(weekdayLabel, solar.day.toString())
        } else {
            // The Gregorian Persian list starts on Monday to match the ISO day value. English
            // labels come from the enum name in upper case, such as MON, unlike the Solar list's
            // Mon.
            val weekdayLabel = if (language == "FA") {
                GREGORIAN_WEEK_DAYS_FA[date.dayOfWeek.value - 1] // Monday=1
            } else {
                date.dayOfWeek.name.take(3)
            }
            Pair(weekdayLabel, date.dayOfMonth.toString())
        }
    }

    // ---------------------------------------------------------------
    // Timezone helpers
    // ---------------------------------------------------------------

    fun getToday(timeZoneId: String): LocalDate {
        // ZoneId.of throws for an unknown or malformed id, and the catch then uses the system
        // default zone.
        return try {
            LocalDate.now(ZoneId.of(timeZoneId))
        } catch (e: Exception) {
            LocalDate.now()
        }
    }

    /**
     * Returns zero-padded 24-hour time without seconds, so 9:05 in the evening gives 21:05.
     */
    fun getCurrentTime(timeZoneId: String): String {
        return try {
            val time = LocalTime.now(ZoneId.of(timeZoneId))
            String.format(Locale.US, "%02d:%02d", time.hour, time.minute)
        } catch (e: Exception) {
            val time = LocalTime.now()
            String.format(Locale.US, "%02d:%02d", time.hour, time.minute)
        }
    }

    // ---------------------------------------------------------------
    // Date string helpers
    // ---------------------------------------------------------------

    fun toIsoDateString(date: LocalDate): String {
        // Produces yyyy-MM-dd, the form that parseIsoDate and isPastDate read back.
        return date.format(DateTimeFormatter.ISO_LOCAL_DATE)
    }

    /**
     * Whitespace is trimmed, and a blank or unparsable string yields today in the given zone.
     */
    fun parseIsoDate(isoString: String, timeZoneId: String): LocalDate {
        return try {
            if (isoString.isBlank()) getToday(timeZoneId)
            else LocalDate.parse(isoString.trim(), DateTimeFormatter.ISO_LOCAL_DATE)
        } catch (e: Exception) {
            getToday(timeZoneId)
        }
    }

    /**
     * Only strictly earlier dates count, so a task dated on referenceDate is not past; blank or
     * malformed input also returns false.
     */
    fun isPastDate(taskDateIso: String, referenceDate: LocalDate): Boolean {
        if (taskDateIso.isBlank()) return false
        return try {
            val taskDate = LocalDate.parse(taskDateIso.trim(), DateTimeFormatter.ISO_LOCAL_DATE)
            taskDate.isBefore(referenceDate)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Both ends are inclusive, so the defaults give 13 consecutive dates from two days back to ten
     * ahead; if -pastDays exceeds futureDays the list is empty.
     */
    fun getDateRange(today: LocalDate, pastDays: Int = 2, futureDays: Int = 10): List<LocalDate> {
        val dates = mutableListOf<LocalDate>()
        for (i in -pastDays..futureDays) {
            dates.add(today.plusDays(i.toLong()))
        }
        return dates
    }
}
