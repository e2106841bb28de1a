package com.example.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.theme.ALL_SUPPORTED_LANGUAGES
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.getAppStrings
import com.example.ui.viewmodel.PlannerViewModel
import com.example.util.DateUtils
import java.time.ZoneId

@Composable
fun SettingsScreen(
    viewModel: PlannerViewModel,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val themeMode by viewModel.themeMode.collectAsStateWithLifecycle()
    val language by viewModel.appLanguage.collectAsStateWithLifecycle()
    val calendarType by viewModel.calendarType.collectAsStateWithLifecycle()
    val userTimeZone by viewModel.userTimeZone.collectAsStateWithLifecycle()
    val aiSortInterval by viewModel.aiSortInterval.collectAsStateWithLifecycle()
    val hapticEnabled by viewModel.hapticFeedbackEnabled.collectAsStateWithLifecycle()
    val categories by viewModel.categories.collectAsStateWithLifecycle()
    val strings = getAppStrings(language)
    val isFa = language == "FA"

    // The settings below have no flow in the view model, so the screen keeps its own copy.
    var workMinutes by remember { mutableIntStateOf(viewModel.settings.pomodoroWorkMinutes) }
    var breakMinutes by remember { mutableIntStateOf(viewModel.settings.pomodoroBreakMinutes) }
    var aiEngine by remember { mutableStateOf(viewModel.settings.aiEngine) }
    var apiKeyInput by remember { mutableStateOf(viewModel.settings.customApiKey) }
    var keySaved by remember { mutableStateOf(false) }
    var languageMenuOpen by remember { mutableStateOf(false) }
    var zoneQuery by remember { mutableStateOf("") }
    var newCategory by remember { mutableStateOf("") }
    var backupResult by remember { mutableStateOf<String?>(null) }

    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri: Uri? ->
        if (uri != null) {
            viewModel.exportBackupToUri(context, uri) { _, message -> backupResult = message }
        }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) {
            viewModel.importBackupFromUri(context, uri) { _, message -> backupResult = message }
        }
    }

    LazyColumn(
        modifier = modifier.padding(horizontal = 16.dp).testTag("settings_list"),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(strings.settingsTitle, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
                if (viewModel.settings.isProMember) {
                    Spacer(Modifier.width(8.dp))
                    Surface(
                        color = IndigoPrimary,
                        shape = RoundedCornerShape(8.dp),
                        content = SettingsScreenLambdas.proBadge
                    )
                }
            }
        }

        // Theme
        item {
            SettingsCard(strings.themeTitle) {
                Text(strings.settingsVisualSelection, style = MaterialTheme.typography.bodySmall)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf("SYSTEM" to strings.themeSystem, "LIGHT" to strings.themeLight, "DARK" to strings.themeDark).forEach { (mode, label) ->
                        FilterChip(
                            selected = themeMode == mode,
                            onClick = { viewModel.setThemeMode(mode) },
                            label = { Text(label) },
                            modifier = Modifier.testTag("settings_theme_$mode")
                        )
                    }
                }
            }
        }

        // Language
        item {
            SettingsCard(strings.languageTitle) {
                val current = ALL_SUPPORTED_LANGUAGES.find { it.code.equals(language, ignoreCase = true) }
                OutlinedButton(onClick = { languageMenuOpen = true }, modifier = Modifier.testTag("settings_language")) {
                    Text(current?.let { "${it.flagEmoji} ${it.nameNative}" } ?: strings.languageSelectHint)
                }
                DropdownMenu(expanded = languageMenuOpen, onDismissRequest = { languageMenuOpen = false }) {
                    ALL_SUPPORTED_LANGUAGES.forEach { lang ->
                        DropdownMenuItem(
                            text = { Text("${lang.flagEmoji} ${lang.nameNative}") },
                            onClick = {
                                viewModel.setAppLanguage(lang.code)
                                languageMenuOpen = false
                            },
                            modifier = Modifier.testTag("settings_lang_${lang.code}")
                        )
                    }
                }
            }
        }

        // Calendar
        item {
            SettingsCard(if (isFa) "تقویم" else "Calendar") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf(
                        "GREGORIAN" to if (isFa) "میلادی" else "Gregorian",
                        "SOLAR_HIJRI" to if (isFa) "شمسی" else "Solar Hijri"
                    ).forEach { (type, label) ->
                        FilterChip(
                            selected = calendarType == type,
                            onClick = { viewModel.setCalendarType(type) },
                            label = { Text(label) },
                            modifier = Modifier.testTag("settings_calendar_$type")
                        )
                    }
                }
                Text(
                    DateUtils.formatDisplayDate(DateUtils.getToday(userTimeZone), calendarType, language),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // Time zone
        item {
            SettingsCard(if (isFa) "منطقه زمانی" else "Time zone") {
                Text(userTimeZone, fontWeight = FontWeight.Bold, modifier = Modifier.testTag("settings_timezone_current"))
                OutlinedTextField(
                    value = zoneQuery,
                    onValueChange = { zoneQuery = it },
                    modifier = Modifier.fillMaxWidth().testTag("settings_timezone_search"),
                    leadingIcon = SettingsScreenLambdas.searchIcon,
                    trailingIcon = {
                        if (zoneQuery.isNotEmpty()) {
                            IconButton(onClick = { zoneQuery = "" }, content = SettingsScreenLambdas.clearIcon)
                        }
                    },
                    singleLine = true
                )
            }
        }
        if (zoneQuery.isNotBlank()) {
            items(ZoneId.getAvailableZoneIds().filter { it.contains(zoneQuery.trim(), ignoreCase = true) }.sorted()) { zone ->
                Text(
                    text = zone,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            viewModel.setUserTimeZone(zone)
                            zoneQuery = ""
                        }
                        .padding(vertical = 6.dp)
                        .testTag("settings_zone_$zone")
                )
            }
        }

        // AI sort interval
        item {
            SettingsCard(strings.aiSortPrompt) {
                listOf(
                    "MANUAL" to if (isFa) "دستی" else "Manual",
                    "MIDNIGHT" to if (isFa) "هر نیمه‌شب" else "Every midnight",
                    "TWICE_DAILY" to if (isFa) "دو بار در روز" else "Twice a day",
                    "EVERY_6_HOURS" to if (isFa) "هر ۶ ساعت" else "Every 6 hours",
                    "EVERY_3_HOURS" to if (isFa) "هر ۳ ساعت" else "Every 3 hours"
                ).forEach { (interval, label) ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth().clickable { viewModel.setAiSortInterval(interval) }
                    ) {
                        RadioButton(selected = aiSortInterval == interval, onClick = { viewModel.setAiSortInterval(interval) })
                        Text(label)
                    }
                }
            }
        }

        // Haptics
        item {
            SettingsCard(strings.vibrationTitle) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(strings.vibrationDesc, style = MaterialTheme.typography.bodySmall, modifier = Modifier.weight(1f))
                    Switch(
                        checked = hapticEnabled,
                        onCheckedChange = { viewModel.setHapticFeedback(it) },
                        modifier = Modifier.testTag("settings_haptics")
                    )
                }
            }
        }

        // Pomodoro minutes
        item {
            SettingsCard(strings.pomodoroSettings) {
                Text(strings.focusDurationLabel(workMinutes))
                Slider(
                    value = workMinutes.toFloat(),
                    onValueChange = {
                        workMinutes = it.toInt()
                        viewModel.settings.pomodoroWorkMinutes = workMinutes
                    },
                    valueRange = 5f..60f
                )
                Text(strings.breakDurationLabel(breakMinutes))
                Slider(
                    value = breakMinutes.toFloat(),
                    onValueChange = {
                        breakMinutes = it.toInt()
                        viewModel.settings.pomodoroBreakMinutes = breakMinutes
                    },
                    valueRange = 1f..30f
                )
            }
        }

        // Gemini key and AI engine
        item {
            SettingsCard(strings.geminiApiKeyTitle) {
                Text(strings.settingsEnterGemini, style = MaterialTheme.typography.bodySmall)
                OutlinedTextField(
                    value = apiKeyInput,
                    onValueChange = {
                        apiKeyInput = it
                        keySaved = false
                    },
                    modifier = Modifier.fillMaxWidth().testTag("settings_api_key"),
                    label = geminiApiText,
                    placeholder = SettingsScreenLambdas.apiKeyPlaceholder,
                    singleLine = true
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(
                        onClick = {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://aistudio.google.com/app/apikey")))
                        },
                        content = getApiKeyText
                    )
                    Button(
                        onClick = {
                            viewModel.settings.customApiKey = apiKeyInput.trim()
                            viewModel.updateApiKeyStatus()
                            keySaved = true
                        },
                        modifier = Modifier.testTag("settings_save_key"),
                        content = saveKeyText
                    )
                }
                if (keySaved) {
                    Text(strings.settingsKeySaved, style = MaterialTheme.typography.bodySmall)
                }
                Spacer(Modifier.height(8.dp))
                Text(strings.aiEngineTitle, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf("GEMINI" to "Gemini", "OFFLINE" to if (isFa) "آفلاین" else "Offline").forEach { (engine, label) ->
                        FilterChip(
                            selected = aiEngine == engine,
                            onClick = {
                                aiEngine = engine
                                viewModel.settings.aiEngine = engine
                            },
                            label = { Text(label) },
                            modifier = Modifier.testTag("settings_engine_$engine")
                        )
                    }
                }
            }
        }

        // Categories
        item {
            SettingsCard(strings.taskCategoryLabel) {
                categories.forEach { category ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(category, modifier = Modifier.weight(1f))
                        IconButton(
                            onClick = { viewModel.removeCategory(category) },
                            modifier = Modifier.testTag("settings_category_remove_$category")
                        ) {
                            Icon(Icons.Default.Close, contentDescription = strings.deleteTask)
                        }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = newCategory,
                        onValueChange = { newCategory = it },
                        modifier = Modifier.weight(1f).testTag("settings_category_input"),
                        singleLine = true
                    )
                    Spacer(Modifier.width(8.dp))
                    FilledIconButton(
                        onClick = {
                            if (newCategory.isNotBlank()) {
                                viewModel.addCategory(newCategory.trim())
                                newCategory = ""
                            }
                        },
                        colors = IconButtonDefaults.filledIconButtonColors(containerColor = IndigoPrimary),
                        modifier = Modifier.testTag("settings_category_add"),
                        content = addIcon
                    )
                }
            }
        }

        // Backup
        item {
            SettingsCard(strings.backupTitle) {
                Text(strings.settingsProtectTasks, style = MaterialTheme.typography.bodySmall)
                Text(strings.settingsFileExport, fontWeight = FontWeight.Bold)
                Text(strings.settingsExportDesc, style = MaterialTheme.typography.bodySmall)
                Button(
                    onClick = { exportLauncher.launch("backup_${DateUtils.toIsoDateString(DateUtils.getToday(userTimeZone))}.json") },
                    modifier = Modifier.fillMaxWidth().testTag("settings_save_backup")
                ) { Text(strings.saveBackup) }
                OutlinedButton(
                    onClick = {
                        val send = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_SUBJECT, strings.settingsBackupData)
                            putExtra(Intent.EXTRA_TEXT, viewModel.getBackupJsonString())
                        }
                        context.startActivity(Intent.createChooser(send, strings.settingsShareBackup))
                    },
                    modifier = Modifier.fillMaxWidth().testTag("settings_share_backup")
                ) { Text(strings.shareBackup) }
                Button(
                    onClick = { importLauncher.launch(arrayOf("application/json", "*/*")) },
                    modifier = Modifier.fillMaxWidth().testTag("settings_restore_backup")
                ) { Text(strings.restoreBackup) }
                backupResult?.let {
                    Text(it, modifier = Modifier.testTag("settings_backup_result"), fontWeight = FontWeight.Bold)
                }
            }
        }

        // Sample tasks
        item {
            OutlinedButton(
                onClick = { viewModel.resetToDemoTasks() },
                modifier = Modifier.fillMaxWidth().testTag("settings_reset_demo")
            ) { Text(if (isFa) "بازگردانی کارهای نمونه" else "Reset sample tasks") }
        }

        item(content = SettingsScreenLambdas.bottomSpacer)
    }
}

@Composable
private fun SettingsCard(title: String, content: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            content()
        }
    }
}
