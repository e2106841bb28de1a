/*
 * Holds the app's user-visible texts as open properties of one class, so a subclass can override
 * any of them to give another language or wording while callers keep reading the same property
 * names. Most properties are plain String values. The last group are function-typed properties
 * that build a String from a count, a number of minutes, a title or an error message when invoked,
 * for example estimatedMinutesLabel(25). No state is shared or changed and no call order is
 * needed: each property gets its value once, when an instance is created, and is only read after
 * that.
 */
package com.example.ui.theme

import java.util.Locale

/**
 * Every member is open, so a subclass overrides only the texts it changes and inherits the rest. A
 * caller holding an AppStrings reference gets the override through normal virtual dispatch.
 * Nothing in this class picks a subclass from the device locale; java.util.Locale is used only to
 * fix number formatting in recordingSecondsLabel.
 */
open class AppStrings {
    open val appName = "TaskGo"
    /**
     * tabTasks and tasksHeader hold the same text but are separate properties, so overriding one
     * leaves the other unchanged.
     */
    open val tabTasks = "Tasks"
    /**
     * The digit is part of the text and matches the seven method entries below, which carry their
     * own 1. to 7. prefixes inside their strings.
     */
    open val tabMethods = "7 Methods"
    open val tabDump = "Brain Dump"
    open val tabPomodoro = "Pomodoro"
    open val tabSettings = "Settings"
    open val tasksHeader = "Tasks"
    open val today = "Today"
    open val tomorrow = "Tomorrow"
    open val todayFrog = "Today's Frog"
    open val frogDesc = "The most important task to tackle first thing 🐸"
    open val focusPomodoro = "Pomodoro"
    /**
     * swallowed and swallowedWord hold identical text as two separate properties; a translation
     * has to override both to change both places.
     */
    open val swallowed = "Swallowed!"
    open val quickTasks = "2-Minute Quick Tasks"
    open val quickTasksDesc = "Do it right now and check it off (David Allen's 2-minute rule)"
    open val nextActions = "Next Actions"
    open val allTasks = "All Tasks"
    open val productivityTrend = "Weekly Productivity Trend"
    open val addNewTask = "Add New Task"
    open val searchOrFilter = "Search or filter..."
    open val pomodoroTimer = "Pomodoro Focus Timer"
    open val brainDump = "Smart Brain Dump"
    open val brainDumpHint = "Write or voice-record anything on your mind; AI will extract real tasks..."
    open val deconstructWithAi = "Extract Actionable Tasks with AI"

    // Settings
    open val settingsTitle = "Settings & Backup"
    open val themeTitle = "App Theme & Appearance"
    /**
     * Labels for the three theme choices only; the chosen theme value itself is not stored in this
     * class.
     */
    open val themeSystem = "System"
    open val themeLight = "Light"
    open val themeDark = "Dark"

    open val languageTitle = "Language"
    open val languageSelectHint = "Choose language"

    open val backupTitle = "Data Backup & Permanent Preservation"
    open val saveBackup = "Save Backup File"
    /**
     * shareBackup and settingsShareBackup are different texts for sharing a backup, so changing
     * one wording does not affect the other.
     */
    open val shareBackup = "Share to Telegram / ..."
    open val restoreBackup = "Restore Backup (1-Click)"
    open val autoBackupTitle = "Google Drive Auto Backup (Android)"
    /**
     * The \n splits this value into two bullet lines inside one string, so an override should keep
     * both lines in a single value.
     */
    open val autoBackupDesc = "• Status: Fully Active & Configured ✅\n• Automatic cloud sync with your private Google Drive account."

    open val vibrationTitle = "Haptic Feedback (Vibration)"
    open val vibrationDesc = "Pleasant vibration when checking tasks and completing Pomodoros"
    open val testVibration = "Test Vibration 📳"

    open val pomodoroSettings = "Pomodoro Timer Settings"
    open val workDuration = "Focus Duration"
    /**
     * These are headings only; the minute values a user picks are inserted by focusDurationLabel
     * and breakDurationLabel further down.
     */
    open val breakDuration = "Short Break Duration"

    open val geminiApiKeyTitle = "Gemini AI API Key Configuration"
    open val aiEngineTitle = "AI Engine Selection"
    open val voiceRecordDeconstruct = "Voice Record & AI Deconstruct"
    open val voiceRecordHint = "Speak into the microphone; Gemini AI will extract and prioritize your tasks."
    open val readyToHear = "Ready to hear your thoughts"
    open val holdToSpeak = "Hold the button to speak"
    open val releaseToFinish = "Recording... Release to finish"
    open val recordedText = "Recorded text:"
    open val audioReady = "✅ Audio file ready. (Typing will cancel the audio)"
    open val audioWillBeSaved = "Audio will be saved. Or enter text manually..."
    open val loadDrivingSample = "Load Driving Voice Sample"
    open val geminiIsDeconstructing = "Gemini is deconstructing and prioritizing..."
    open val sendToGemini = "Send to Gemini AI"
    open val clearAll = "Clear All"
    open val tasksReadyToConfirm = "The following tasks are ready. You can edit or delete them:"
    open val confirmAndAdd = "Confirm and Add to My Plan"
    /**
     * cancel, cancelAction and closeDialog hold the same text as three separate properties, so a
     * translation must override all three to change every Cancel label defined here.
     */
    open val cancel = "Cancel"
    open val settingsVisualSelection = "Select your preferred visual style:"
    open val settingsPermanent = "Permanent"
    open val settingsProtectTasks = "Protect your tasks, notes and habits from app uninstallation or phone change:"
    open val settingsFileExport = "1. File Export & Backup (JSON):"
    open val settingsExportDesc = "Export a standard JSON file to Downloads or share directly with Telegram, WhatsApp, or Google Drive:"
    open val settingsBackupData = "TaskGo Backup Data"
    open val settingsShareBackup = "Share backup file..."
    open val settingsEnterGemini = "Enter your Google AI Studio Gemini API key to use your personal quota:"
    open val settingsSaveKey = "Save Personal API Key"
    open val settingsKeySaved = "API Key saved successfully."
    open val settingsSyncMulti = "Sync & Multi-Platform"
    /**
     * Like autoBackupDesc, this packs two bullet lines into one string, split by \n.
     */
    open val settingsTierDesc = "• Free Tier (Personal API): Use your free Gemini API key with zero subscription fees.\n• Pro Tier (Cloud Sync Web + Mobile): Instant sync across your desktop browser and smartphone without managing API keys."
    open val settingsAdaptive = "Fully adaptive for Phone, Foldable & Tablet"
    open val cancelAction = "Cancel"

    // Methods screen
    open val methodGtdName = "1. GTD Method"
    open val methodGtdSubtitle = "Brain dump into inbox + 2-minute rule"
    open val methodGtdDesc = "Your mind is for generating ideas, not storing tasks! Log all thoughts in your inbox. If a task takes less than 2 minutes, do it immediately; otherwise, add to next actions."
    open val methodPomodoroName = "2. Pomodoro Technique"
    /**
     * The 25 and 5 in these texts are literal; minute values taken from settings are shown through
     * focusDurationLabel and breakDurationLabel.
     */
    open val methodPomodoroSubtitle = "25 min deep focus + 5 min rest"
    open val methodPomodoroDesc = "To prevent distraction and mental fatigue, work in 25-min blocks of pure focus without checking your phone, followed by 5-min breaks."
    open val methodEisenhowerName = "3. Eisenhower Matrix"
    open val methodEisenhowerSubtitle = "4 quadrants based on urgency & importance"
    /**
     * Describes all four quadrants in one string; the separate short tags and headings used on the
     * matrix are the q1 to q4 properties below.
     */
    open val methodEisenhowerDesc = "Urgent & Important (Q1: Do now), Important & Not Urgent (Q2: Schedule), Urgent & Not Important (Q3: Delegate), Not Urgent & Not Important (Q4: Delete)."
    open val methodFrogName = "4. Eat That Frog"
    open val methodFrogSubtitle = "Do the hardest task first thing in the morning (Brian Tracy)"
    open val methodFrogDesc = "The hardest and most impactful task is your frog. Doing it first eliminates stress and gives you a sense of accomplishment for the rest of the day."
    open val methodKanbanName = "5. Kanban Method"
    open val methodKanbanSubtitle = "Visual flow: To Do, In Progress, Done"
    open val methodKanbanDesc = "Visual management of work flow. Monitoring WIP prevents overload and increases project completion speed."
    open val methodTimeblockName = "6. Time Blocking"
    open val methodTimeblockSubtitle = "Divide the day into morning, afternoon and evening blocks"
    open val methodTimeblockDesc = "Prevents multitasking. Divide your work day into distinct blocks: work, financial/shopping, and personal, focusing only on that category in each block."
    open val methodParetoName = "7. Pareto Principle (80/20)"
    open val methodParetoSubtitle = "Identify the 20% of tasks that yield 80% of results"
    open val methodParetoDesc = "80% of your results come from 20% of your key activities. Focus all your energy on that high-leverage 20%."

    // GTD method screen
    open val gtdGoldenRule = "Tasks Under 2 Minutes (GTD Golden Rule)"
    open val gtdRuleDesc = "If a task takes less than 2 minutes, don't add it to the list; do it immediately!"
    open val gtdNoPending = "No pending sub-2-minute tasks; your mind is clear! ✨"
    open val gtdRuleDoItNow = "Do it now!"
    open val gtdTwoMinDesc = "2-min tasks"

    // Pomodoro chooser
    open val pomodoroReady = "Ready for a 25-minute focus session?"
    open val pomodoroSelectPrompt = "Select one of the tasks below and press the Pomodoro button:"
    open val enterPomodoroTimer = "Start Pomodoro Timer"
    open val selectTaskForPomodoro = "Select task for Pomodoro:"

    // Eisenhower Method
    open val eisenhowerChartTitle = "Energy Distribution Chart in Eisenhower Matrix"
    open val eisenhowerMatrixLabel = "Eisenhower Matrix"
    open val eisenhowerVisualTable = "Visual 4-Quadrant Matrix Table:"
    open val showAllQuadrants = "Show all quadrants ↺"
    /**
     * The emoji is part of the label text, so an override that drops it removes the icon as well.
     */
    open val urgentLabel = "⚡ Urgent"
    open val notUrgentLabel = "⏳ Not Urgent"
    open val q1DoImmediately = "Q1 • Do Immediately"
    open val importantAndUrgent = "Important & Urgent"
    open val q2Schedule = "Q2 • Schedule"
    open val importantNotUrgent = "Important, Not Urgent"
    open val q3Delegate = "Q3 • Delegate"
    open val urgentNotImportant = "Urgent, Not Important"
    open val q4Delete = "Q4 • Delete or Archive"
    open val notUrgentNotImportant = "Not Urgent & Not Important"
    open val noTasks = "No tasks"
    /**
     * These short tags Q1 to Q4 match the prefixes that q1Percent to q4Percent put before a
     * percentage.
     */
    open val q1Label = "Q1"
    open val q2Label = "Q2"
    open val q3Label = "Q3"
    open val q4Label = "Q4"

    // Frog method labels
    open val yourDailyFrog = "Your Daily Frog 🐸"
    open val hardestTaskToday = "The hardest task you should do first:"
    open val noPendingFrogs = "You have no important frog tasks in your list!"
    open val editFrog = "Edit in frog mode now"
    open val previousSwallowedFrogs = "Previously swallowed frogs:"
    open val yourOtherPlans = "Your other important planned tasks:"
    open val brianTracyQuote = "Brian Tracy: If you have a hard task, do it first thing in the morning. If you have two hard tasks, do the hardest first!"

    // Kanban board
    open val kanbanTodo = "To Do"
    open val kanbanInProgress = "In Progress"
    open val kanbanDone = "Done"
    open val noTasksInColumn = "No tasks in this column"
    /**
     * Action labels for moving a task between the three columns named just above.
     */
    open val startTaskInProgress = "Start Task"
    open val moveToTodo = "Move to To Do"
    open val completeTaskDone = "Task completed ✅"
    open val moveForward = "Forward"

    // Time blocking labels
    open val morningBlockTitle = "Morning Block"
    /**
     * The hour ranges are display text only; nothing in this class maps a clock time to a block.
     */
    open val morningBlockTime = "6:00 AM to 12:00 PM"
    open val afternoonBlockTitle = "Afternoon Block"
    open val afternoonBlockTime = "12:00 PM to 5:00 PM"
    open val eveningBlockTitle = "Evening Block"
    open val eveningBlockTime = "5:00 PM to 12:00 AM"
    open val noTasksForBlock = "No tasks defined for this time block"
    open val blockMorning = "Morning"
    open val blockAfternoon = "Afternoon"
    open val blockEvening = "Evening"
    open val timeBlockingLabel = "Time Blocking"

    // Pareto labels
    open val paretoKeyTasks = "💎 20% High-Leverage (Key) Tasks"
    open val top20PercentYield = "These tasks yield 80% of your results:"
    open val highLeverageLabel = "These tasks have the greatest impact on your life"
    open val goldenSuggestion = "💡 AI Suggestion: One task with the greatest impact"
    open val whyAiSuggested = "Why did the AI suggest this task?"
    open val aiSuggestionReason = "AI Explanation:"
    open val paretoImpactDesc = "Remaining tasks (80% volume, 20% result):"

    open val aiAnalyzingTasks = "🤖 Analyzing tasks intelligently..."
    open val whyAiChose = "Why does the AI suggest this order?"
    open val aiAnalysisReason = "AI analysis:"
    open val aiSortPrompt = "Intelligent sorting with AI"

    open val plannedInSystem = "No active tasks registered in the planning system"
    /**
     * Same emoji that starts paretoKeyTasks, kept as its own property so it can be shown alone.
     */
    open val paretoIcon = "💎"

    open val smartAssistantDesc = "Smart planning & decision assistant without mental fatigue"
    open val quickVoiceRecord = "Quick Voice Recording"

    // Search
    open val searchTasksHint = "Search tasks by keyword..."
    open val search = "Search"
    open val clearSearchText = "Clear search text"
    /**
     * Fixed wording without the query; noTasksFoundKeywordStr at the end of the class is the
     * variant that includes the searched text.
     */
    open val noTasksFoundKeyword = "No tasks found for this keyword."
    open val tryAnotherSearch = "Try another phrase or clear the filter."
    open val clearFilter = "Clear Filter"

    // Daily progress
    open val dailyProgress = "Your Daily Progress"
    open val tasksProgressDetails = "Progress details and open tasks"
    open val awesomeAllDone = "Awesome! All tasks are done 🎉"

    open val smartBrainDumpPlan = "Smart Brain Dump & Planning"

    // Edit Task Dialog
    open val editTask = "Edit Task"
    open val taskTitleLabel = "Task Title *"
    open val taskDescLabel = "Description"
    open val taskDescStr = "Description (optional)"
    open val taskCategoryLabel = "Category"
    open val dueDateLabel = "Due Date"
    /**
     * Hint text for the due date field; it is a literal example, and this class does no date
     * parsing or formatting.
     */
    open val dueDateExample = "e.g.: 1403/12/29"
    open val taskEstTimeLabel = "Estimated time (minutes)"
    open val editTaskMethods = "7 Planning Methods"
    open val saveChanges = "Save Changes"
    open val closeDialog = "Cancel"
    open val close = "Close"
    /**
     * Short minute unit, distinct from estimatedMinsLabel2, which adds the word estimated.
     */
    open val taskCategoryTime = "min"
    open val estimatedMinsLabel2 = "min estimated"
    open val startPomodoro = "Start Pomodoro"
    open val deleteTask = "Delete"
    open val doneExclamation = "Done ✅"

    /**
     * Display labels for the six task categories; how a stored task category is mapped to one of
     * these is not decided here.
     */
    open val catWork = "Work"
    open val catPersonal = "Personal"
    open val catFinancial = "Financial"
    open val catHealth = "Health"
    open val catShoppingHome = "Shopping/Home"
    open val catStartup = "Idea/Startup"

    open val uploadingProcessingAudio = "Uploading and processing audio..."
    open val audioTooShort = "Audio file is too short or empty. Hold the button longer."
    open val allTasksSavedSuccessfully = "All tasks saved successfully to your plan!"
    open val taskDeleted = "Task deleted"
    open val sampleTasksReset = "Sample tasks have been reset."
    open val breakOverReady = "Break is over! Ready for the next focus? 🚀"
    open val pomodoroSuccess25 = "Great job! You successfully completed a 25-minute focus session 🍅"
    open val backupSavedSuccess = "Backup file saved successfully."
    open val backupSaveError = "Error writing backup file to storage."
    open val backupReadError = "Cannot read the selected file or it is empty."

    // Sample tasks
    open val sampleTask1Title = "Buy vegetables and fruits from the market"
    open val sampleTask1Desc = "Carrots, potatoes, tomatoes, cucumbers, apples"
    open val sampleTask1Due = "Today"
    open val sampleTask1Reason = "Routine task; do it during the afternoon block while commuting home."

    open val sampleTask2Title = "Pay electricity bill"
    open val sampleTask2Desc = "Last month's bill is still unpaid"
    open val sampleTask2Due = "Tomorrow"
    open val sampleTask2Reason = "Urgent financial task; must be done before tomorrow morning to avoid a fine."

    open val sampleTask3Title = "Prepare the weekly team report"
    open val sampleTask3Desc = "Includes results from last week and next week's plan"
    open val sampleTask3Due = "Thursday"
    open val sampleTask3Reason = "Important work task with a deadline; scheduled for early morning."

    open val sampleTask4Title = "Employer check (Mr. Doe)"
    open val sampleTask4Desc = "20 million Toman check - Important date"
    open val sampleTask4Due = "January 15"
    open val sampleTask4Reason = "Very important financial task with a specific due date; cannot be forgotten."

    open val sampleTask5Title = "Read Atomic Habits book"
    open val sampleTask5Desc = "Chapters 5 to 7 - About identity and systems building"
    open val sampleTask5Due = "This week"
    open val sampleTask5Reason = "Investment in personal growth; best time to read is before bed in your personal block."

    open val vibrationEnabledTest = "Vibration activated"
    open val quickDo = "Do it quickly!"
    open val hardestKeyTask = "💪 Key task with the greatest impact:"
    /**
     * The name and the text differ in meaning; go by the text when choosing where to show it.
     */
    open val statusDone = "In the planning system"
    open val frogOfDayLabel = "Your frog for today:"
    open val frogHere = "Frog is here! 🐸"
    open val frogWinDay = "To conquer the day, swallow it first!"
    open val frogDoneOrNone = "Not swallowed yet, edit and start!"
    open val swallowedWord = "Swallowed!"
    open val mindCrowdedPrompt = "Clear your mind..."
    open val mindFreePrompt = "My mind is free! ✨"
    open val newBrainDump = "Smart Brain Dump with AI"
    open val pomodoroWord = "Pomodoro"

    /**
     * Function-typed properties start here. Each one holds a lambda, is called like a function on
     * the strings object, and an override replaces the whole lambda. For 25 this one returns "⏱️
     * 25m"; the number is inserted as given, with no rounding or unit conversion.
     */
    open val estimatedMinutesLabel: (Int) -> String = { minutes -> "⏱️ ${minutes}m" }
    /**
     * focusDurationLabel(25) gives "Focus Duration: 25 min", and breakDurationLabel(5) below gives
     * "Short Break Duration: 5 min".
     */
    open val focusDurationLabel: (Int) -> String = { mins -> "Focus Duration: $mins min" }
    open val breakDurationLabel: (Int) -> String = { mins -> "Short Break Duration: $mins min" }
    /**
     * Locale.US makes String.format write ASCII digits whatever the device's default locale is.
     * %02d pads to at least two digits, so 7 gives "Recording... 0:07" and 12 gives "Recording...
     * 0:12". The leading 0: is literal text, not computed from seconds.
     */
    open val recordingSecondsLabel: (Int) -> String = { seconds -> "Recording... 0:${String.format(Locale.US, "%02d", seconds)}" }
    /**
     * aiSuggestedTasks(3) gives "AI Extraction (3 suggested tasks)"; the count is inserted as
     * given.
     */
    open val aiSuggestedTasks: (Int) -> String = { count -> "AI Extraction ($count suggested tasks)" }
    open val tasksExtractedAndSorted: (Int) -> String = { count -> "$count tasks extracted and prioritized with 7 planning methods." }
    /**
     * Unlike tasksExtractedAndSorted above, this wording asks the user to confirm the extracted
     * tasks.
     */
    open val tasksExtractedConfirm: (Int) -> String = { count -> "$count tasks extracted successfully. Please confirm." }
    /**
     * The title is inserted verbatim, so taskTickedSuccess("Pay bill") gives "Great job! Task
     * done: Pay bill 🎉".
     */
    open val taskTickedSuccess: (String) -> String = { title -> "Great job! Task done: $title 🎉" }
    open val suggestedTaskDeleted: (String) -> String = { title -> "Suggested task removed: $title" }
    open val taskChangesSaved: (String) -> String = { title -> "Changes to task saved successfully: $title" }
    /**
     * backupRestoredSuccess(12) gives "12 tasks and settings restored successfully! ✅".
     */
    open val backupRestoredSuccess: (Int) -> String = { count -> "$count tasks and settings restored successfully! ✅" }
    /**
     * The elvis operator means that only a null msg takes the fallback, giving "Error in backup
     * file structure: Invalid format". Any non-null message, an empty one included, is inserted
     * exactly as passed.
     */
    open val backupParseError: (String?) -> String = { msg -> "Error in backup file structure: ${msg ?: "Invalid format"}" }
    /** Like backupParseError, a null msg falls back to a fixed wording instead of "null". */
    open val aiProcessError: (String?) -> String = { msg -> "AI processing error: ${msg ?: "Unknown error"}" }
    open val pendingTasksCount2: (Int) -> String = { count -> "$count open tasks - Let's go! 🚀" }
    /**
     * The first argument is the completed count and the second the active count, so (3, 5) gives
     * "3/5 tasks done". Swapping the arguments would swap the numbers on screen.
     */
    open val completedTasksCountLabel: (Int, Int) -> String = { comp, active -> "$comp/$active tasks done" }
    /**
     * The query is inserted verbatim, so "report" gives "Filter results for: report".
     */
    open val filterResultsFor: (String) -> String = { query -> "Filter results for: $query" }
    open val itemsFoundCount: (Int) -> String = { count -> "$count tasks found" }
    /**
     * pendingTasksCount1 and pendingTasksCount2 both take a count but use different wording;
     * pendingTasksCount2(4) gives "4 open tasks - Let's go! 🚀".
     */
    open val pendingTasksCount1: (Int) -> String = { count -> "$count active tasks" }
    open val detailedTasksList: (Int) -> String = { count -> "Detailed list of all tasks ($count):" }
    /**
     * The name comes first and the count second, so ("Q1", 4) gives "Tasks in Q1 (4 items - click
     * to edit):".
     */
    open val quadrantTasksEdit: (String, Int) -> String = { name, count -> "Tasks in $name ($count items - click to edit):" }
    /**
     * nextActionsCount(3) gives "Next Actions (Next Actions) - 3 items".
     */
    open val nextActionsCount: (Int) -> String = { count -> "Next Actions (Next Actions) - $count items" }
    /**
     * moreTasksCount(2) gives "and 2 more..."; this lambda does not work out how many items are
     * hidden, the caller passes that number.
     */
    open val moreTasksCount: (Int) -> String = { count -> "and $count more..." }
    open val taskCountStr: (Int) -> String = { count -> "$count tasks" }
    /**
     * The percentage is inserted as given, with no rounding or clamping here, so 40 gives "Q1:
     * 40%". The q2 to q4 variants differ only in the tag.
     */
    open val q1Percent: (Int) -> String = { pct -> "Q1: $pct%" }
    open val q2Percent: (Int) -> String = { pct -> "Q2: $pct%" }
    open val q3Percent: (Int) -> String = { pct -> "Q3: $pct%" }
    open val q4Percent: (Int) -> String = { pct -> "Q4: $pct%" }
    /**
     * taskEstimatedMinsStr(30) gives "Estimated time: 30 min", a longer form than
     * estimatedMinutesLabel's "⏱️ 30m".
     */
    open val taskEstimatedMinsStr: (Int) -> String = { mins -> "Estimated time: $mins min" }
    /**
     * The date string is inserted unchanged, so whatever text the task holds, such as "Tomorrow",
     * gives "Due: Tomorrow".
     */
    open val taskDueDateStr: (String) -> String = { date -> "Due: $date" }
    open val routineTasksCount: (Int) -> String = { count -> "$count routine tasks" }
    /**
     * Variant of noTasksFoundKeyword that names the query, so "gym" gives "No tasks found for:
     * gym".
     */
    open val noTasksFoundKeywordStr: (String) -> String = { query -> "No tasks found for: $query" }
}
