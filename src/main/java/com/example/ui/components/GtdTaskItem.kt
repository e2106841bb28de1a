/*
 * Draws one task as a card in a GTD list. gtdStatusOptions maps the four stored list keys to
 * Persian or English labels, chosen by whether the app language is "FA". GtdTaskItem uses those
 * pairs both to label its status button and to fill the dropdown that button opens, then passes
 * the picked key to onStatusChange. The Pomodoro, edit and delete buttons only call their
 * callbacks.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.dp
import com.example.data.TaskEntity
import com.example.data.UserSettings
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.getAppStrings

/**
 * The four GTD lists a task can be moved to, with the labels of the GTD screen's tabs.
 */
internal fun gtdStatusOptions(isFa: Boolean): List<Pair<String, String>> = if (isFa) {
    // The keys are the same in both languages and only the labels differ, so stored gtdStatus
    // values do not depend on the language.
    listOf("INBOX" to "📥 صندوق ورودی", "NEXT_ACTION" to "🎯 اقدامات بعدی", "WAITING" to "⏳ در انتظار", "SOMEDAY" to "💡 شاید بعداً")
} else {
    listOf("INBOX" to "📥 Inbox", "NEXT_ACTION" to "🎯 Next Actions", "WAITING" to "⏳ Waiting", "SOMEDAY" to "💡 Someday")
}

/**
 * A GTD list row: tick, title and minutes, Pomodoro/edit/delete, and a menu that hands the chosen
 * list (INBOX, NEXT_ACTION, WAITING or SOMEDAY) to onStatusChange.
 */
@Composable
fun GtdTaskItem(
    task: TaskEntity,
    onToggleComplete: () -> Unit,
    onStartPomodoro: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onStatusChange: (String) -> Unit
) {
    val language = UserSettings(LocalContext.current).appLanguage
    val strings = getAppStrings(language)
    // The same list labels the status button and fills the menu below.
    val options = gtdStatusOptions(language == "FA")
    // Starts closed; the status button opens it, and a pick or a dismiss closes it.
    var menuOpen by remember { mutableStateOf(false) }

    // The tags carry task.id, so each card and its buttons can be found per task in tests.
    Card(
        modifier = Modifier.fillMaxWidth().testTag("gtd_item_${task.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            TaskToggle(task, strings.doneExclamation, onToggleComplete)
            Column(modifier = Modifier.weight(1f)) {
                TaskTitle(task)
                // Example: a task in Work estimated at 25 minutes shows "Work · " followed by
                // estimatedMinutesLabel(25).
                Text(
                    text = "${task.category} · ${strings.estimatedMinutesLabel(task.estimatedMinutes)}",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Box {
                    TextButton(onClick = { menuOpen = true }, modifier = Modifier.testTag("gtd_status_${task.id}")) {
                        // A status outside the four keys, such as ARCHIVED, is shown as its raw
                        // value rather than left empty.
                        Text(
                            text = options.firstOrNull { it.first == task.gtdStatus }?.second ?: task.gtdStatus,
                            style = MaterialTheme.typography.labelSmall,
                            color = IndigoPrimary
                        )
                    }
                    // The menu closes before onStatusChange runs; picking the current list still
                    // calls it with the same key.
                    DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                        options.forEach { (key, label) ->
                            DropdownMenuItem(
                                text = { Text(label) },
                                onClick = {
                                    menuOpen = false
                                    onStatusChange(key)
                                },
                                modifier = Modifier.testTag("gtd_move_$key")
                            )
                        }
                    }
                }
            }
            // Each button only forwards its click; what Pomodoro, edit and delete do is up to the
            // caller.
            IconButton(onClick = onStartPomodoro, modifier = Modifier.size(36.dp).testTag("task_pomodoro_${task.id}"),
                content = GtdTaskItemLambdas.pomodoroIcon)
            IconButton(onClick = onEdit, modifier = Modifier.size(36.dp).testTag("task_edit_${task.id}"),
                content = GtdTaskItemLambdas.editIcon)
            IconButton(onClick = onDelete, modifier = Modifier.size(36.dp).testTag("task_delete_${task.id}"),
                content = GtdTaskItemLambdas.deleteIcon)
        }
    }
}
