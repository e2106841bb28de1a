/*
 * Shows a task list for one day, month or year around a selected date, with arrows that step the
 * date and a three-tab switch for the period. The view model supplies the language and calendar
 * type as lifecycle-aware state, while the task list arrives from the caller unfiltered. On each
 * recomposition the title is formatted from the selected date. The tasks are then filtered by
 * comparing the ISO string of that date with each task's startDate, exactly for a day or by prefix
 * for a month or year. Each matching task is rendered by TaskItem with the same view model.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.TaskEntity
import com.example.ui.theme.IndigoPrimary
import com.example.ui.viewmodel.PlannerViewModel
import com.example.util.DateUtils
import java.time.LocalDate

/**
 * Keeps the selected date and view type as local state, so both start at today and DAY each time
 * this composable enters composition. The tasks parameter is filtered here rather than upstream.
 */
@Composable
fun CalendarScreen(
    viewModel: PlannerViewModel,
    tasks: List<TaskEntity>,
    modifier: Modifier = Modifier
) {
    val language by viewModel.appLanguage.collectAsStateWithLifecycle()
    val calendarType by viewModel.calendarType.collectAsStateWithLifecycle()
    // Only the exact code "FA" counts. Any other value, including a lowercase one, falls back to
    // English labels and the English arrow icons.
    val isFarsi = language == "FA"

    // LocalDate.now() uses the system default time zone. remember keeps the value across
    // recompositions, but not after this composable leaves composition.
    var selectedDate by remember { mutableStateOf(LocalDate.now()) }
    var viewType by remember { mutableStateOf("DAY") } // DAY, MONTH, YEAR

    // Recomputed on every recomposition from selectedDate. calendarType affects only this title,
    // not the filtering below, which always works on the ISO string of the LocalDate.
    val title = DateUtils.formatDisplayDate(selectedDate, calendarType, language)

    Column(
        modifier = modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Navigation Controls
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The step size follows the current view type, and any unexpected viewType value falls
            // back to one day. In MONTH view java.time clamps to the last valid day, so stepping
            // back from the 31st lands on the 30th or earlier. That clamped day stays selected
            // after switching back to DAY.
            IconButton(onClick = {
                selectedDate = when (viewType) {
                    "YEAR" -> selectedDate.minusYears(1)
                    "MONTH" -> selectedDate.minusMonths(1)
                    else -> selectedDate.minusDays(1)
                }
            }) {
                // For Farsi the two glyphs are swapped so the back arrow points right. The click
                // action still subtracts time.
                Icon(if (isFarsi) Icons.Filled.ChevronRight else Icons.Filled.ChevronLeft, "Previous")
            }

            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
            ) {
                Row(modifier = Modifier.padding(4.dp)) {
                    // Each pair maps the key stored in viewType to the label shown. The keys must
                    // match the strings tested in the step handlers and in the filter below.
                    val tabs = listOf(
                        "DAY" to if (isFarsi) "امروز" else "Today",
                        "MONTH" to if (isFarsi) "ماه" else "Month",
                        "YEAR" to if (isFarsi) "سال" else "Year"
                    )
                    for ((key, label) in tabs) {
                        val isActive = viewType == key
                        // Clicking only sets viewType and keeps selectedDate, so every view is
                        // anchored on the same date. The test tag is built from the key, for
                        // example calendar_tab_MONTH.
                        Surface(
                            modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable { viewType = key }.testTag("calendar_tab_$key"),
                            color = if (isActive) IndigoPrimary else Color.Transparent
                        ) {
                            Text(
                                text = label,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                color = if (isActive) Color.White else MaterialTheme.colorScheme.onSurface,
                                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }

            IconButton(onClick = {
                selectedDate = when (viewType) {
                    "YEAR" -> selectedDate.plusYears(1)
                    "MONTH" -> selectedDate.plusMonths(1)
                    else -> selectedDate.plusDays(1)
                }
            }) {
                Icon(if (isFarsi) Icons.Filled.ChevronLeft else Icons.Filled.ChevronRight, "Next")
            }
        }

        Spacer(Modifier.height(16.dp))
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
            color = IndigoPrimary,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(16.dp))

        // Filter tasks based on selectedDate and view type
        when (viewType) {
            "DAY" -> {
                val isoDate = DateUtils.toIsoDateString(selectedDate)
                // This uses exact string equality, so a task matches only if its startDate has the
                // same form that DateUtils.toIsoDateString produces. A startDate with extra
                // characters would never appear in DAY view, though the prefix checks for month
                // and year could still match it.
                val dayTasks = tasks.filter { it.startDate == isoDate }
                if (dayTasks.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            text = if (isFarsi) "کاری برای این روز ثبت نشده است." else "No tasks for this day.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Keys must be unique within the list, because LazyColumn throws on a
                        // duplicate id. DAY results keep the order of the incoming list, unlike
                        // the month and year results, which are sorted.
                        items(dayTasks, key = { it.id }) { task ->
                            TaskItem(task = task, viewModel = viewModel)
                        }
                    }
                }
            }
            "MONTH" -> {
                // The first seven characters of the ISO string form the year-month prefix. Every
                // task whose startDate begins with that prefix is shown.
                val monthIso = DateUtils.toIsoDateString(selectedDate).substring(0, 7) // "yyyy-MM"
                // Sorting by the string gives chronological order only while all startDate values
                // share the same zero-padded ISO layout. The sort is stable, so tasks on the same
                // date keep their incoming order.
                val monthTasks = tasks.filter { it.startDate.startsWith(monthIso) }.sortedBy { it.startDate }
                
                if (monthTasks.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            text = if (isFarsi) "کاری برای این ماه ثبت نشده است." else "No tasks for this month.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        items(monthTasks, key = { it.id }) { task ->
                            TaskItem(task = task, viewModel = viewModel)
                        }
                    }
                }
            }
            "YEAR" -> {
                // The first four characters are taken as the year, so matching assumes the string
                // starts with a four-digit year.
                val yearIso = DateUtils.toIsoDateString(selectedDate).substring(0, 4) // "yyyy"
                // Uses the same stable string sort as the month view, so a year's tasks appear as
                // one chronological run with no month grouping.
                val yearTasks = tasks.filter { it.startDate.startsWith(yearIso) }.sortedBy { it.startDate }
                
                if (yearTasks.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            text = if (isFarsi) "کاری برای این سال ثبت نشده است." else "No tasks for this year.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        items(yearTasks, key = { it.id }) { task ->
                            TaskItem(task = task, viewModel = viewModel)
                        }
                    }
                }
            }
        }
    }
}
