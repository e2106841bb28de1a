/*
 * Tests DateUtils' Solar Hijri conversion: fixed dates, a day-by-day round trip, and out-of-range
 * days.
 */
package com.example.util

import com.example.util.DateUtils.SolarDate
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Solar Hijri conversion the date picker and the calendar titles rest on. */
class DateUtilsSolarTest {
    @Test
    fun nowruzAndTheLeapEsfand() {
        // Nowruz 1403 falls on 20 March 2024.
        assertEquals(SolarDate(1403, 1, 1), DateUtils.gregorianToSolar(LocalDate.of(2024, 3, 20)))
        // 1403 is a leap year, so Esfand 30 exists.
        assertEquals(SolarDate(1403, 12, 30), DateUtils.gregorianToSolar(LocalDate.of(2025, 3, 20)))
        assertEquals(SolarDate(1404, 1, 1), DateUtils.gregorianToSolar(LocalDate.of(2025, 3, 21)))
        assertEquals(SolarDate(1403, 10, 11), DateUtils.gregorianToSolar(LocalDate.of(2024, 12, 31)))
    }

    @Test
    fun solarToGregorianUndoesGregorianToSolarOverYears() {
        var date = LocalDate.of(2022, 1, 1)
        // Every day from 2022 through 2026 must survive the round trip.
        while (date.year < 2027) {
            assertEquals(date, DateUtils.solarToGregorian(DateUtils.gregorianToSolar(date)))
            date = date.plusDays(1)
        }
    }

    @Test
    fun aDayPastTheMonthEndGivesTheMonthsLastDay() {
        // The picker finds Esfand's length this way: 1404 is not a leap year, 1403 is.
        assertEquals(DateUtils.solarToGregorian(SolarDate(1404, 12, 29)), DateUtils.solarToGregorian(SolarDate(1404, 12, 30)))
        // Esfand 30 of the leap year 1403 is a real day.
        assertEquals(LocalDate.of(2025, 3, 20), DateUtils.solarToGregorian(SolarDate(1403, 12, 30)))
        // Month 7 has 30 days, so day 31 gives day 30.
        assertEquals(DateUtils.solarToGregorian(SolarDate(1404, 7, 30)), DateUtils.solarToGregorian(SolarDate(1404, 7, 31)))
    }
}
