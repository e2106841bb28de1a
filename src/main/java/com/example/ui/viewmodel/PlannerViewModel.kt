/*
 * Keeps the app's UI state in one ViewModel: settings, the task list, the AI brain-dump preview,
 * the Pomodoro timer and short-lived messages are all exposed as read-only StateFlows backed by
 * private or internal MutableStateFlows. Setters write UserSettings first and then mirror the
 * value into the matching flow, so each flow starts from stored settings and stays in step only
 * through these methods. Task changes run in viewModelScope coroutines through TaskRepository,
 * followed where relevant by AlarmScheduler reminders, a short vibration and a localized status
 * message. AI results land in a preview list that reaches the database only through
 * saveExtractedTasks. On creation, init starts an auto-backup collector, a collector that reseeds
 * an empty table, and a delayed check for a due scheduled AI re-sort.
 */
package com.example.ui.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.ai.AiPlannerService
import com.example.alarm.AlarmScheduler
import com.example.data.AppDatabase
import com.example.data.BackupManager
import com.example.data.TaskEntity
import com.example.data.TaskRepository
import com.example.data.UserSettings
import com.example.ui.theme.AppStrings
import com.example.ui.theme.getAppStrings
import com.example.util.DateUtils
import java.io.File
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.example.ui.viewmodel.importBackupFromUri as importBackupFully
import com.example.ui.viewmodel.updateTask as updateTaskFully
import com.example.ui.viewmodel.updateTaskTimeBlock as updateTaskTimeBlockFully

/**
 * As an AndroidViewModel it gets getApplication(), which supplies the context for alarms and the
 * vibrator service. Every coroutine here runs in viewModelScope and ends when the ViewModel is
 * cleared.
 */
class PlannerViewModel(application: Application) : AndroidViewModel(application) {
    internal val database = AppDatabase.getDatabase(application, viewModelScope)
    val repository = TaskRepository(database.taskDao())
    val settings = UserSettings(application)
    private val aiService = AiPlannerService()

    // All tasks list
    val allTasks: StateFlow<List<TaskEntity>> = repository.allTasks
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // UI Navigation state
    private val _currentScreen = MutableStateFlow("HOME")
    val currentScreen: StateFlow<String> = _currentScreen.asStateFlow()

    // Theme configuration
    private val _themeMode = MutableStateFlow(settings.themeMode)
    val themeMode: StateFlow<String> = _themeMode.asStateFlow()

    // App language configuration
    private val _appLanguage = MutableStateFlow(settings.appLanguage)
    val appLanguage: StateFlow<String> = _appLanguage.asStateFlow()

    // Calendar configuration
    private val _calendarType = MutableStateFlow(settings.calendarType)
    val calendarType: StateFlow<String> = _calendarType.asStateFlow()

    // Timezone configuration
    private val _userTimeZone = MutableStateFlow(settings.userTimeZone)
    val userTimeZone: StateFlow<String> = _userTimeZone.asStateFlow()

    /**
     * This is a getter, so each access looks up the strings for the currently stored language, and
     * messages built after setAppLanguage use the new language.
     */
    internal val strings: AppStrings
        get() = getAppStrings(settings.appLanguage)

    // API Key status
    private val _hasApiKey = MutableStateFlow(settings.customApiKey.isNotBlank())
    /**
     * This is refreshed only by updateApiKeyStatus, so a key written straight to settings shows
     * here only after that method is called.
     */
    val hasApiKey: StateFlow<Boolean> = _hasApiKey.asStateFlow()

    // Categories
    private val _categories = MutableStateFlow(settings.categories.toList())
    val categories: StateFlow<List<String>> = _categories.asStateFlow()

    // AI Re-sorting Schedule interval: "MANUAL", "MIDNIGHT", etc.
    private val _aiSortInterval = MutableStateFlow(settings.aiSortInterval)
    val aiSortInterval: StateFlow<String> = _aiSortInterval.asStateFlow()

    // Quick selected day for daily views
    private val _selectedDate = MutableStateFlow(DateUtils.getToday(settings.userTimeZone))
    /**
     * Starts as today's date in the stored time zone at construction, and setUserTimeZone moves it
     * to today in the new zone.
     */
    val selectedDate: StateFlow<LocalDate> = _selectedDate.asStateFlow()

    // Universal full-screen "Add Task" modal visibility
    private val _showUniversalAdd = MutableStateFlow(false)
    val showUniversalAdd: StateFlow<Boolean> = _showUniversalAdd.asStateFlow()

    /**
     * True while an AI re-sort runs. Only reorganizeTasksWithAi sets and clears it.
     */
    private val _isReorganizing = MutableStateFlow(false)
    val isReorganizing: StateFlow<Boolean> = _isReorganizing.asStateFlow()

    // Haptic feedback configuration
    private val _hapticFeedbackEnabled = MutableStateFlow(settings.hapticFeedbackEnabled)
    val hapticFeedbackEnabled: StateFlow<Boolean> = _hapticFeedbackEnabled.asStateFlow()

    /**
     * Each setter below writes UserSettings first and then the mirroring flow. The flows are
     * seeded from settings only at construction, so writing settings elsewhere isn't reflected
     * here until the next setter call.
     */
    fun setThemeMode(mode: String) {
        settings.themeMode = mode
        _themeMode.value = mode
    }

    fun setAppLanguage(lang: String) {
        settings.appLanguage = lang
        _appLanguage.value = lang
    }

    fun setCalendarType(type: String) {
        settings.calendarType = type
        _calendarType.value = type
    }

    fun updateApiKeyStatus() {
        _hasApiKey.value = settings.customApiKey.isNotBlank()
    }

    /**
     * Copies the stored categories into a mutable set, so adding a name already present changes
     * nothing and removing an absent one is a no-op. The set is written back and republished as a
     * list in its iteration order.
     */
    fun addCategory(category: String) {
        val current = settings.categories.toMutableSet()
        current.add(category)
        settings.categories = current
        _categories.value = current.toList()
    }

    fun removeCategory(category: String) {
        val current = settings.categories.toMutableSet()
        current.remove(category)
        settings.categories = current
        _categories.value = current.toList()
    }

    fun setUserTimeZone(tz: String) {
        settings.userTimeZone = tz
        _userTimeZone.value = tz
        // Moves the selected day to today in the new zone and drops any date picked earlier.
        _selectedDate.value = DateUtils.getToday(tz)
    }

    fun setAiSortInterval(interval: String) {
        settings.aiSortInterval = interval
        _aiSortInterval.value = interval
    }

    fun setSelectedDate(date: LocalDate) {
        _selectedDate.value = date
    }

    fun openUniversalAdd() {
        _showUniversalAdd.value = true
    }

    fun closeUniversalAdd() {
        _showUniversalAdd.value = false
    }

    fun setHapticFeedback(enabled: Boolean) {
        settings.hapticFeedbackEnabled = enabled
        _hapticFeedbackEnabled.value = enabled
        // The stored flag is written before the test vibration because triggerHapticFeedback reads
        // settings, not the flow. Any stored language other than "EN" gets the non-English text.
        if (enabled) {
            triggerHapticFeedback(120L)
            _statusMessage.value = if (settings.appLanguage == "EN") {
                "Haptic vibration enabled (Test vibration triggered 📳)"
            } else {
                "ویبره فعال شد (لرزش تست 📳)"
            }
        }
    }

    private val _snackbarAction = MutableStateFlow<SnackbarAction?>(null)
    val snackbarAction: StateFlow<SnackbarAction?> = _snackbarAction.asStateFlow()

    /**
     * Only one snackbar action is held at a time, so a new call replaces the pending one along
     * with its undo callback.
     */
    fun showSnackbarAction(message: String, actionLabel: String? = null, onAction: (() -> Unit)? = null) {
        _snackbarAction.value = SnackbarAction(message, actionLabel, onAction)
    }

    fun clearSnackbarAction() {
        _snackbarAction.value = null
    }

    fun navigateTo(screen: String) {
        _currentScreen.value = screen
    }

    // Index of the selected planning method
    private val _selectedMethod = MutableStateFlow(0)
    val selectedMethod: StateFlow<Int> = _selectedMethod.asStateFlow()

    // Brain dumping processing state
    private val _isDeconstructing = MutableStateFlow(false)
    val isDeconstructing: StateFlow<Boolean> = _isDeconstructing.asStateFlow()

    /**
     * Internal rather than private, so code elsewhere in the module can write the preview list and
     * the status message directly.
     */
    internal val _extractedTasks = MutableStateFlow<List<TaskEntity>>(emptyList())
    val extractedTasks: StateFlow<List<TaskEntity>> = _extractedTasks.asStateFlow()

    internal val _statusMessage = MutableStateFlow<String?>(null)
    val statusMessage: StateFlow<String?> = _statusMessage.asStateFlow()

    fun setSelectedMethod(index: Int) {
        _selectedMethod.value = index
    }

    fun clearStatusMessage() {
        _statusMessage.value = null
    }

    // Sends raw user input to the AI service and keeps the extracted tasks for preview
    fun processBrainDump(rawInput: String) {
        // Blank input returns before any state changes. Otherwise the busy flag is raised and the
        // AI result replaces the whole preview list rather than appending to it. The finally block
        // clears the busy flag on success or failure. The stored key is passed only when the
        // engine setting is "GEMINI"; any other engine gets null.
        if (rawInput.isBlank()) return

        viewModelScope.launch {
            _isDeconstructing.value = true
            _statusMessage.value = strings.aiAnalyzingTasks
            try {
                val customKey = if (settings.aiEngine == "GEMINI") settings.customApiKey else null
                val tasks = aiService.analyzeAndDeconstruct(rawInput, customKey, settings.categories.toList())
                _extractedTasks.value = tasks
                _statusMessage.value = strings.tasksExtractedAndSorted(tasks.size)
            } catch (e: Exception) {
                _statusMessage.value = strings.aiProcessError(e.message)
            } finally {
                _isDeconstructing.value = false
            }
        }
    }

    // Sends a recorded audio file to the AI service and keeps the extracted tasks for preview
    fun processBrainDumpAudio(audioFile: File) {
        viewModelScope.launch {
            _isDeconstructing.value = true
            _statusMessage.value = strings.uploadingProcessingAudio
            try {
                // Files under 1000 bytes are rejected by throwing, so the too-short text reaches
                // the user through the same aiProcessError message as a service failure. For
                // example, an 800-byte recording never reaches the AI service.
                if (audioFile.length() < 1000) {
                    throw Exception(strings.audioTooShort)
                }
                val customKey = if (settings.aiEngine == "GEMINI") settings.customApiKey else null
                val tasks = aiService.analyzeAndDeconstructAudio(audioFile, customKey, settings.categories.toList())
                _extractedTasks.value = tasks
                _statusMessage.value = strings.tasksExtractedConfirm(tasks.size)
                triggerHapticFeedback(50L)
            } catch (e: Exception) {
                _statusMessage.value = strings.aiProcessError(e.message)
            } finally {
                _isDeconstructing.value = false
            }
        }
    }

    /**
     * Inserts all extracted tasks into DB
     */
    fun saveExtractedTasks() {
        // The preview list is read once before launching, so later edits to the preview don't
        // change what this call saves. An empty preview does nothing.
        val tasksToInsert = _extractedTasks.value
        if (tasksToInsert.isEmpty()) return
        viewModelScope.launch {
            // insertTasks yields the new row ids. zip pairs each id with the task at the same
            // position and stops at the shorter list, and each copy carries its id so the alarm is
            // keyed to the stored row.
            repository.insertTasks(tasksToInsert).zip(tasksToInsert) { id, task -> scheduleReminder(task.copy(id = id)) }
            // addCategory ignores names already stored, so a category repeated across the tasks is
            // added once.
            tasksToInsert.forEach { task ->
                addCategory(task.category)
            }
            _extractedTasks.value = emptyList()
            _statusMessage.value = strings.allTasksSavedSuccessfully
            triggerHapticFeedback(50L)
            _currentScreen.value = "HOME"
        }
    }

    /**
     * Cancels/discards the extracted task preview cards
     */
    fun dismissExtractedPreview() {
        _extractedTasks.value = emptyList()
    }

    fun toggleTaskComplete(task: TaskEntity) {
        viewModelScope.launch {
            // task holds the state before toggling, so !task.isCompleted means it was just marked
            // done. Only that direction vibrates and shows a message; un-ticking is silent.
            repository.toggleComplete(task)
            if (!task.isCompleted) {
                triggerHapticFeedback(70L)
                _statusMessage.value = strings.taskTickedSuccess(task.title)
            }
        }
    }

    fun updateKanbanStatus(task: TaskEntity, newStatus: String) {
        viewModelScope.launch {
            repository.updateKanbanStatus(task, newStatus)
            triggerHapticFeedback(30L)
        }
    }

    fun updateGtdStatus(task: TaskEntity, newStatus: String) {
        viewModelScope.launch {
            val updatedTask = task.copy(gtdStatus = newStatus)
            repository.updateTask(updatedTask)
            triggerHapticFeedback(30L)
            val isFa = settings.appLanguage == "FA"
            // Known statuses get a localized label, and any other value is shown as given.
            // Languages other than "FA" get English.
            val statusLabel = when (newStatus) {
                "INBOX" -> if (isFa) "صندوق ورودی" else "Inbox"
                "NEXT_ACTION" -> if (isFa) "اقدام بعدی" else "Next Action"
                "WAITING" -> if (isFa) "در انتظار" else "Waiting"
                "SOMEDAY" -> if (isFa) "شاید بعداً" else "Someday"
                else -> newStatus
            }
            _statusMessage.value = if (isFa) "انتقال به $statusLabel" else "Moved to $statusLabel"
        }
    }

    fun updateTaskTimeBlock(task: TaskEntity, newBlock: String, executionTime: String? = null) {
        // The aliased import names the package-level updateTaskTimeBlock, which shares this
        // member's name. Calling it through the alias keeps the call from resolving to this
        // member.
        viewModelScope.launch { updateTaskTimeBlockFully(task, newBlock, executionTime) }
    }

    /**
     * Removes a temporary extracted preview task from the preview list
     */
    fun removeExtractedTask(task: TaskEntity) {
        // Preview entries are matched on title, category and createdAt rather than id, so every
        // entry equal on all three is removed together.
        _extractedTasks.update { list ->
            list.filter { !(it.title == task.title && it.category == task.category && it.createdAt == task.createdAt) }
        }
        _statusMessage.value = strings.suggestedTaskDeleted(task.title)
        triggerHapticFeedback(30L)
    }

    /**
     * Removes a temporary extracted preview task from the preview list at a specific position index
     */
    fun removeExtractedTaskAt(index: Int) {
        // An index outside the list leaves it unchanged, with no message or vibration. For
        // example, index 3 on a two-item list does nothing.
        _extractedTasks.update { list ->
            if (index in list.indices) {
                val newList = list.toMutableList()
                val removed = newList.removeAt(index)
                _statusMessage.value = strings.suggestedTaskDeleted(removed.title)
                triggerHapticFeedback(30L)
                newList.toList()
            } else {
                list
            }
        }
    }

    // Currently edited / custom added task
    internal val _editingTask = MutableStateFlow<TaskEntity?>(null)
    val editingTask: StateFlow<TaskEntity?> = _editingTask.asStateFlow()

    fun setEditingTask(task: TaskEntity?) {
        _editingTask.value = task
    }

    /**
     * Replaces the preview list directly, with no AI call and no status message.
     */
    fun setExtractedTasksForTesting(tasks: List<TaskEntity>) {
        _extractedTasks.value = tasks
    }

    /**
     * Adds custom user task manually (e.g. from form)
     */
    fun addTask(task: TaskEntity) {
        viewModelScope.launch {
            // insertTask returns the new id, which the reminder needs. The category is passed even
            // when it already exists, since addCategory ignores duplicates.
            scheduleReminder(task.copy(id = repository.insertTask(task)))
            addCategory(task.category)
            triggerHapticFeedback(40L)
            _statusMessage.value = strings.taskChangesSaved(task.title)
        }
    }

    /**
     * Updates existing task in DB
     */
    fun updateTask(task: TaskEntity) {
        // This uses the same aliasing as updateTaskTimeBlock: updateTaskFully names the
        // package-level updateTask.
        viewModelScope.launch { updateTaskFully(task) }
    }

    /**
     * A task whose start date and time (ISO date, HH:mm) still lie ahead in the user's time zone
     * gets its reminder alarm; any other task gets none.
     */
    internal fun scheduleReminder(task: TaskEntity) {
        // Any parse failure makes runCatching yield null, and the method returns without
        // scheduling. That covers a malformed date or time, a missing value or an unknown zone id.
        val triggerAt = runCatching {
            LocalDate.parse(task.startDate).atTime(LocalTime.parse(task.startTime))
                .atZone(ZoneId.of(settings.userTimeZone)).toInstant().toEpochMilli()
        }.getOrNull() ?: return
        // Only a strictly future instant is scheduled, so a start ten minutes before now, or
        // exactly now, gets no alarm.
        if (triggerAt > System.currentTimeMillis()) {
            AlarmScheduler.scheduleTaskAlarm(getApplication(), task.id, task.title, triggerAt, settings.appLanguage)
        }
    }

    fun deleteTask(task: TaskEntity) {
        viewModelScope.launch {
            repository.deleteTask(task)
            // The alarm keyed by the task's id is cancelled after the row is removed.
            AlarmScheduler.cancelTaskAlarm(getApplication(), task.id)
            _statusMessage.value = strings.taskDeleted
        }
    }

    /**
     * Delete task with undo functionality via Snackbar.
     */
    fun deleteTaskWithUndo(task: TaskEntity) {
        val isFa = settings.appLanguage == "FA"
        val msg = if (isFa) {
            "کار «${task.title}» حذف شد"
        } else {
            "Task '${task.title}' deleted"
        }
        val undoLabel = if (isFa) "بازگردانی" else "Undo"

        // The snackbar is shown before the delete coroutine starts, and the undo callback captures
        // the task as it was passed in. Undo inserts that same object again and schedules a
        // reminder with whatever id insertTask returns.
        showSnackbarAction(
            message = msg,
            actionLabel = undoLabel,
            onAction = {
                viewModelScope.launch {
                    scheduleReminder(task.copy(id = repository.insertTask(task)))
                    triggerHapticFeedback(40L)
                }
            }
        )

        viewModelScope.launch {
            repository.deleteTask(task)
            AlarmScheduler.cancelTaskAlarm(getApplication(), task.id)
            triggerHapticFeedback(40L)
        }
    }

    /**
     * Resets the database to the default tasks
     */
    fun resetToDemoTasks() {
        viewModelScope.launch {
            repository.resetToDefaultTasks()
            _statusMessage.value = strings.sampleTasksReset
        }
    }

    // --- Pomodoro timer state ---
    data class PomodoroUiState(
        val isRunning: Boolean = false,
        val isBreak: Boolean = false,
        val secondsRemaining: Int,
        val totalSeconds: Int,
        val taskId: Long? = null,
        val completedSessions: Int = 0
    )

    /**
     * Durations come from settings in minutes and are stored in seconds, so 25 work minutes give
     * 1500 for both secondsRemaining and totalSeconds. The work length is read once here; later
     * changes apply at the next reset, mode switch or completion.
     */
    private val _pomodoroState = MutableStateFlow(
        PomodoroUiState(
            secondsRemaining = settings.pomodoroWorkMinutes * 60,
            totalSeconds = settings.pomodoroWorkMinutes * 60
        )
    )
    val pomodoroState: StateFlow<PomodoroUiState> = _pomodoroState.asStateFlow()

    /**
     * Holds the one ticking coroutine. Every path that starts a new loop cancels the previous one
     * first, so two loops don't decrement the same state.
     */
    private var pomodoroJob: Job? = null

    fun startPomodoroForTask(taskId: Long?) {
        // isRunning must be true before the timer starts because the loop only ticks while it is
        // set. secondsRemaining is kept, so a half-used session continues rather than restarting.
        _pomodoroState.value = _pomodoroState.value.copy(taskId = taskId, isRunning = true)
        _currentScreen.value = "POMODORO"
        startPomodoroTimer()
    }

    fun togglePomodoro() {
        val state = _pomodoroState.value
        if (state.isRunning) {
            pausePomodoro()
        } else {
            resumePomodoro()
        }
    }

    fun pausePomodoro() {
        // Cancelling interrupts the loop during its delay, so no further second is taken off.
        pomodoroJob?.cancel()
        _pomodoroState.value = _pomodoroState.value.copy(isRunning = false)
    }

    fun resumePomodoro() {
        _pomodoroState.value = _pomodoroState.value.copy(isRunning = true)
        startPomodoroTimer()
    }

    fun resetPomodoro() {
        pomodoroJob?.cancel()
        val isBreak = _pomodoroState.value.isBreak
        // Resets the current phase only. During a break with 5 break minutes this sets 300 seconds
        // and stops the timer, and the mode and session count stay as they are.
        val resetAmount = (if (isBreak) settings.pomodoroBreakMinutes else settings.pomodoroWorkMinutes) * 60
        _pomodoroState.value = _pomodoroState.value.copy(
            isRunning = false,
            secondsRemaining = resetAmount,
            totalSeconds = resetAmount
        )
    }

    fun switchPomodoroMode() {
        pomodoroJob?.cancel()
        // Flips between work and break, loads the full length of the new phase and leaves the
        // timer stopped.
        val nextIsBreak = !_pomodoroState.value.isBreak
        val resetAmount = (if (nextIsBreak) settings.pomodoroBreakMinutes else settings.pomodoroWorkMinutes) * 60
        _pomodoroState.value = _pomodoroState.value.copy(
            isRunning = false,
            isBreak = nextIsBreak,
            secondsRemaining = resetAmount,
            totalSeconds = resetAmount
        )
    }

    private fun startPomodoroTimer() {
        pomodoroJob?.cancel()
        pomodoroJob = viewModelScope.launch {
            // Ticks once a second until the timer is paused or reaches zero. Completion runs only
            // when the count actually hit zero, so a pause ends the loop without advancing the
            // phase. For example, 3 seconds left gives three ticks and then onPomodoroCompleted.
            while (_pomodoroState.value.isRunning && _pomodoroState.value.secondsRemaining > 0) {
                delay(1000)
                val currentRem = _pomodoroState.value.secondsRemaining - 1
                _pomodoroState.value = _pomodoroState.value.copy(secondsRemaining = currentRem)
            }
            if (_pomodoroState.value.secondsRemaining <= 0) {
                onPomodoroCompleted()
            }
        }
    }

    private fun onPomodoroCompleted() {
        val wasBreak = _pomodoroState.value.isBreak
        val sessions = _pomodoroState.value.completedSessions
        // Only a finished work phase counts as a session: 2 sessions become 3 when work ends and
        // stay 2 when a break ends. The next phase is loaded at full length but stays stopped
        // until the user resumes it.
        val nextSessions = if (!wasBreak) sessions + 1 else sessions
        val nextIsBreak = !wasBreak
        val dur = (if (nextIsBreak) settings.pomodoroBreakMinutes else settings.pomodoroWorkMinutes) * 60

        triggerHapticFeedback(500L)
        _statusMessage.value = if (wasBreak) {
            strings.breakOverReady
        } else {
            strings.pomodoroSuccess25
        }

        _pomodoroState.value = _pomodoroState.value.copy(
            isRunning = false,
            isBreak = nextIsBreak,
            secondsRemaining = dur,
            totalSeconds = dur,
            completedSessions = nextSessions
        )
    }

    // --- Backup & Restore Features ---
    fun getBackupJsonString(): String {
        // Serialises allTasks.value together with the current settings. That value is the empty
        // placeholder until the database first emits.
        return BackupManager.createBackupJson(allTasks.value, settings)
    }

    fun exportBackupToUri(context: Context, uri: Uri, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            val jsonStr = getBackupJsonString()
            // onResult receives the same localized message that is published as the status
            // message. Its flag is true only when writeBackupToUri reports success.
            val success = BackupManager.writeBackupToUri(context, uri, jsonStr)
            if (success) {
                val msg = strings.backupSavedSuccess
                _statusMessage.value = msg
                onResult(true, msg)
            } else {
                val err = strings.backupSaveError
                _statusMessage.value = err
                onResult(false, err)
            }
        }
    }

    fun importBackupFromUri(context: Context, uri: Uri, onResult: (Boolean, String) -> Unit) {
        // Reads and writes on Dispatchers.IO; ImportBackupFromUri.kt hands onResult back on the main thread.
        viewModelScope.launch(Dispatchers.IO) { importBackupFully(context, uri, onResult) }
    }

    fun triggerHapticFeedback(millis: Long = 50L) {
        // Reads the stored flag on every call, so disabling haptics stops every vibration this
        // class triggers.
        if (!settings.hapticFeedbackEnabled) return
        try {
            val ctx = getApplication<Application>()
            val vibrator = ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Durations under 20 ms are raised to 20, so a request for 10 ms vibrates for
                    // 20. API 26 and later use a one-shot VibrationEffect at default amplitude;
                    // older releases use the deprecated millisecond call.
                    vibrator.vibrate(VibrationEffect.createOneShot(millis.coerceAtLeast(20L), VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(millis.coerceAtLeast(20L))
                }
            }
        } catch (e: Throwable) {
            // Any Throwable is only logged, so a vibration problem never interrupts the task
            // operation that asked for it.
            Log.e("Haptics", "Haptic feedback failed: ${e.message}")
        }
    }

    fun reorganizeTasksWithAi(manualTrigger: Boolean = true) {
        viewModelScope.launch {
            // Only incomplete tasks are sent, read from allTasks.value. With none, a manual run
            // reports it and a scheduled run returns silently; in both cases lastAiSortTimestamp
            // is left unchanged.
            val currentTasks = allTasks.value.filter { !it.isCompleted }
            if (currentTasks.isEmpty()) {
                if (manualTrigger) {
                    _statusMessage.value = if (settings.appLanguage == "FA") "هیچ کار فعالی برای مرتب\u200cسازی وجود ندارد." else "No active tasks to reorganize."
                }
                return@launch
            }
            _isReorganizing.value = true
            try {
                // Unlike the brain-dump calls, this passes the stored custom key whatever the
                // engine setting is.
                val updatedTasks = aiService.reOrganizeExistingTasks(
                    currentTasks,
                    settings.userTimeZone,
                    settings.customApiKey
                )
                // Persist updates in database
                updatedTasks.forEach { updatedTask ->
                    repository.updateTask(updatedTask)
                }
                // Update timestamp
                settings.lastAiSortTimestamp = System.currentTimeMillis()
                // The timestamp is set only after every returned task has been written, so a
                // failure in the AI call or in a write leaves the scheduled sort still due.
                triggerHapticFeedback(60L)
                _statusMessage.value = if (settings.appLanguage == "FA") {
                    "✨ کارهای شما با هوش مصنوعی مرتب و کارهای گذشته منتقل شدند!"
                } else {
                    "✨ Tasks reorganized with AI and past tasks rolled over!"
                }
            } catch (e: Exception) {
                // Scheduled runs fail silently; only a manual run shows the error text.
                if (manualTrigger) {
                    _statusMessage.value = "AI Re-sort: ${e.message}"
                }
            } finally {
                _isReorganizing.value = false
            }
        }
    }

    fun checkAndTriggerScheduledAiSort() {
        val interval = settings.aiSortInterval
        if (interval == "MANUAL") return
        
        val lastRun = settings.lastAiSortTimestamp
        val now = System.currentTimeMillis()
        val diff = now - lastRun
        
        // Define interval limits
        val targetInterval = when (interval) {
            "MIDNIGHT" -> 72_000_000L // 20 hours
            "TWICE_DAILY" -> 43_200_000L // 12 hours
            "EVERY_6_HOURS" -> 21_600_000L // 6 hours
            "EVERY_3_HOURS" -> 10_800_000L // 3 hours
            else -> 72_000_000L
        }
        
        // A zero timestamp means no sort has been stored, so the first check always runs. For
        // example, TWICE_DAILY with the last run 13 hours ago gives 46,800,000 ms, which is at
        // least 43,200,000, so a scheduled sort starts. Unknown interval names use the 20-hour
        // limit.
        if (lastRun == 0L || diff >= targetInterval) {
            reorganizeTasksWithAi(manualTrigger = false)
        }
    }

    /**
     * The auto-backup collector doesn't complete while the ViewModel lives. allTasks therefore
     * keeps a subscriber, and its WhileSubscribed(5000) upstream stays active the whole time.
     */
    init {
        // Every non-empty task list is kept as the internal auto-backup snapshot
        viewModelScope.launch(Dispatchers.IO) { allTasks.collect(SnapshotCollector(this@PlannerViewModel)) }

        // Seed DB on startup
        viewModelScope.launch(Dispatchers.IO) {
            // This collector stays active for the whole life of the ViewModel, so the default
            // tasks are inserted whenever the table is seen empty, not only on first launch. The
            // count is read again in the insert's transaction, so they never land on a restore.
            val taskDao = database.taskDao()
            // repository.allTasks is collected rather than allTasks, so the stateIn placeholder
            // empty list never reaches the empty-table check.
            repository.allTasks.collect { tasks ->
                if (tasks.isEmpty()) taskDao.inTransaction {
                    if (taskDao.getTaskCount() == 0) repository.insertTasks(TaskRepository.getDefaultTasks())
                }
            }
        }
        
        // Trigger catch-up check on startup
        viewModelScope.launch(Dispatchers.IO) {
            // reorganizeTasksWithAi reads allTasks.value, which holds the empty placeholder until
            // the first database emission. If that emission hasn't arrived after this delay, the
            // catch-up run finds no tasks and returns with no message and no timestamp change.
            delay(1500)
            checkAndTriggerScheduledAiSort()
        }
    }
}
