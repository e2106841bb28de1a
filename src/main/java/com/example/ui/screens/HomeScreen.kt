/*
 * Shows the selected day as one lazy list: a date header, a strip of dates for switching days, a
 * progress card, the frog and two-minute sections, a voice button, a search box, the day's tasks
 * and a seven-day completion chart. Settings and the selected date come from view-model flows. The
 * task list arrives as a parameter and is filtered again on every recomposition. Every action is
 * sent to the view model, and the list redraws when the flows or allTasks change. Only the search
 * text is local state.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.TaskEntity
import com.example.ui.components.DayProductivity
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.FrogColor
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.getAppStrings
import com.example.ui.viewmodel.PlannerViewModel
import com.example.util.DateUtils
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * The frog and quick-task cards are added only when there is something to show in them. All other
 * sections are always present.
 */
@Composable
fun HomeScreen(
    viewModel: PlannerViewModel,
    allTasks: List<TaskEntity>,
    onRecordClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Each flow is collected with the lifecycle, so collection pauses while the screen is below
    // the started state, and each new value recomposes the screen.
    val language by viewModel.appLanguage.collectAsStateWithLifecycle()
    val calendarType by viewModel.calendarType.collectAsStateWithLifecycle()
    val userTimeZone by viewModel.userTimeZone.collectAsStateWithLifecycle()
    val selectedDate by viewModel.selectedDate.collectAsStateWithLifecycle()
    val strings = getAppStrings(language)

    // Plain remember: the query survives recomposition but is lost once the screen leaves
    // composition.
    var searchQuery by remember { mutableStateOf("") }

    // Today anchors the day strip and the chart. The selected date can differ from it; it drives
    // only the header, the filters and the strip's highlight.
    val today = DateUtils.getToday(userTimeZone)
    val selectedIso = DateUtils.toIsoDateString(selectedDate)
    // A task belongs to the day only when its startDate string exactly equals the selected date's
    // ISO form. A date written in any other format never matches.
    val dayTasks = allTasks.filter { it.startDate == selectedIso }
    // Search narrows only the task rows. The trimmed query is matched case-insensitively against
    // the title or the description, and a blank query shows the whole day. Progress, frog and
    // quick tasks keep using the unfiltered dayTasks.
    val shownTasks = if (searchQuery.isBlank()) dayTasks else dayTasks.filter {
        it.title.contains(searchQuery.trim(), ignoreCase = true) ||
            it.description.contains(searchQuery.trim(), ignoreCase = true)
    }
    // Only the day's first frog gets the card; any further frog tasks appear only in the list.
    val frog = dayTasks.firstOrNull { it.isFrog }
    val quickTasks = dayTasks.filter { it.isTwoMinuteQuickTask }
    val completedCount = dayTasks.count { it.isCompleted }
    // Built from all tasks rather than the day's tasks, because it counts by completion time.
    val trend = weeklyProductivity(allTasks, today, userTimeZone, calendarType, language)

    LazyColumn(
        modifier = modifier.padding(horizontal = 16.dp).testTag("home_list"),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Spacer(Modifier.height(8.dp))
            Text(
                text = DateUtils.formatDisplayDate(selectedDate, calendarType, language),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.ExtraBold
            )
        }

        // Day strip
        item {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip compares its date with selectedDate by value. A tap sends the date to
                // the view model, and the highlight moves when the selectedDate flow emits it
                // back.
                items(DateUtils.getDateRange(today)) { date ->
                    val (weekday, dayNumber) = DateUtils.getDayStripInfo(date, calendarType, language)
                    val isSelected = date == selectedDate
                    Surface(
                        shape = RoundedCornerShape(14.dp),
                        color = if (isSelected) IndigoPrimary else MaterialTheme.colorScheme.surfaceVariant,
                        modifier = Modifier
                            .testTag("day_strip_${DateUtils.toIsoDateString(date)}")
                            .clickable { viewModel.setSelectedDate(date) }
                    ) {
                        Column(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            val textColor = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurface
                            Text(weekday, style = MaterialTheme.typography.labelSmall, color = textColor)
                            Text(dayNumber, fontWeight = FontWeight.Bold, color = textColor)
                        }
                    }
                }
            }
        }

        // Progress of the day
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(strings.dailyProgress, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    // An empty day shows 0 instead of dividing by zero; 3 of 4 tasks done gives
                    // 0.75.
                    LinearProgressIndicator(
                        progress = { if (dayTasks.isEmpty()) 0f else completedCount.toFloat() / dayTasks.size },
                        modifier = Modifier.fillMaxWidth(),
                        color = EmeraldGreen
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = strings.completedTasksCountLabel(completedCount, dayTasks.size),
                        modifier = Modifier.testTag("home_progress_label"),
                        style = MaterialTheme.typography.bodySmall
                    )
                    // Requires at least one task, so an empty day never counts as all done.
                    if (dayTasks.isNotEmpty() && completedCount == dayTasks.size) {
                        Text(strings.awesomeAllDone, color = EmeraldGreen, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // Frog of the day
        if (frog != null) {
            item {
                Card(modifier = Modifier.fillMaxWidth().testTag("home_frog_section")) {
                    Column(Modifier.padding(16.dp)) {
                        autoAwesomeRow()
                        Text(strings.todayFrog, fontWeight = FontWeight.ExtraBold, color = FrogColor)
                        Text(strings.frogDesc, style = MaterialTheme.typography.bodySmall)
                        Spacer(Modifier.height(8.dp))
                        Text(frog.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        // A done frog shows the swallowed note instead of its buttons. Otherwise
                        // the buttons start a Pomodoro for the frog or toggle it complete.
                        if (frog.isCompleted) {
                            Text(strings.swallowed, color = EmeraldGreen, fontWeight = FontWeight.Bold)
                        } else {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Button(onClick = { viewModel.startPomodoroForTask(frog.id) }, content = playButtonContent)
                                OutlinedButton(onClick = { viewModel.toggleTaskComplete(frog) }, content = completedContent)
                            }
                        }
                    }
                }
            }
        }

        // 2-minute quick tasks
        if (quickTasks.isNotEmpty()) {
            item {
                Card(modifier = Modifier.fillMaxWidth().testTag("home_quick_section")) {
                    Column(Modifier.padding(16.dp)) {
                        Text(strings.quickTasks, fontWeight = FontWeight.ExtraBold)
                        Text(strings.quickTasksDesc, style = MaterialTheme.typography.bodySmall)
                        quickTasks.forEach { task ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The check follows task.isCompleted from allTasks. A click only
                                // asks the view model to toggle, so the box changes once updated
                                // tasks come back in.
                                Checkbox(checked = task.isCompleted, onCheckedChange = { viewModel.toggleTaskComplete(task) })
                                Text(task.title, modifier = Modifier.weight(1f))
                                quickTaskBadge()
                            }
                        }
                    }
                }
            }
        }

        // Brain dump / voice
        item {
            // Calls the same onRecordClick as the empty-day button further down.
            Button(
                onClick = onRecordClick,
                modifier = Modifier.fillMaxWidth().testTag("home_voice_button"),
                content = voiceContent
            )
        }

        // Search
        item {
            // The clear icon appears for any non-empty query, even one of only spaces, while the
            // found count below needs a non-blank query.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                modifier = Modifier.fillMaxWidth().testTag("home_search_field"),
                placeholder = { Text(strings.searchTasksHint) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = strings.search) },
                trailingIcon = {
                    if (searchQuery.isNotEmpty()) {
                        IconButton(onClick = { searchQuery = "" }) {
                            Icon(Icons.Default.Clear, contentDescription = strings.clearSearchText)
                        }
                    }
                },
                singleLine = true
            )
            if (searchQuery.isNotBlank()) {
                // Counts the filtered rows, that is, the day's tasks that match the query.
                Text(strings.itemsFoundCount(shownTasks.size), style = MaterialTheme.typography.bodySmall)
            }
        }

        // The selected day's tasks
        if (shownTasks.isEmpty() && searchQuery.isNotBlank()) {
            // The list is empty and a query is set: show a no-match message whose button clears
            // the search.
            item {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(strings.noTasksFoundKeyword, fontWeight = FontWeight.Bold)
                    Text(strings.tryAnotherSearch, style = MaterialTheme.typography.bodySmall)
                    TextButton(onClick = { searchQuery = "" }) { Text(strings.clearFilter) }
                }
            }
        } else if (shownTasks.isEmpty()) {
            // The list is empty and there is no query, so the day has no tasks and the voice
            // action is offered instead.
            item {
                OutlinedButton(onClick = onRecordClick, modifier = Modifier.fillMaxWidth(), content = voiceDescriptionContent)
            }
        } else {
            // Rows are keyed by task id, so each row keeps its item state when the list reorders.
            // A lazy list requires these keys to be unique.
            items(count = shownTasks.size, key = { shownTasks[it].id }) { index ->
                TaskItemContent(shownTasks, viewModel).invoke(this, index)
            }
        }

        // Weekly productivity trend
        item {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(strings.productivityTrend, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    // The trend always has seven entries, so maxOf never meets an empty list.
                    // Raising the maximum to at least 1 keeps the bar division defined in a week
                    // with no completions.
                    val maxCount = trend.maxOf { it.count }.coerceAtLeast(1)
                    Row(
                        modifier = Modifier.fillMaxWidth().height(110.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        trend.forEachIndexed { index, day ->
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // Index 0 is six days ago, matching weeklyProductivity's
                                // oldest-first order, so the tag names the day each count belongs
                                // to.
                                Text(
                                    text = day.count.toString(),
                                    modifier = Modifier.testTag("trend_${DateUtils.toIsoDateString(today.minusDays(6L - index))}"),
                                    style = MaterialTheme.typography.labelSmall
                                )
                                // Height is 60 * count / maxCount + 4 dp in integer arithmetic.
                                // With a max of 3, a count of 2 gives 120 / 3 + 4 = 44 dp, zero
                                // gives the 4 dp stub and the busiest day gets 64 dp. Today's bar
                                // is solid and the others are faded.
                                Box(
                                    Modifier
                                        .width(18.dp)
                                        .height((60 * day.count / maxCount + 4).dp)
                                        .background(
                                            if (day.isToday) IndigoPrimary else IndigoPrimary.copy(alpha = 0.35f),
                                            RoundedCornerShape(6.dp)
                                        )
                                )
                                Text(day.dayName, style = MaterialTheme.typography.labelSmall)
                            }
                        }
                    }
                }
            }
        }

        item(content = bottomSpacer)
    }
}

/**
 * Tasks completed on each of the seven days ending today, oldest first, counted by the day
 * completedAt falls on in the user's zone.
 */
internal fun weeklyProductivity(
    tasks: List<TaskEntity>,
    today: LocalDate,
    timeZoneId: String,
    calendarType: String,
    language: String
): List<DayProductivity> {
    // An unknown or malformed zone id falls back to the device's zone instead of throwing.
    val zone = try { ZoneId.of(timeZoneId) } catch (e: Exception) { ZoneId.systemDefault() }
    // Tasks without completedAt are skipped. Each of the others becomes the local date it was
    // completed on, whatever its startDate.
    val completedDays = tasks.mapNotNull { task ->
        task.completedAt?.let { Instant.ofEpochMilli(it).atZone(zone).toLocalDate() }
    }
    // back runs from 6 down to 0, which gives oldest first; a day with nothing completed gets a
    // count of 0.
    return (6 downTo 0).map { back ->
        val day = today.minusDays(back.toLong())
        // The day name is the weekday part of the strip info, in the user's calendar and language.
        // Only back 0 is flagged as today.
        DayProductivity(
            dayName = DateUtils.getDayStripInfo(day, calendarType, language).first,
            count = completedDays.count { it == day },
            isToday = back == 0
        )
    }
}
