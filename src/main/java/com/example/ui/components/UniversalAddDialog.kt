/*
 * Collects a new task in a full-screen dialog and, on confirm, builds a TaskEntity from the form
 * and passes it out before closing. The form fields are local remembered state that lasts as long
 * as the dialog. The start date is shown and picked in the calendar named by calendarType. The
 * picker is a second dialog, drawn after the main one while showDatePicker is set, and it writes
 * back only to startDate. The voice and brain-dump actions ask the form to close first and then
 * hand control to their callbacks.
 */
package com.example.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.KeyboardVoice
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.TaskEntity
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.getAppStrings
import com.example.util.DateUtils
import java.time.Instant
import java.time.ZoneOffset

/**
 * Full-screen add form: title (a blank one is refused), category from customCategories, start
 * date in the user's calendar (today in userTimeZone to begin with) and start time. Confirm hands
 * a new TaskEntity to onConfirm and closes; the voice and brain-dump controls close and call their
 * callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UniversalAddDialog(
    onDismiss: () -> Unit,
    onConfirm: (TaskEntity) -> Unit,
    onVoiceClick: () -> Unit,
    onManualFallbackClick: () -> Unit,
    calendarType: String,
    userTimeZone: String,
    language: String,
    customCategories: List<String>
) {
    val strings = getAppStrings(language)
    var title by remember { mutableStateOf("") }
    // Starts on the first custom category, or null when the list is empty. A null category leaves
    // the entity's own category untouched at confirm.
    var category by remember { mutableStateOf(customCategories.firstOrNull()) }
    // Remembered without keys, so today is taken once when the dialog first composes and is not
    // refreshed while it stays open.
    var startDate by remember { mutableStateOf(DateUtils.getToday(userTimeZone)) }
    var startTime by remember { mutableStateOf("") }
    // Set by the date button; cleared by either picker's confirm, cancel or outside tap.
    var showDatePicker by remember { mutableStateOf(false) }

    // Turning off the platform default width lets the Surface below fill the whole screen.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // The padding comes after verticalScroll, so it sits inside the scrolled content and
            // scrolls along with it.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The close button only calls onDismiss. Nothing from the form is passed out.
                    IconButton(onClick = onDismiss, modifier = Modifier.testTag("add_close"),
                        content = UniversalAddDialogLambdas.closeIcon)
                    Text(
                        text = strings.addNewTask,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    // onDismiss runs before onVoiceClick in the same click. The form asks to close
                    // first, then voice input starts, and nothing typed here is passed along.
                    IconButton(onClick = { onDismiss(); onVoiceClick() }, modifier = Modifier.testTag("add_voice")) {
                        Icon(Icons.Default.KeyboardVoice, contentDescription = strings.quickVoiceRecord, tint = IndigoPrimary)
                    }
                }

                // The title is kept untrimmed while typing; trimming happens only when the task is
                // built at confirm.
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    label = { Text(strings.taskTitleLabel) },
                    modifier = Modifier.fillMaxWidth().testTag("add_title")
                )

                Text(text = strings.taskCategoryLabel, style = MaterialTheme.typography.labelLarge)
                // Scrolls sideways so any number of categories stays on one line.
                Row(
                    modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // One chip per name, selected when it equals category. Duplicate names give
                    // chips that highlight together and share one test tag.
                    customCategories.forEach { name ->
                        FilterChip(
                            selected = category == name,
                            onClick = { category = name },
                            label = { Text(name) },
                            modifier = Modifier.testTag("add_category_$name")
                        )
                    }
                }

                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Only raises the flag. The picker itself is composed after the Dialog,
                    // outside this Surface.
                    OutlinedButton(onClick = { showDatePicker = true }, modifier = Modifier.testTag("add_date")) {
                        Icon(Icons.Default.CalendarMonth, contentDescription = null)
                        Spacer(Modifier.width(6.dp))
                        // The label shows startDate in the user's calendar, so it updates as soon
                        // as a picker writes a new date.
                        Text(DateUtils.formatDisplayDate(startDate, calendarType, language))
                    }
                    Spacer(Modifier.width(8.dp))
                    // Any text is accepted and nothing here checks it. If the field is left
                    // untouched, the start time is empty, because the placeholder is never copied
                    // into the value.
                    OutlinedTextField(
                        value = startTime,
                        onValueChange = { startTime = it },
                        // The hint is the current time in the user's zone, in the HH:mm form the field takes.
                        placeholder = { Text(DateUtils.getCurrentTime(userTimeZone)) },
                        singleLine = true,
                        modifier = Modifier.weight(1f).testTag("add_time")
                    )
                }

                // Enabled only for a non-blank title, so the trimmed title saved on the task
                // always has content. The date is stored as an ISO string. When a category is
                // chosen, the task is copied with it; otherwise TaskEntity's defaults stand.
                // onConfirm gets the task before onDismiss is called.
                Button(
                    onClick = {
                        val task = TaskEntity(
                            title = title.trim(),
                            startDate = DateUtils.toIsoDateString(startDate),
                            startTime = startTime.trim()
                        )
                        onConfirm(category?.let { task.copy(category = it) } ?: task)
                        onDismiss()
                    },
                    enabled = title.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = IndigoPrimary),
                    modifier = Modifier.fillMaxWidth().testTag("add_confirm")
                ) {
                    Text(strings.confirmAndAdd)
                }

                // Same order as the voice button: the form asks to close, then the brain-dump
                // callback runs.
                TextButton(
                    onClick = { onDismiss(); onManualFallbackClick() },
                    modifier = Modifier.fillMaxWidth().testTag("add_brain_dump")
                ) {
                    Text(strings.newBrainDump)
                }
            }
        }
    }

    if (showDatePicker) {
        // Only the exact string SOLAR_HIJRI selects the Solar picker; any other value falls
        // through to the Material picker.
        if (calendarType == "SOLAR_HIJRI") {
            // Confirming writes the chosen Gregorian date and closes the picker. Dismissing closes
            // it and keeps the old date.
            SolarDatePickerDialog(
                initialDate = startDate,
                language = language,
                onDismiss = { showDatePicker = false },
                onDateSelected = {
                    startDate = it
                    showDatePicker = false
                }
            )
        } else {
            // The picker works in UTC midnights, so the date goes in and comes out at offset zero.
            val state = rememberDatePickerState(
                initialSelectedDateMillis = startDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            )
            // The picker state above is remembered inside this branch. It is dropped when the
            // picker closes and is built again from the current startDate the next time the picker
            // opens.
            DatePickerDialog(
                onDismissRequest = { showDatePicker = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            state.selectedDateMillis?.let {
                                // A null selection leaves startDate as it was. Reading the millis
                                // at UTC recovers the same calendar day that went in, whatever the
                                // device's zone.
                                startDate = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
                            }
                            showDatePicker = false
                        },
                        modifier = Modifier.testTag("date_confirm")
                    ) { Text(strings.saveChanges) }
                },
                dismissButton = {
                    TextButton(onClick = { showDatePicker = false }) { Text(strings.cancel) }
                }
            ) {
                // The picker reads and writes only the state above; nothing reaches startDate
                // until the confirm button copies it.
                DatePicker(state = state)
            }
        }
    }
}
