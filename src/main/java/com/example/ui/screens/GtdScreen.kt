/*
 * Shows the caller's task list as a GTD board: Inbox, Next Actions, Waiting, Someday and
 * Completed. Tasks are first split by isCompleted, and the active ones are then split by
 * gtdStatus. The local selectedTab key picks which list the LazyColumn shows, so all filtering
 * happens here rather than in the view model. The view model supplies the language and the
 * reorganizing flag, and it receives new tasks from the capture row and the AI sort request. The
 * same tab keys ("INBOX", "NEXT_ACTION", "WAITING", "SOMEDAY", "COMPLETED") appear in the filters,
 * the placeholder text, the index mapping and the tab list, so renaming one means changing all of
 * them.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.ScrollableTabRow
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.data.TaskEntity
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.GtdColor
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.VioletPurple
import com.example.ui.viewmodel.PlannerViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Tasks come in as a parameter rather than from the view model, so the caller decides which tasks
 * this screen sees. The view model is only read for language and progress state, and written to
 * through addTask and reorganizeTasksWithAi.
 */
@Composable
fun GtdScreen(
    viewModel: PlannerViewModel,
    tasks: List<TaskEntity>,
    modifier: Modifier = Modifier
) {
    // Both flows are collected with lifecycle awareness. Only the exact value "FA" switches the
    // screen to Persian strings, and any other language value gives English.
    val lang by viewModel.appLanguage.collectAsStateWithLifecycle()
    val isReorganizing by viewModel.isReorganizing.collectAsStateWithLifecycle()

    val isFa = lang == "FA"
    // The selected tab and the draft title are held with plain remember. They survive
    // recomposition but are reset whenever this composable leaves the composition.
    var selectedTab by remember { mutableStateOf("INBOX") }
    var newTaskTitle by remember { mutableStateOf("") }

    // These lists are recomputed only when the tasks key changes by equality. A completed task is
    // excluded from every GTD bucket, whatever its gtdStatus.
    val activeTasks = remember(tasks) { tasks.filter { !it.isCompleted } }
    val completedTasks = remember(tasks) { tasks.filter { it.isCompleted } }

    val inboxTasks = remember(activeTasks) { activeTasks.filter { it.gtdStatus == "INBOX" } }
    // Next Actions also catches any status that is not INBOX, WAITING or SOMEDAY. For example, an
    // active task with gtdStatus "PROJECT" lands here, so every active task falls into exactly one
    // of the four buckets.
    val nextActions = remember(activeTasks) { activeTasks.filter { it.gtdStatus == "NEXT_ACTION" || (it.gtdStatus !in listOf("INBOX", "WAITING", "SOMEDAY")) } }
    val waitingTasks = remember(activeTasks) { activeTasks.filter { it.gtdStatus == "WAITING" } }
    val somedayMaybeTasks = remember(activeTasks) { activeTasks.filter { it.gtdStatus == "SOMEDAY" } }

    // This is not remembered, but it only selects a reference to an already filtered list. An
    // unknown tab key falls back to the inbox list.
    val filteredTasks = when (selectedTab) {
        "INBOX" -> inboxTasks
        "NEXT_ACTION" -> nextActions
        "WAITING" -> waitingTasks
        "SOMEDAY" -> somedayMaybeTasks
        "COMPLETED" -> completedTasks
        else -> inboxTasks
    }

    // Item order is header, capture row, tab row, then either the empty-state card or one row per
    // task, and finally a bottom spacer.
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item {
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight lets the title block take whatever width the AI button leaves, so
                // long titles wrap instead of pushing the button off screen.
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Inbox, contentDescription = null, tint = GtdColor, modifier = Modifier.size(24.dp))
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = if (isFa) "صندوق ورودی و GTD" else "GTD & Inbox",
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                    Text(
                        text = if (isFa) "ثبت سریع افکار و تفکیک اقدامات" else "Capture thoughts & clarify actions",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                // The button after this spacer is disabled while isReorganizing is true. This
                // blocks a second reorganization from this screen until the flow reports false
                // again. The true argument is passed to the view model unchanged.
                Spacer(Modifier.width(8.dp))

                // AI sort button
                Button(
                    onClick = { viewModel.reorganizeTasksWithAi(true) },
                    enabled = !isReorganizing,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = IndigoPrimary.copy(alpha = 0.15f)),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                ) {
                    // The spinner and the icon share the 16dp size, so the button keeps its width
                    // when reorganization starts and stops.
                    if (isReorganizing) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = IndigoPrimary, strokeWidth = 2.dp)
                    } else {
                        Icon(Icons.Default.AutoAwesome, contentDescription = null, tint = IndigoPrimary, modifier = Modifier.size(16.dp))
                    }
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = if (isFa) "مرتب‌سازی" else "AI Sort",
                        style = MaterialTheme.typography.labelMedium,
                        color = IndigoPrimary,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1
                    )
                }
            }
        }

        // Rapid Capture field
        item {
            // The capture row adds a task straight into the bucket of the current tab. The
            // placeholder tells the user which bucket that is, and on the Completed tab it falls
            // back to the next-action wording.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(
                    value = newTaskTitle,
                    onValueChange = { newTaskTitle = it },
                    modifier = Modifier.weight(1f),
                    placeholder = {
                        Text(
                            text = when(selectedTab) {
                                "INBOX" -> if (isFa) "ثبت فکر یا ورودی خام در صندوق..." else "Capture raw thought into Inbox..."
                                "NEXT_ACTION" -> if (isFa) "افزودن اقدام بعدی جدید..." else "Add new next action..."
                                "WAITING" -> if (isFa) "افزودن کار در انتظار پاسخ دیگران..." else "Add waiting-for task..."
                                "SOMEDAY" -> if (isFa) "ثبت ایده یا کار برای شاید بعداً..." else "Add someday/maybe idea..."
                                else -> if (isFa) "افزودن اقدام بعدی جدید..." else "Add new next action..."
                            },
                            style = MaterialTheme.typography.bodySmall
                        )
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surface,
                        unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                        focusedBorderColor = GtdColor,
                        unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f)
                    )
                )

                // Empty or whitespace-only input does nothing. Otherwise the title is trimmed
                // before the task is built, so "  Call Sam " is stored as "Call Sam".
                IconButton(
                    onClick = {
                        if (newTaskTitle.isNotBlank()) {
                            // The Completed tab has no status of its own to create into, so a task
                            // typed there becomes an active NEXT_ACTION. It then appears under
                            // Next Actions, not in the tab the user is looking at. The category
                            // string is fixed in the language active at creation time, and
                            // priorityScore is always 15.
                            val status = if (selectedTab == "COMPLETED") "NEXT_ACTION" else selectedTab
                            // startDate is stored as an ISO yyyy-MM-dd string in the device's
                            // default time zone.
                            viewModel.addTask(
                                TaskEntity(
                                    title = newTaskTitle.trim(),
                                    category = if (isFa) "عمومی" else "General",
                                    priorityScore = 15,
                                    gtdStatus = status,
                                    startDate = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                                )
                            )
                            // The field is cleared right after addTask is called, without waiting
                            // for the view model to confirm the insert.
                            newTaskTitle = ""
                        }
                    },
                    modifier = Modifier
                        .size(50.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(GtdColor),
                    content = GtdScreenLambdas.addIcon
                )
            }
        }

        // GTD tabs selection row
        item {
            // These indices must follow the order of the tabs list below. COMPLETED and any
            // unexpected key map to the last position, 4.
            val selectedIndex = when(selectedTab) {
                "INBOX" -> 0
                "NEXT_ACTION" -> 1
                "WAITING" -> 2
                "SOMEDAY" -> 3
                else -> 4
            }

            // The scrollable row lets the five pill-shaped tabs overflow horizontally.
            // selectedTabIndex tells it which tab is current.
            ScrollableTabRow(
                selectedTabIndex = selectedIndex,
                edgePadding = 0.dp,
                containerColor = Color.Transparent,
                // Selection is shown by the pill styling of each tab
                indicator = GtdScreenLambdas.emptyIndicator,
                divider = GtdScreenLambdas.emptyDivider
            ) {
                // Tabs arrangement
                val tabs = if (isFa) {
                    // Each Triple holds the tab key, the visible label and the live count. Counts
                    // come from the same remembered buckets as the list, so a badge always matches
                    // what that tab would show.
                    listOf(
                        Triple("INBOX", "📥 صندوق ورودی", inboxTasks.size),
                        Triple("NEXT_ACTION", "🎯 اقدامات بعدی", nextActions.size),
                        Triple("WAITING", "⏳ در انتظار", waitingTasks.size),
                        Triple("SOMEDAY", "💡 شاید بعداً", somedayMaybeTasks.size),
                        Triple("COMPLETED", "✅ انجام‌شده", completedTasks.size)
                    )
                } else {
                    listOf(
                        Triple("INBOX", "📥 Inbox", inboxTasks.size),
                        Triple("NEXT_ACTION", "🎯 Next Actions", nextActions.size),
                        Triple("WAITING", "⏳ Waiting", waitingTasks.size),
                        Triple("SOMEDAY", "💡 Someday", somedayMaybeTasks.size),
                        Triple("COMPLETED", "✅ Completed", completedTasks.size)
                    )
                }

                // Clicking a pill only changes selectedTab. Recomposition then picks the new
                // filteredTasks and updates the placeholder and the selected styling.
                tabs.forEach { (key, label, count) ->
                    val tabSelected = selectedTab == key
                    // Every key other than the first four, which in practice means COMPLETED, gets
                    // the green colour.
                    val tabColor = when (key) {
                        "INBOX" -> Color(0xFF64748B)
                        "NEXT_ACTION" -> GtdColor
                        "WAITING" -> Color(0xFFD97706) // Waiting orange
                        "SOMEDAY" -> VioletPurple // Someday purple
                        else -> EmeraldGreen // Completed success green
                    }

                    // The selected pill uses a 15% tint of its tab colour and a 1.2dp border.
                    // Unselected pills share a neutral 35% surface tint and a faint 0.8dp outline,
                    // so the tab colour is only visible on the selected pill.
                    Surface(
                        modifier = Modifier.padding(end = 8.dp).clickable { selectedTab = key },
                        shape = RoundedCornerShape(12.dp),
                        color = if (tabSelected) tabColor.copy(alpha = 0.15f) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f),
                        border = BorderStroke(
                            width = if (tabSelected) 1.2.dp else 0.8.dp,
                            color = if (tabSelected) tabColor else MaterialTheme.colorScheme.outline.copy(alpha = 0.15f)
                        )
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = label,
                                style = MaterialTheme.typography.labelMedium,
                                color = if (tabSelected) tabColor else MaterialTheme.colorScheme.onSurfaceVariant,
                                fontWeight = if (tabSelected) FontWeight.Bold else FontWeight.Medium
                            )
                            Spacer(Modifier.width(6.dp))
                            // The count badge fills with the tab colour and uses white text when
                            // selected, and otherwise blends into the surface variant.
                            Surface(
                                shape = RoundedCornerShape(10.dp),
                                color = if (tabSelected) tabColor else MaterialTheme.colorScheme.surfaceVariant
                            ) {
                                Text(
                                    text = count.toString(),
                                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = if (tabSelected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }
        }

        // Filtered tasks list
        if (filteredTasks.isEmpty()) {
            // A single card replaces the list whenever the current bucket is empty, including the
            // Completed tab before anything has been finished.
            item {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f))
                ) {
                    Column(
                        modifier = Modifier.padding(32.dp).fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = "✨", fontSize = 40.sp)
                        Spacer(Modifier.height(10.dp))
                        Text(
                            text = if (isFa) "این بخش کاملاً پاکسازی شده است!" else "This section is completely clear!",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = if (isFa) "هیچ کاری در این ستون باقی نمانده و ذهن شما آرام است." else "No pending items in this view. Your mind is free and calm.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        } else {
            // Keying rows by task id keeps each row's state attached to its task when the list is
            // filtered or reordered. Ids must be unique within the list, because LazyColumn
            // rejects duplicate keys.
            items(filteredTasks, key = { it.id }) { task ->
                GtdTaskItem(
                    task = task,
                    viewModel = viewModel
                )
            }
        }

        // The trailing item adds space after the last row so the final task is not flush with the
        // bottom edge.
        item(content = GtdScreenLambdas.bottomSpacer)
    }
}
