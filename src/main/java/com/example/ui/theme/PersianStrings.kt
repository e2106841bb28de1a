/*
 * Supplies the app's Persian display text by overriding the members of AppStrings in a singleton
 * object. Callers read plain String properties for fixed labels and invoke function-typed
 * properties for phrases that embed a count, a duration or a task title. The fixed strings are
 * grouped by screen area: tabs, the tasks screen, the seven planning methods, the Eisenhower
 * matrix, frog, kanban, time blocks, Pareto, search and edit dialogs, status messages, sample
 * tasks and settings. Every member is a val, and each lambda builds its text from its arguments at
 * call time, so no state is shared between calls.
 */
package com.example.ui.theme

import java.util.Locale

/**
 * As a Kotlin object it has one instance, created lazily on first access, and holds only
 * compile-time text and stateless lambdas.
 */
object PersianStrings : AppStrings() {
    /**
     * Several words here and below contain a zero-width non-joiner as part of normal Persian
     * spelling, so a tool that strips invisible characters would change how the letters join.
     */
    override val appName = "تسک‌گو"
    override val tabTasks = "کارها"
    /**
     * Digits typed inside these literals are Persian digit characters. Numbers inserted by the
     * lambdas further down come from Int.toString, which always produces ASCII digits, so both
     * digit styles appear on screen.
     */
    override val tabMethods = "۷ روش"
    override val tabDump = "تخلیه ذهن"
    override val tabPomodoro = "پومودورو"
    override val tabSettings = "تنظیمات"

    // Tasks Screen
    override val tasksHeader = "کارها"
    /**
     * The same word is reused as text in sampleTask1Due, but the two are separate members and
     * editing one leaves the other unchanged.
     */
    override val today = "امروز"
    override val tomorrow = "فردا"
    override val todayFrog = "قورباغه امروز"
    override val frogDesc = "مهم‌ترین و بزرگترین کاری که باید اول صبح بلعیده شود 🐸"
    /**
     * This holds the same text as tabPomodoro and pomodoroWord, yet each is its own override, so
     * the three can diverge if one is edited.
     */
    override val focusPomodoro = "پومودورو"
    /**
     * This has the same value as swallowedWord.
     */
    override val swallowed = "بلعیدم!"

    override val quickTasks = "کارهای ۲ دقیقه‌ای سریع"
    override val quickTasksDesc = "همین الان انجام بده و تیک بزن (قانون ۲ دقیقه دیوید آلن)"
    override val nextActions = "اقدام‌های بعدی"
    override val allTasks = "همه وظایف"
    override val productivityTrend = "روند بهره‌وری هفتگی"
    override val addNewTask = "افزودن کار جدید"
    override val searchOrFilter = "جستجو یا دسته‌بندی..."
    override val pomodoroTimer = "تایمر تمرکز پومودورو"
    override val brainDump = "تخلیه ذهن هوشمند"
    override val brainDumpHint =
        "هر چیزی که در ذهن داری بنویس یا با صوت بگو؛ هوش مصنوعی فقط کارهای واقعی را استخراج و اولویت‌بندی می‌کند..."
    override val deconstructWithAi = "استخراج کارهای عملی با هوش مصنوعی"

    /**
     * The template converts min with Int.toString, so 15 yields the timer emoji, then "15", then a
     * one-letter minute abbreviation. Zero or negative values pass through without checks. The
     * brace on the next line only closes the lambda.
     */
    override val estimatedMinutesLabel: (Int) -> String = { min -> "⏱️ ${min}د"
    }
    /**
     * This holds the same text as closeDialog and cancel, and each can be changed independently.
     */
    override val cancelAction = "انصراف"
    /**
     * The numeric prefixes of the seven method names are literal Persian digits, not computed,
     * running one to seven from GTD through Pareto.
     */
    override val methodGtdName = "۱. روش جیتیدی"
    override val methodGtdSubtitle = "تخلیه ذهن در اینباکس + قانون ۲ دقیقه"
    override val methodGtdDesc =
        "ذهن شما برای خلق ایده‌هاست، نه انبار کردن کارها! تمام افکار را در صندوق ورودی ثبت کنید. اگر کاری کمتر از ۲ دقیقه زمان می‌برد، سریع انجام دهید و مابقی را به اقدامات بعدی بفرستید."
    override val methodPomodoroName = "۲. تکنیک پومودورو"
    /**
     * The 25 and 5 minutes here are fixed text. Configured durations are shown through
     * focusDurationLabel and breakDurationLabel, which take the value as an argument.
     */
    override val methodPomodoroSubtitle = "۲۵ دقیقه تمرکز عمیق + ۵ دقیقه استراحت"
    override val methodPomodoroDesc =
        "برای جلوگیری از حواس‌پرتی و فرسودگی ذهنی، کارها را در بازه‌های ۲۵ دقیقه‌ای تمرکز محض بدون چک کردن گوشی و ۵ دقیقه استراحت انجام دهید."
    override val methodEisenhowerName = "۳. ماتریس آیزنهاور"
    override val methodEisenhowerSubtitle = "تفکیک ۴ خانه بر اساس فوریت و اهمیت"
    /**
     * The quadrant actions in this description match the short labels q1DoImmediately, q2Schedule,
     * q3Delegate and q4Delete, so editing one side means editing the other to stay consistent.
     */
    override val methodEisenhowerDesc =
        "کارهای فوری و مهم (Q1: فورا انجام دهید)، مهم و غیرفوری (Q2: برنامه‌ریزی استراتژیک کنید)، فوری و غیرمهم (Q3: واگذار کنید)، غیرفوری و غیرمهم (Q4: حذف کنید)."
    override val methodFrogName = "۴. قورباغه را قورت بده"
    override val methodFrogSubtitle = "انجام سخت‌ترین کار اول صبح (برایان تریسی)"
    override val methodFrogDesc =
        "سخت‌ترین و بااثرترین کار روزتان همان قورباغه شماست. اگر آن را اول صبح انجام دهید، بار سنگین استرس روزانه از بین می‌رود و با حس موفقیت جلو می‌روید."
    override val methodKanbanName = "۵. روش کانبان"
    override val methodKanbanSubtitle = "جریان بصری: برای انجام، در حال انجام، انجام شده"
    /**
     * Latin tokens in parentheses, such as the WIP abbreviation, are embedded in right-to-left
     * text and are laid out by the renderer's bidirectional handling.
     */
    override val methodKanbanDesc =
        "مدیریت بصری جریان کارها. مشاهده میزان کارهای در حال انجام مانع از اضافه بار کاری (WIP Limit) شده و سرعت تکمیل پروژه‌ها را افزایش می‌دهد."
    override val methodTimeblockName = "۶. بلوک‌بندی زمانی"
    override val methodTimeblockSubtitle = "تقسیم روز به بازه‌های صبح، بعدازظهر و عصر"
    override val methodTimeblockDesc =
        "جلوگیری از چندوظیفگی (Multitasking). روز کاری را به بلوک‌های مشخص کاری، مالی/خرید، و شخصی تقسیم کنید و در هر بلوک فقط روی همان دسته متمرکز شوید."
    override val methodParetoName = "۷. اصل پارتو (۸۰/۲۰)"
    override val methodParetoSubtitle = "شناسایی ۲۰٪ کارهای کلیدی با ۸۰٪ نتایج"
    override val methodParetoDesc =
        "۸۰ درصد از دستاوردها و نتایج شما حاصل ۲۰ درصد از فعالیت‌های مهم و کلیدی است. تمام انرژی‌تان را روی آن ۲۰٪ اهرم بالا متمرکز کنید."

    override val gtdGoldenRule = "کارهای زیر ۲ دقیقه (قانون طلایی GTD)"
    override val gtdRuleDesc =
        "اگر کاری کمتر از ۲ دقیقه طول می‌کشد، وارد لیست کارها نکنید؛ فوراً انجامش دهید!"
    override val gtdNoPending = "هیچ کار زیر ۲ دقیقه‌ای معلقی ندارید؛ ذهن‌تان سبک است! ✨"
    override val gtdRuleDoItNow = "همین الان انجامش بده!"
    override val gtdTwoMinDesc = "کارهای ۲ دقیقه‌ای"

    override val pomodoroReady = "آماده یک نشست تمرکز ۲۵ دقیقه‌ای هستید؟"
    override val pomodoroSelectPrompt = "یکی از کارهای زیر را انتخاب کرده و دکمه پومودورو را بزنید:"
    override val enterPomodoroTimer = "ورود به تایمر پومودورو"
    override val selectTaskForPomodoro = "انتخاب کار برای اجرای پومودورو:"

    override val eisenhowerChartTitle = "نمودار توزیع انرژی در ماتریس آیزنهاور"
    override val eisenhowerMatrixLabel = "ماتریس آیزنهاور"
    override val eisenhowerVisualTable = "جدول بصری ماتریس ۴ بخشی:"
    override val showAllQuadrants = "نمایش تمام خانه‌ها ↺"
    /**
     * Each urgency label pairs the Persian word with its English term in parentheses, after an
     * emoji.
     */
    override val urgentLabel = "⚡ فوری (Urgent)"
    override val notUrgentLabel = "⏳ غیرفوری (Not Urgent)"
    override val q1DoImmediately = "Q1 • فوراً انجام دهید"
    override val importantAndUrgent = "مهم و فوری"
    override val q2Schedule = "Q2 • برنامه‌ریزی کنید"
    override val importantNotUrgent = "مهم، غیرفوری"
    override val q3Delegate = "Q3 • واگذار کنید"
    override val urgentNotImportant = "فوری، غیرمهم"
    override val q4Delete = "Q4 • حذف یا بایگانی"
    override val notUrgentNotImportant = "غیرفوری و غیرمهم"
    override val noTasks = "بدون وظیفه"
    /**
     * The four quadrant codes stay as Latin Q1 to Q4 in the Persian locale as well. They match the
     * prefixes of the q*Percent lambdas.
     */
    override val q1Label = "Q1"
    override val q2Label = "Q2"
    override val q3Label = "Q3"
    override val q4Label = "Q4"

    /**
     * The frog-section strings are grouped here. The quote below names its source inside the text
     * itself.
     */
    override val yourDailyFrog = "قورباغه امروز شما 🐸"
    override val hardestTaskToday = "سخت‌ترین کاری که باید اول صبح انجام دهید:"
    override val noPendingFrogs = "هیچ کار مهمی در لیست قورباغه ندارید!"
    override val editFrog = "فوراً در قورباغه ویرایش کنید"
    override val previousSwallowedFrogs = "قورباغه‌های قبلی که بلعیده شدند:"
    override val yourOtherPlans = "کارهای مهم دیگر برنامه شما:"
    override val brianTracyQuote =
        "برایان تریسی: اگر کار سختی داری، اول صبح انجامش بده. اگر دو کار سخت داری، سخت‌ترین را اول!"

    /**
     * The three kanban column names follow the to-do, in-progress, done order that
     * methodKanbanSubtitle also lists.
     */
    override val kanbanTodo = "برای انجام"
    override val kanbanInProgress = "در حال انجام"
    override val kanbanDone = "انجام شده"
    override val noTasksInColumn = "هیچ کاری در این ستون نیست"
    override val startTaskInProgress = "شروع کار"
    override val moveToTodo = "انتقال به برای انجام"
    override val completeTaskDone = "کار انجام شد ✅"
    override val moveForward = "جلو"

    override val morningBlockTitle = "بلوک صبح"
    /**
     * The block time ranges are display text in Persian digits and are not parsed here. The
     * evening range is written as ending at 24:00.
     */
    override val morningBlockTime = "۶:۰۰ الی ۱۲:۰۰"
    override val afternoonBlockTitle = "بلوک بعدازظهر"
    override val afternoonBlockTime = "۱۲:۰۰ الی ۱۷:۰۰"
    override val eveningBlockTitle = "بلوک شب"
    override val eveningBlockTime = "۱۷:۰۰ الی ۲۴:۰۰"
    override val noTasksForBlock = "هیچ کاری برای این بلوک زمانی تعریف نشده"
    override val blockMorning = "صبح"
    override val blockAfternoon = "بعدازظهر"
    override val blockEvening = "شب"
    override val timeBlockingLabel = "بلوک‌بندی زمانی"

    /**
     * paretoIcon below repeats the emoji that opens this label as a separate member.
     */
    override val paretoKeyTasks = "💎 ۲۰٪ کارهای اهرم بالا (کلیدی)"
    override val top20PercentYield = "این کارها ۸۰٪ نتایج شما را می‌سازند:"
    override val highLeverageLabel = "این کارها بیشترین اثر را بر زندگی شما دارند"
    override val goldenSuggestion = "💡 پیشنهاد هوش مصنوعی: یک کار با بیشترین اثر"
    override val whyAiSuggested = "چرا هوش مصنوعی این کار را پیشنهاد داد؟"
    override val aiSuggestionReason = "توضیح هوش مصنوعی:"
    override val paretoImpactDesc = "مابقی کارها (۸۰٪ حجم، ۲۰٪ نتیجه):"
    override val aiAnalyzingTasks = "🤖 در حال تحلیل هوشمند وظایف..."
    override val whyAiChose = "چرا هوش مصنوعی این ترتیب را پیشنهاد می‌دهد؟"
    override val aiAnalysisReason = "تحلیل هوش مصنوعی:"
    override val aiSortPrompt = "مرتب‌سازی هوشمند با هوش مصنوعی"
    override val plannedInSystem = "هیچ کار فعالی در سیستم برنامه‌ریزی ثبت نشده"
    override val paretoIcon = "💎"
    override val smartAssistantDesc = "دستیار هوشمند برنامه‌ریزی و تصمیم‌گیری بدون خستگی ذهنی"
    override val quickVoiceRecord = "ثبت صوتی سریع"
    override val searchTasksHint = "جستجوی وظایف بر اساس کلیدواژه..."

    /**
     * This starts the search, progress and edit-dialog text.
     */
    override val search = "جستجو"
    override val clearSearchText = "پاک کردن متن جستجو"
    /**
     * This is the fixed message. noTasksFoundKeywordStr further down is the variant that quotes
     * the searched keyword.
     */
    override val noTasksFoundKeyword = "هیچ وظیفه‌ای با این کلیدواژه پیدا نشد."
    override val tryAnotherSearch = "می‌توانید عبارت دیگری جستجو کنید یا فیلتر را پاک نمایید."
    override val clearFilter = "پاک کردن فیلتر"
    override val dailyProgress = "پیشرفت روزانه شما"
    override val tasksProgressDetails = "جزئیات پیشرفت و کارهای باز"
    override val awesomeAllDone = "آفرین! همه کارها تمام شد 🎉"
    override val smartBrainDumpPlan = "هوشمند برنامه‌ریزی ذهن آزاد"
    override val editTask = "ویرایش وظیفه"
    /**
     * The asterisk in this label is part of the text. Nothing in this object marks the field as
     * required.
     */
    override val taskTitleLabel = "عنوان کار *"
    override val taskDescLabel = "توضیحات"
    override val taskDescStr = "توضیحات (اختیاری)"
    override val taskCategoryLabel = "دسته‌بندی"
    override val dueDateLabel = "تاریخ سررسید"
    /**
     * This is only an example shown to the user. Dates here are free text, and nothing in this
     * object parses or validates them.
     */
    override val dueDateExample = "مثلاً: ۱۴۰۳/۱۲/۲۹"
    override val taskEstTimeLabel = "زمان تخمینی (دقیقه)"
    override val editTaskMethods = "روش‌های برنامه‌ریزی ۷ گانه"
    override val saveChanges = "ذخیره"
    override val closeDialog = "انصراف"
    override val close = "بستن"
    /**
     * Despite its name, this value is the word for minutes, the same unit word used in
     * taskEstTimeLabel.
     */
    override val taskCategoryTime = "دقیقه"
    override val estimatedMinsLabel2 = "دقیقه تخمینی"
    override val startPomodoro = "شروع پومودورو"
    override val deleteTask = "حذف"
    override val doneExclamation = "انجام شد ✅"
    /**
     * These are the six category display names, from work to startup idea.
     */
    override val catWork = "کاری"
    override val catPersonal = "شخصی"
    override val catFinancial = "مالی"
    override val catHealth = "سلامت"
    override val catShoppingHome = "خرید/خانه"
    override val catStartup = "ایده/استارتاپ"

    /**
     * These are status and error messages for audio upload, saving, deletion, the pomodoro cycle
     * and backup file I/O.
     */
    override val uploadingProcessingAudio = "در حال آپلود و پردازش صوت..."
    override val audioTooShort = "فایل صوتی بسیار کوتاه یا خالی است. دکمه را بیشتر نگه دارید."
    override val allTasksSavedSuccessfully = "همه کارها با موفقیت در برنامه‌ریزی شما ثبت شدند!"
    override val taskDeleted = "وظیفه حذف شد"
    override val sampleTasksReset = "نمونه کارهای اولیه بازنشانی شد."
    override val breakOverReady = "استراحت تمام شد! آماده تمرکز بعدی؟ 🚀"
    override val pomodoroSuccess25 = "آفرین! یک دوره تمرکز ۲۵ دقیقه‌ای را با موفقیت تمام کردید 🍅"
    override val backupSavedSuccess = "فایل پشتیبان با موفقیت ذخیره شد."
    override val backupSaveError = "خطا در نوشتن فایل پشتیبان روی حافظه."
    override val backupReadError = "امکان خواندن فایل انتخاب شده وجود ندارد یا خالی است."

    /**
     * Each of the five sample tasks has Title, Desc, Due and Reason members. Due is a free-text
     * phrase such as "today" or a weekday, not a date value.
     */
    override val sampleTask1Title = "خرید سبزیجات و میوه از بازار"
    override val sampleTask1Desc = "هویج، سیب‌زمینی، گوجه، خیار، سیب"
    override val sampleTask1Due = "امروز"
    override val sampleTask1Reason =
        "کار روتین و غیرپیچیده؛ در بلوک زمانی بعدازظهر حین تردد به منزل انجام شود."

    /**
     * The Reason text in each sample explains its priority and time block in words only.
     */
    override val sampleTask2Title = "پرداخت قبض برق"
    override val sampleTask2Desc = "قبض ماه گذشته هنوز پرداخت نشده"
    override val sampleTask2Due = "فردا"
    override val sampleTask2Reason =
        "کار مالی فوری با مهلت مشخص؛ باید قبل از صبح فردا انجام شود تا از جریمه جلوگیری شود."

    override val sampleTask3Title = "گزارش هفتگی تیم را آماده کنید"
    override val sampleTask3Desc = "شامل نتایج هفته گذشته و برنامه هفته آینده"
    override val sampleTask3Due = "پنجشنبه"
    override val sampleTask3Reason =
        "کار مهم با ضرب‌الاجل کاری؛ برای صبح زود در بلوک کاری شما برنامه‌ریزی شده است."

    override val sampleTask4Title = "چک صاحب کار (آقای احمدی)"
    override val sampleTask4Desc = "چک ۲۰ میلیون تومانی - تاریخ مهم"
    override val sampleTask4Due = "۱۵ دی"
    override val sampleTask4Reason = "کار مالی بسیار مهم با تاریخ سررسید مشخص؛ اهمیت بالایی دارد و نمی‌توان فراموش کرد."

    override val sampleTask5Title = "مطالعه کتاب عادت‌های اتمی"
    override val sampleTask5Desc = "فصل ۵ تا ۷ - درباره هویت و سیستم‌سازی"
    override val sampleTask5Due = "این هفته"
    override val sampleTask5Reason =
        "سرمایه‌گذاری در رشد شخصی؛ بهترین زمان برای مطالعه، شب قبل از خواب در بلوک شخصی است."

    /**
     * These are miscellaneous short labels for vibration, frog, brain dump and pomodoro prompts.
     */
    override val vibrationEnabledTest = "لرزش فعال شد"
    override val quickDo = "سریع انجامش بده!"
    override val hardestKeyTask = "💪 کار کلیدی با بیشترین اثر:"
    override val statusDone = "اکنون در سیستم برنامه‌ریزی است"
    override val frogOfDayLabel = "قورباغه روز شما:"
    override val frogHere = "قورباغه اینجاست! 🐸"
    override val frogWinDay = "برای فتح روز، اول بلعش کن!"
    override val frogDoneOrNone = "هنوز بلعیده نشده، ویرایش و شروع کنید!"
    override val swallowedWord = "بلعیدم!"
    override val mindCrowdedPrompt = "ذهنت را خالی کن..."
    override val mindFreePrompt = "ذهنم آزاد است! ✨"
    override val newBrainDump = "تخلیه ذهن هوشمند با هوش مصنوعی"
    override val pomodoroWord = "پومودورو"

    /**
     * min is inserted as ASCII digits between fixed Persian words. For example, 25 gives the
     * focus-duration phrase followed by "25" and the word for minutes.
     */
    override val focusDurationLabel: (Int) -> String = { min -> "مدت زمان تمرکز: $min دقیقه"
    }
    /**
     * This works the same way as focusDurationLabel, but with the short-break wording.
     */
    override val breakDurationLabel: (Int) -> String = { min ->
        "مدت زمان استراحت کوتاه: $min دقیقه"
    }
    /**
     * Only the seconds are formatted. The "۰:" before them is a fixed Persian zero and colon.
     * Locale.US pins String.format to ASCII digits regardless of the device locale, and %02d pads
     * to at least two digits, so 7 gives "۰:07". Values of 100 or more print all their digits.
     */
    override val recordingSecondsLabel: (Int) -> String = { sec ->
        "در حال ضبط صدا... ۰:${
            String.format(
                Locale.US,
                "%02d",
                sec
            )
        }"
    }
    /**
     * count is inserted as-is. A zero count still produces the phrase with "0".
     */
    override val aiSuggestedTasks: (Int) -> String = { count ->
        "تفکیک هوش مصنوعی ($count کار پیشنهادی)"
    }
    /**
     * This embeds count before fixed text that mentions the seven planning methods.
     */
    override val tasksExtractedAndSorted: (Int) -> String = { count ->
        "$count وظیفه با ۷ روش برنامه‌ریزی تفکیک و اولویت‌بندی شد."
    }
    /**
     * This asks the user to confirm after reporting count extracted tasks.
     */
    override val tasksExtractedConfirm: (Int) -> String = { count ->
        "$count کار با موفقیت استخراج شد. لطفاً تایید کنید."
    }
    /**
     * The title is inserted verbatim between Persian guillemets, so an empty title yields «»
     * inside the sentence.
     */
    override val taskTickedSuccess: (String) -> String = { title ->
        "عالی بود! کار «$title» تیک خورد 🎉"
    }
    /**
     * This follows the same guillemet pattern as taskTickedSuccess, for a suggested task that was
     * removed.
     */
    override val suggestedTaskDeleted: (String) -> String = { title ->
        "کار پیشنهادی «$title» حذف شد."
    }
    /**
     * This follows the same pattern as taskTickedSuccess, for saved edits.
     */
    override val taskChangesSaved: (String) -> String = { title ->
        "تغییرات کار «$title» با موفقیت ذخیره شد."
    }
    /**
     * count covers tasks only. The text adds "and settings" as fixed words.
     */
    override val backupRestoredSuccess: (Int) -> String = { count ->
        "$count کار و تنظیمات با موفقیت بازیابی شدند! ✅"
    }
    /**
     * detail is nullable. When it is null, the elvis operator substitutes a fixed "invalid format"
     * phrase, so the message always ends with some explanation.
     */
    override val backupParseError: (String?) -> String = { detail ->
        "خطا در ساختار فایل بکاپ: ${detail ?: "فرمت نامعتبر است"}"
    }
    /**
     * This uses the same null handling as backupParseError. A null msg becomes a fixed "unknown
     * error" phrase.
     */
    override val aiProcessError: (String?) -> String = { msg ->
        "خطا در پردازش هوش مصنوعی: ${msg ?: "خطای ناشناخته"}"
    }
    /**
     * This is the encouraging open-task count, distinct from pendingTasksCount1 below, which has
     * plainer wording.
     */
    override val pendingTasksCount2: (Int) -> String = { count ->
        "$count کار باز - بزن بریم! 🚀"
    }
    /**
     * The first argument is completed tasks and the second is the total. For example, (3, 8) gives
     * "3/8" and then the words for tasks done. No check keeps compl at or below total.
     */
    override val completedTasksCountLabel: (Int, Int) -> String = { compl, total ->
        "$compl/$total کار انجام شده"
    }
    /**
     * The keyword is wrapped in guillemets, like the task-title lambdas.
     */
    override val filterResultsFor: (String) -> String = { keyword ->
        "نتایج فیلتر برای «$keyword»"
    }
    override val itemsFoundCount: (Int) -> String = { count ->
        "$count کار یافت شد"
    }
    override val pendingTasksCount1: (Int) -> String = { count ->
        "$count وظیفه فعال"
    }
    override val detailedTasksList: (Int) -> String = { count ->
        "لیست تفصیلی تمامی وظایف ($count):"
    }
    /**
     * The arguments are the quadrant name first and the count second. For example, ("Q2", 4) names
     * quadrant Q2 with 4 items and invites a tap to edit.
     */
    override val quadrantTasksEdit: (String, Int) -> String = { quadName, count ->
        "وظایف خانه $quadName ($count مورد - برای ویرایش کلیک کنید):"
    }
    /**
     * The English phrase in parentheses stays inside the Persian text.
     */
    override val nextActionsCount: (Int) -> String = { count ->
        "اقدامات بعدی (Next Actions) - $count مورد"
    }
    /**
     * This is the suffix for a truncated list. count is the number of items not shown.
     */
    override val moreTasksCount: (Int) -> String = { count ->
        "و $count مورد دیگر..."
    }
    override val taskCountStr: (Int) -> String = { count ->
        "$count کار"
    }
    /**
     * p is printed unchanged before the Arabic-script percent sign, so 40 gives "Q1: 40٪". Values
     * outside 0 to 100 are not clamped.
     */
    override val q1Percent: (Int) -> String = { p -> "Q1: $p٪" }
    override val q2Percent: (Int) -> String = { p -> "Q2: $p٪" }
    override val q3Percent: (Int) -> String = { p -> "Q3: $p٪" }
    override val q4Percent: (Int) -> String = { p -> "Q4: $p٪" }
    /**
     * These one-line templates insert their argument directly. taskDueDateStr passes the date
     * string through with no formatting.
     */
    override val taskEstimatedMinsStr: (Int) -> String = { min -> "زمان تخمینی: $min دقیقه" }
    override val taskDueDateStr: (String) -> String = { date -> "تاریخ: $date" }
    override val routineTasksCount: (Int) -> String = { count -> "$count کار روتین" }
    /**
     * This is the keyword-quoting variant of the static noTasksFoundKeyword.
     */
    override val noTasksFoundKeywordStr: (String) -> String = { kw -> "هیچ وظیفه‌ای با «$kw» پیدا نشد" }

    // Settings Screen
    override val settingsTitle = "تنظیمات و پشتیبان‌گیری"
    /**
     * These are the theme option labels: system, light and dark.
     */
    override val themeTitle = "ظاهر و پوسته برنامه (تم)"
    override val themeSystem = "سیستم"
    override val themeLight = "روشن"
    override val themeDark = "تاریک"

    override val languageTitle = "زبان برنامه"
    override val languageSelectHint = "انتخاب زبان"

    /**
     * This starts the backup-section text. The numbered headings autoBackupTitle and
     * settingsFileExport carry literal Persian digits.
     */
    override val backupTitle = "پشتیبان‌گیری و حفظ دائمی داده‌ها"
    override val saveBackup = "ذخیره فایل بکاپ"
    override val shareBackup = "ارسال به تلگرام / ..."
    override val restoreBackup = "بازیابی مجدد فایل بکاپ (یک کلیک)"
    override val autoBackupTitle = "۲. پشتیبان‌گیری خودکار گوگل درایو (Android Auto Backup)"
    /**
     * The embedded \n characters split this value into three bullet lines, covering status, how it
     * works and restore. The text describes platform auto backup of the Room database and
     * settings.
     */
    override val autoBackupDesc =
        "• وضعیت در این برنامه: کاملاً فعال و پیکربندی‌شده ✅\n• نحوه کارکرد: اندروید به صورت خودکار دیتابیس Room و تنظیمات این اپلیکیشن را در فضای ابری اختصاصی حساب کاربری گوگل درایو شما ذخیره می‌کند.\n• بازیابی خودکار: با نصب مجدد برنامه روی هر گوشی متصل به همان اکانت گوگل، اطلاعات شما بدون نیاز به اقدام دستی بازگردانی می‌شوند."
    override val vibrationTitle = "بازخورد لرزشی (ویبره)"
    override val vibrationDesc = "لرزش دلپذیر هنگام تیک زدن کارها و اتمام پومودورو"
    override val testVibration = "تست لرزش ویبره 📳"
    override val pomodoroSettings = "تنظیمات زمان‌بندی پومودورو"
    override val workDuration = "مدت زمان تمرکز (پومودورو)"
    override val breakDuration = "مدت زمان استراحت کوتاه"

    /**
     * This is the AI section: key configuration, engine choice, voice recording and confirmation
     * prompts.
     */
    override val geminiApiKeyTitle = "پیکربندی کلید API هوش مصنوعی جمینای"
    override val aiEngineTitle = "انتخاب موتور هوش مصنوعی"
    override val voiceRecordDeconstruct = "ثبت صوتی و تفکیک با هوش مصنوعی"
    override val voiceRecordHint =
        "با میکروفون صحبت کنید؛ هوش مصنوعی Gemini کارهایتان را استخراج و به ۷ روش اولویت‌بندی می‌کند."
    override val readyToHear = "آماده شنیدن افکار شما"
    override val holdToSpeak = "برای صحبت کردن، انگشت خود را روی دکمه نگه دارید"
    override val releaseToFinish = "در حال ضبط... رها کنید تا پایان یابد"
    override val recordedText = "متن صحبت‌های ضبط شده:"
    /**
     * This states that typed text cancels the recorded audio. This object only holds the text and
     * enforces no such rule.
     */
    override val audioReady = "✅ فایل صوتی آماده ارسال است. (اگر متنی تایپ کنید، فایل صوتی لغو می‌شود)"
    override val audioWillBeSaved = "فایل صوتی ذخیره خواهد شد. یا متن خود را دستی وارد کنید..."
    override val loadDrivingSample =
        "بارگذاری نمونه صوتی رانندگی (چک احمدی، گزارش، خرید، قبض آب)"
    override val geminiIsDeconstructing = "هوش مصنوعی در حال تفکیک و رتبه‌بندی ۷ روش..."
    override val sendToGemini = "ارسال به هوش مصنوعی جهت تفکیک"
    override val clearAll = "حذف همه"
    /**
     * This refers to editing or deleting each suggested task before confirmation. confirmAndAdd
     * below is the matching action label.
     */
    override val tasksReadyToConfirm =
        "کارهای زیر آماده ثبت هستند. می‌توانید هر کدام را ویرایش یا با دکمه سطل زباله حذف کنید:"
    override val confirmAndAdd = "تایید و افزودن به برنامه‌ریزی من"
    /**
     * This is the third member holding the same cancel text as cancelAction and closeDialog.
     */
    override val cancel = "انصراف"

    override val settingsVisualSelection =
        "حالت نمایش مورد علاقه خود را انتخاب کنید:"

    override val settingsPermanent = "حفظ دائمی"
    override val settingsProtectTasks =
        "برای جلوگیری از پاک شدن وظایف و اهداف خود با حذف برنامه یا تعویض گوشی، می‌توانید از قابلیت‌های زیر استفاده کنید:"

    override val settingsFileExport = "۱. خروجی و پشتیبان‌گیری فایل (JSON Backup):"

    override val settingsExportDesc =
        "خروجی گرفتن فایل استاندارد از تمام وظایف و تنظیمات برای ذخیره در پوشه دانلودها یا ارسال مستقیم به پیام‌رسان‌ها (تلگرام / واتساپ / ایمیل):"

    override val settingsBackupData = "بکاپ داده‌های تسک‌گو"
    override val settingsShareBackup = "ارسال فایل بکاپ به تلگرام یا برنامه‌ها"

    /**
     * This prompts for a personal API key. settingsSaveKey and settingsKeySaved are the matching
     * button and confirmation text.
     */
    override val settingsEnterGemini =
        "اگر مایلید از سهمیه شخصی API جمینای خودتان استفاده کنید، کلید دریافتی از Google AI Studio را اینجا وارد کنید:"

    override val settingsSaveKey = "ذخیره کلید API شخصی"
    override val settingsKeySaved = "کلید با موفقیت ذخیره شد و در درخواست‌ها اعمال می‌شود."

    override val settingsSyncMulti = "نسخه هوشمند و سینک ابری"
    /**
     * The \n separates two bullet lines, each describing one usage tier.
     */
    override val settingsTierDesc =
        "• نسخه ۱ (رایگان با API شخصی): کاربر از کلید رایگان جمینای خود استفاده می‌کند و نیازی به پرداخت هزینه ندارد.\n• نسخه ۲ (اشتراکی و سینک وب + موبایل): همگام‌سازی لحظه‌ای برنامه‌ها روی کامپیوتر شخصی (وب) و گوشی هوشمند بدون دغدغه در تنظیم کلید و با مدل‌های فوق‌سریع."
    /**
     * This is the closing settings tagline about web, mobile and tablet support.
     */
    override val settingsAdaptive =
        "سازگار با وب، موبایل و تبلت با طراحی یکپارچه"
}
