/*
 * Lets the user step a Solar Hijri year, month and day with plus and minus buttons and turns the
 * pick back into a Gregorian LocalDate. The three counters are remembered state seeded from
 * initialDate. Each recomposition works out the month's length, clamps the day to it and converts
 * the result, so the title and the confirm button both use that one derived date. SolarStepper
 * draws each counter and builds its test tags from the counter's name.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theme.IndigoPrimary
import com.example.util.DateUtils
import java.time.LocalDate

/**
 * Picks a Solar Hijri year, month and day, starting from initialDate, and hands the Gregorian date
 * of the pick (DateUtils.solarToGregorian) to onDateSelected. Months 1-6 have 31 days, 7-11 have
 * 30, and Esfand has 30 only in a leap year.
 */
@Composable
fun SolarDatePickerDialog(
    initialDate: LocalDate,
    language: String,
    onDismiss: () -> Unit,
    onDateSelected: (LocalDate) -> Unit
) {
    // Keyed on initialDate, so the conversion runs again only when the caller passes a different
    // date.
    val initial = remember(initialDate) { DateUtils.gregorianToSolar(initialDate) }
    // Keyed on the converted date: a new initialDate resets all three counters, while steps made
    // inside the dialog survive recompositions.
    var year by remember(initial) { mutableIntStateOf(initial.year) }
    var month by remember(initial) { mutableIntStateOf(initial.month) }
    // The raw day is kept even when it is past the current month's end. Stepping from month 6 day
    // 31 to month 7 shows 30, and stepping back to month 6 shows 31 again.
    var day by remember(initial) { mutableIntStateOf(initial.day) }

    // Worked out again on every recomposition from the current year and month, so stepping the
    // year can change how long Esfand is.
    val maxDay = when {
        month <= 6 -> 31
        month <= 11 -> 30
        // Esfand 30 exists only in a leap year; otherwise the conversion lands on Esfand 29.
        else -> DateUtils.gregorianToSolar(DateUtils.solarToGregorian(DateUtils.SolarDate(year, 12, 30))).day
    }
    // A day past the month's end (after changing month or year) shows as the month's last day.
    val shownDay = minOf(day, maxDay)
    // This clamped date is the one the title shows and the confirm button hands to onDateSelected.
    val picked = DateUtils.solarToGregorian(DateUtils.SolarDate(year, month, shownDay))

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = DateUtils.formatDisplayDate(picked, "SOLAR_HIJRI", language),
                color = IndigoPrimary,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.testTag("solar_picked_date")
            )
        },
        text = {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                SolarStepper("year", year, { year += 1 }, { year -= 1 })
                // Wraps in both directions: up from 12 gives 12 % 12 + 1 = 1, and down from 1
                // gives (1 + 10) % 12 + 1 = 12.
                SolarStepper("month", month, { month = month % 12 + 1 }, { month = (month + 10) % 12 + 1 })
                // Steps from shownDay rather than day. With a kept day of 31 in a 30-day month, up
                // goes to 30 % 30 + 1 = 1, not 2. Down from 1 with maxDay 30 gives (1 + 28) % 30 +
                // 1 = 30.
                SolarStepper("day", shownDay, { day = shownDay % maxDay + 1 }, { day = (shownDay + maxDay - 2) % maxDay + 1 })
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onDateSelected(picked) },
                modifier = Modifier.testTag("solar_confirm"),
                content = SolarDatePickerDialogLambdas.confirmLabel
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("solar_cancel"),
                content = SolarDatePickerDialogLambdas.cancelLabel
            )
        }
    )
}

/**
 * One column holding an up button, the value and a down button. The name feeds the test tags (for
 * example solar_year_up, solar_year and solar_year_down) and the icons' content descriptions.
 */
@Composable
private fun SolarStepper(name: String, value: Int, onUp: () -> Unit, onDown: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        IconButton(onClick = onUp, modifier = Modifier.testTag("solar_${name}_up")) {
            Icon(Icons.Default.Add, contentDescription = "$name +")
        }
        Text(text = value.toString(), style = MaterialTheme.typography.titleMedium, modifier = Modifier.testTag("solar_$name"))
        IconButton(onClick = onDown, modifier = Modifier.testTag("solar_${name}_down")) {
            Icon(Icons.Default.Remove, contentDescription = "$name -")
        }
    }
}
