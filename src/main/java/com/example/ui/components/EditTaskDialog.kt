/*
 * Shows a dialog that edits a copy of one task. Each field's working value is Compose state seeded
 * from the task and keyed on it, so passing in a different task resets every input. Text fields,
 * chip rows and switches change only that local state. Nothing reaches the caller until Save
 * builds the edited copy, while Cancel or dismissing drops the edits. ChipRow and SwitchRow are
 * the small building blocks for the choice fields.
 */
package com.example.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.data.TaskEntity
import com.example.data.UserSettings
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.getAppStrings

/**
 * Edits a task's title (a blank one is refused), description, category (typed, or picked from
 * categories), due date, estimated minutes and its planning fields. Save hands task.copy(...) to
 * onConfirm; the view model's updateTask clears the editing task, which closes the dialog.
 */
@Composable
fun EditTaskDialog(
    task: TaskEntity,
    categories: List<String>,
    onDismiss: () -> Unit,
    onConfirm: (TaskEntity) -> Unit
) {
    // The language value is read on each composition; it picks the strings and also the GTD chip
    // labels below.
    val language = UserSettings(LocalContext.current).appLanguage
    val strings = getAppStrings(language)
    // remember(task) keeps edits across recompositions but starts over from the new task's values
    // when a different task is passed in.
    var title by remember(task) { mutableStateOf(task.title) }
    var description by remember(task) { mutableStateOf(task.description) }
    var category by remember(task) { mutableStateOf(task.category) }
    var dueDate by remember(task) { mutableStateOf(task.dueDate) }
    // Kept as text so the field can be empty while typing; it becomes an Int only on Save.
    var minutes by remember(task) { mutableStateOf(task.estimatedMinutes.toString()) }
    var quadrant by remember(task) { mutableStateOf(task.eisenhowerQuadrant) }
    var isFrog by remember(task) { mutableStateOf(task.isFrog) }
    var isHighLeverage by remember(task) { mutableStateOf(task.isHighLeverage) }
    var gtdStatus by remember(task) { mutableStateOf(task.gtdStatus) }
    var kanbanStatus by remember(task) { mutableStateOf(task.kanbanStatus) }
    // Starts from effectiveTimeBlock rather than timeBlock, and Save writes the chosen value into
    // timeBlock.
    var timeBlock by remember(task) { mutableStateOf(task.effectiveTimeBlock) }

    // On Save, title, description and due date are trimmed. A blank category keeps task.category,
    // and minutes that don't parse keep the old estimate, for example an empty field or
    // 99999999999, which overflows Int.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(strings.editTask, fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Only whitespace counts as blank: a title of spaces disables Save, while " a " is
                // saved as "a".
                OutlinedTextField(
                    value = title, onValueChange = { title = it },
                    label = { Text(strings.taskTitleLabel) },
                    modifier = Modifier.fillMaxWidth().testTag("edit_title")
                )
                OutlinedTextField(
                    value = description, onValueChange = { description = it },
                    label = { Text(strings.taskDescStr) },
                    modifier = Modifier.fillMaxWidth().testTag("edit_description")
                )
                OutlinedTextField(
                    value = category, onValueChange = { category = it },
                    label = { Text(strings.taskCategoryLabel) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("edit_category")
                )
                // Each category serves as both key and label. Tapping a chip overwrites the typed
                // text, and a chip shows as selected only when the field equals its name exactly,
                // so "Work " with a trailing space selects no chip.
                ChipRow(categories.map { it to it }, category, "edit_category_") { category = it }
                OutlinedTextField(
                    value = dueDate, onValueChange = { dueDate = it },
                    label = { Text(strings.dueDateLabel) },
                    placeholder = { Text(strings.dueDateExample) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().testTag("edit_due_date")
                )
                // Non-digits are dropped as they are typed or pasted, for example "1a5" becomes
                // "15", so only an empty or too-long value can fail to parse.
                OutlinedTextField(
                    value = minutes, onValueChange = { minutes = it.filter { c -> c.isDigit() } },
                    label = { Text(strings.taskEstTimeLabel) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth().testTag("edit_minutes")
                )

                Text(strings.editTaskMethods, style = MaterialTheme.typography.titleSmall, color = IndigoPrimary, fontWeight = FontWeight.Bold)
                // The keys Q1 to Q4 are what gets stored in eisenhowerQuadrant; only the labels
                // come from strings.
                ChipRow(
                    listOf("Q1" to strings.q1Label, "Q2" to strings.q2Label, "Q3" to strings.q3Label, "Q4" to strings.q4Label),
                    quadrant, "edit_quadrant_"
                ) { quadrant = it }
                SwitchRow(strings.todayFrog, isFrog, "edit_frog") { isFrog = it }
                SwitchRow(strings.paretoKeyTasks, isHighLeverage, "edit_high_leverage") { isHighLeverage = it }
                // Uses the same key list as the GTD row's menu, with Persian labels when the
                // language value is "FA" and English ones otherwise.
                ChipRow(gtdStatusOptions(language == "FA"), gtdStatus, "edit_gtd_") { gtdStatus = it }
                ChipRow(
                    listOf("TODO" to strings.kanbanTodo, "IN_PROGRESS" to strings.kanbanInProgress, "DONE" to strings.kanbanDone),
                    kanbanStatus, "edit_kanban_"
                ) { kanbanStatus = it }
                // These labels are the same in every language; the keys are the values stored in
                // timeBlock.
                ChipRow(
                    listOf("BLOCK_0_6" to "00-06", "BLOCK_6_12" to "06-12", "BLOCK_12_18" to "12-18", "BLOCK_18_24" to "18-24"),
                    timeBlock, "edit_block_"
                ) { timeBlock = it }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onConfirm(
                        task.copy(
                            title = title.trim(),
                            description = description.trim(),
                            category = category.trim().ifBlank { task.category },
                            dueDate = dueDate.trim(),
                            estimatedMinutes = minutes.toIntOrNull() ?: task.estimatedMinutes,
                            eisenhowerQuadrant = quadrant,
                            isFrog = isFrog,
                            isHighLeverage = isHighLeverage,
                            gtdStatus = gtdStatus,
                            kanbanStatus = kanbanStatus,
                            timeBlock = timeBlock
                        )
                    )
                },
                enabled = title.isNotBlank(),
                modifier = Modifier.testTag("edit_save")
            ) { Text(strings.saveChanges) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, modifier = Modifier.testTag("edit_cancel")) { Text(strings.closeDialog) }
        }
    )
}

/**
 * A horizontally scrolling row of filter chips over key/label pairs. A chip is selected when its
 * key equals selected, so a value that matches no key leaves every chip unselected. Each chip's
 * test tag is tagPrefix plus its key, for example edit_quadrant_Q2.
 */
@Composable
private fun ChipRow(options: List<Pair<String, String>>, selected: String, tagPrefix: String, onSelect: (String) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        options.forEach { (key, label) ->
            FilterChip(
                selected = selected == key,
                onClick = { onSelect(key) },
                label = { Text(label) },
                modifier = Modifier.testTag(tagPrefix + key)
            )
        }
    }
}

/**
 * The label takes the width the switch leaves over, which keeps the switch at the end of the row;
 * tag is applied to the Switch, not to the row.
 */
@Composable
private fun SwitchRow(label: String, checked: Boolean, tag: String, onChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange, modifier = Modifier.testTag(tag))
    }
}
