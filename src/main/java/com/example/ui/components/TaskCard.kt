/*
 * Draws one task as a tappable card: a completion tick, a title that can wrap to two lines, a row
 * of small labels and three fixed-size action buttons. Every visual change for a done task (faded
 * card, green tick, struck-through title) comes from task.isCompleted. Every action only calls
 * back to the caller, so the card holds no state of its own. TaskToggle and TaskTitle are shared
 * helpers, so changing them also changes every other row that calls them.
 */
package com.example.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.TaskEntity
import com.example.data.UserSettings
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.getAppStrings

/**
 * One task as a card: tick, title, category, start time, minutes, frog and 2-minute marks, and
 * the Pomodoro, edit and delete controls. Tap and long press go to onClick and onLongClick.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TaskCard(
    task: TaskEntity,
    onToggleComplete: () -> Unit,
    onStartPomodoro: () -> Unit = {},
    onClick: () -> Unit = {},
    onDelete: () -> Unit = {},
    onEdit: () -> Unit = {},
    onLongClick: () -> Unit = {}
) {
    // The language is read through a UserSettings built on the current context rather than passed
    // in, so the card picks its own labels.
    val strings = getAppStrings(UserSettings(LocalContext.current).appLanguage)
    // Taps and long presses anywhere on the card go to onClick and onLongClick, while the icon
    // buttons inside handle their own clicks. A done task sits on surfaceVariant at half alpha
    // instead of on surface.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("task_card_${task.id}")
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (task.isCompleted) MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
            else MaterialTheme.colorScheme.surface
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The done label doubles as the tick's content description.
            TaskToggle(task, strings.doneExclamation, onToggleComplete)
            // The weight gives the text column whatever width is left after the tick and the three
            // 36 dp buttons, so those buttons are never squeezed.
            Column(modifier = Modifier.weight(1f)) {
                TaskTitle(task)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = task.category, style = MaterialTheme.typography.labelSmall, color = IndigoPrimary)
                    // When the start time is blank, the clock label is left out entirely rather
                    // than shown empty.
                    if (task.effectiveStartTime.isNotBlank()) {
                        Text(text = "🕒 ${task.effectiveStartTime}", style = MaterialTheme.typography.labelSmall)
                    }
                    // The minutes label is always shown, formatted by the strings for the current
                    // language.
                    Text(text = strings.estimatedMinutesLabel(task.estimatedMinutes), style = MaterialTheme.typography.labelSmall)
                    if (task.isFrog) Text(text = "🐸", style = MaterialTheme.typography.labelSmall)
                    if (task.isTwoMinuteQuickTask) Text(text = "⚡", style = MaterialTheme.typography.labelSmall, color = EmeraldGreen)
                }
            }
            // Each action button's test tag carries the task id, so tests can tell cards apart.
            // The icons come as shared lambdas.
            IconButton(onClick = onStartPomodoro, modifier = Modifier.size(36.dp).testTag("task_pomodoro_${task.id}"),
                content = TaskCardLambdas.pomodoroIcon)
            IconButton(onClick = onEdit, modifier = Modifier.size(36.dp).testTag("task_edit_${task.id}"),
                content = TaskCardLambdas.editIcon)
            IconButton(onClick = onDelete, modifier = Modifier.size(36.dp).testTag("task_delete_${task.id}"),
                content = TaskCardLambdas.deleteIcon)
        }
    }
}

/** The tick that completes or reopens a task; the task card and the GTD row share it. */
@Composable
internal fun TaskToggle(task: TaskEntity, description: String, onToggleComplete: () -> Unit) {
    // At 40 dp the tick is a little larger than the card's 36 dp action buttons; its test tag also
    // carries the task id.
    IconButton(onClick = onToggleComplete, modifier = Modifier.size(40.dp).testTag("task_toggle_${task.id}")) {
        // Both the icon and its tint switch on isCompleted: a green filled check when done, and an
        // empty circle in the theme's muted colour otherwise.
        Icon(
            imageVector = if (task.isCompleted) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
            contentDescription = description,
            tint = if (task.isCompleted) EmeraldGreen else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/** The task's title, struck through once the task is done. */
@Composable
internal fun TaskTitle(task: TaskEntity) {
    // Long titles stop at two lines and end with an ellipsis, which keeps the card's height
    // bounded.
    Text(
        text = task.title,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
        textDecoration = if (task.isCompleted) TextDecoration.LineThrough else null,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    )
}
