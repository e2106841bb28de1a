/*
 * Turns free-form Persian notes, audio recordings and existing task lists into TaskEntity records,
 * either through a Gemini generateContent call or through offline keyword rules. Each suspend
 * entry point moves to Dispatchers.IO and picks a path by whether a non-blank API key was given.
 * The remote paths build a JSON request around a fixed system prompt, run it synchronously on the
 * shared OkHttp client and pass the model's text to parseJsonArrayToTasks. reOrganizeExistingTasks
 * sends a numbered listing of current tasks through the same text call and merges the reply back
 * onto the originals by title, falling back to heuristicReorganize on any failure. Overdue
 * handling compares ISO date strings against today's date.
 */
package com.example.ai

import android.util.Base64
import android.util.Log
import com.example.data.TaskEntity
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds one OkHttp client and one base URL shared by every call; all fields are read-only, so each
 * method builds its own request and nothing carries over between calls.
 */
class AiPlannerService {
    /**
     * The same 60-second limits apply to text and audio requests; an audio file travels inside a
     * single JSON body, so the write timeout has to cover the whole upload.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Used for every request body; because the media type names UTF-8, toRequestBody encodes the
     * Persian prompt text as UTF-8 bytes.
     */
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Scheme and host of the Gemini endpoint, read once per service from the JVM system property
     * gemini.baseUrl (a local stand-in, say); without it, Google's address.
     */
    private val geminiBaseUrl = System.getProperty("gemini.baseUrl", "https://generativelanguage.googleapis.com")

    companion object {
        private const val TAG = "AiPlannerService"
    }

    /**
     * Entry point for typed or transcribed text, run on Dispatchers.IO because callGeminiApi
     * blocks on execute(). A null, empty or whitespace-only key selects the offline parser.
     * Exceptions from the remote path are not caught here, so HTTP errors and unparsable replies
     * reach the caller.
     */
    suspend fun analyzeAndDeconstruct(
        rawText: String,
        customApiKey: String? = null,
        categories: List<String> = emptyList()
    ): List<TaskEntity> = withContext(Dispatchers.IO) {
        // Without an API key fall back to the offline keyword parser
        val apiKey = customApiKey?.takeIf { it.isNotBlank() }
        if (apiKey == null) {
            parseWithPersianHeuristic(rawText, categories)
        } else {
            callGeminiApi(rawText, apiKey, categories)
        }
    }

    /**
     * Sends inputText as the only user part, alongside the fixed system prompt, and returns
     * whatever parseJsonArrayToTasks makes of the first candidate's first part. A non-2xx status
     * throws an Exception whose Persian message is chosen by the status code. A missing body or a
     * missing level of candidates, content or parts yields an empty list instead. The call blocks,
     * so it must be invoked off the main thread, as the suspend wrappers do.
     */
    internal fun callGeminiApi(inputText: String, apiKey: String, categories: List<String>): List<TaskEntity> {
        // geminiBaseUrl supplies the scheme and host, and the key travels as the key query
        // parameter.
        val url = "$geminiBaseUrl/v1beta/models/gemini-3.5-flash:generateContent?key=$apiKey"

        // The caller's categories are joined with the Persian comma into the bracketed list, so an
        // empty list leaves empty brackets. The field names in the JSON example are the keys
        // parseJsonArrayToTasks reads back.
        val systemPrompt = """
            شما یک دستیار فوق‌هوشمند و خبره در مدیریت زمان، وظایف و برنامه‌ریزی عملیاتی هستید.
کاربر متن یا یادداشت صوتی حاصل از پیاده‌سازی مکالمه روزمره، رانندگی، جلسات یا یادداشت‌های پراکنده خود را می‌فرستد.

دقت کنید که این متن مستقیما از تبدیل صوت به متن آمده است؛ بنابراین ممکن است دارای غلط املایی، کلمات تکراری (مثلا: فردا فردا برم) یا جملات نامفهوم باشد. شما باید کلمات تکراری را نادیده بگیرید، اشتباهات را ذهنی اصلاح کنید و مفهوم را درک کنید.

⚠️ قوانین حیاتی و سخت‌گیرانه برای تفکیک:
۱. فقط و فقط «کارهای عملیاتی»، «وظایف واقعی»، «تماس‌ها»، «پرداخت‌ها»، «خریدها»، «جلسات» و «تعهدات قابل اقدام» (Actionable Tasks) را تفکیک و استخراج کنید.
۲. اگر کاربر صرفا افکارش را بلند می‌گوید و قصد و تعهدی برای انجام کاری ندارد، آن را نادیده بگیرید.
۳. به هیچ عنوان عبارت‌های عامیانه، تعارفات، احوالپرسی‌ها، توصیفات، درددل و جملات پرکننده گفتگو را استخراج نکنید! مواردی مثل «سلام چطوری»، «والا چی بگم» کاملا نادیده گرفته شوند.
۴. بسیار مهم: اگر در کل فایل صوتی هیچ صحبتی وجود نداشت یا هیچ وظیفه‌ای یافت نشد، حتماً یک آبجکت Task برگردان با عنوان "صدا نامفهوم بود یا کاری یافت نشد" تا مطمئن شویم پیام شما به درستی دریافت شده است. به هیچ وجه آرایه خالی برنگردان.
۶. **بسیار مهم:** اگر کاربر چندین جمله پشت سر هم گفت (حتی اگر بین آن‌ها کلمه "و" نبود)، هر جمله مستقل یا کار مستقل را به عنوان یک وظیفه جداگانه در نظر بگیرید. به هیچ وجه چند کار مختلف را در یک عنوان ترکیب نکنید! هر اقدام باید در یک آبجکت TaskEntity مجزا قرار گیرد.
۵. عنوان هر کار باید کاملاً شفاف، خلاصه، بدون کلمات اضافه و مشخصاً بیانگر یک اقدام باشد (مانند: «پرداخت قبض آب»، «تماس با احمدی برای چک»).

۷. دسته‌بندی کار: حتماً از بین دسته‌بندی‌های زیر انتخاب کنید و اگر هیچکدام مرتبط نبود، یک دسته‌بندی مناسب جدید بسازید:
[ ${categories.joinToString("، ")} ]

سازماندهی بر اساس ۷ روش علمی برنامه‌ریزی:
            - category: حتماً و قطعاً یکی از دسته‌های موجود را انتخاب کنید. به هیچ وجه همه کارها را در دسته 'عمومی' قرار ندهید. اگر هیچ دسته‌ای مرتبط نبود، یک دسته‌بندی کوتاه و دقیق جدید بسازید.
            - estimatedMinutes: زمان تخمینی به دقیقه. برای کارهای زیر ۲ دقیقه مقدار ۱ یا ۲ دقیقه بدهید (قانون ۲ دقیقه GTD).
            - isFrog: فقط یکی از کارهای سخت و کلیدی روز را به عنوان قورباغه روز (قورباغه را قورت بده) true کنید.
            - eisenhowerQuadrant: یکی از مقادیر 'Q1' (فوری و مهم)، 'Q2' (مهم و غیرفوری)، 'Q3' (فوری و غیرمهم)، 'Q4' (غیرفوری و غیرمهم).
            - isHighLeverage: برای ۲۰٪ از کارهای کلیدی که ۸۰٪ خروجی و ارزش ایجاد می‌کنند true کنید (اصل پارتو).
            - gtdStatus: یکی از 'NEXT_ACTION' (اقدام آماده)، 'INBOX' (ورودی خام)، 'WAITING' (در انتظار)، 'SOMEDAY' (ایده یا شاید بعداً).
            - kanbanStatus: 'TODO'.
            - timeBlock: یکی از 'BLOCK_0_6' (بامداد ۰۰-۰۶)، 'BLOCK_6_12' (صبح ۰۶-۱۲)، 'BLOCK_12_18' (ظهر ۱۲-۱۸)، 'BLOCK_18_24' (عصر و شب ۱۸-۲۴).
            - executionTime: بسیار مهم: حتماً زمان اجرا را به فرمت HH:MM (مثل 09:30) تعیین کنید. اگر کاربر زمان دقیقی نگفت، شما بر اساس ذات کار و بلوک زمانی، بهترین زمان ممکن را پیش‌بینی کنید و هرگز این فیلد را خالی نگذارید!
            - dueDate: تاریخ یا موعد سررسید استخراج شده از متن یا استنباط شده بر اساس فوریت.
            - aiReasoning: یک جمله فارسی شفاف و اقناع‌کننده که به کاربر توضیح می‌دهد چرا این کار باید در این اولویت و زمان انجام شود.
            - priorityScore: عددی بین ۱ تا ۱۰۰. حتماً بر اساس فوریت، اهمیت، و ارزش استراتژیک، یک امتیاز دقیق و منطقی استنتاج کنید.

            خروجی باید دقیقا یک آرایه از این نوع JSON باشد:
            [
              {
                "title": "عنوان کار (مثلا تماس با علی)",
                "description": "توضیحات تکمیلی",
                "category": "کاری",
                "estimatedMinutes": 15,
                "isFrog": false,
                "eisenhowerQuadrant": "Q2",
                "isHighLeverage": true,
                "gtdStatus": "NEXT_ACTION",
                "kanbanStatus": "TODO",
                "timeBlock": "BLOCK_6_12",
                "executionTime": "09:30",
                "dueDate": "فردا",
                "aiReasoning": "دلیل...",
                "priorityScore": 85
              }
            ]
        """.trimIndent()

        // The generateContent body holds one user turn in contents, containing a single text part
        // that puts a Persian label in front of the input. systemInstruction carries the prompt.
        val requestJson = JSONObject()
        val contentsArray = JSONArray()
        val contentObj = JSONObject()
        contentObj.put("role", "user")
        val partsArray = JSONArray()
        val partTextObj = JSONObject()
        partTextObj.put("text", "متن کاربر جهت دسته‌بندی و اولویت‌بندی:\n$inputText")
        partsArray.put(partTextObj)
        contentObj.put("parts", partsArray)
        contentsArray.put(contentObj)
        requestJson.put("contents", contentsArray)

        val systemInstructionObj = JSONObject()
        val systemPartsArray = JSONArray()
        val systemPartTextObj = JSONObject()
        systemPartTextObj.put("text", systemPrompt)
        systemPartsArray.put(systemPartTextObj)
        systemInstructionObj.put("parts", systemPartsArray)
        requestJson.put("systemInstruction", systemInstructionObj)

        // responseMimeType asks the service for raw JSON, and the low temperature makes the output
        // less varied. parseJsonArrayToTasks still strips code fences in case the text comes back
        // wrapped anyway.
        val generationConfig = JSONObject()
        generationConfig.put("responseMimeType", "application/json")
        generationConfig.put("temperature", 0.3)
        requestJson.put("generationConfig", generationConfig)

        val request = Request.Builder()
            .url(url)
            .post(requestJson.toString().toRequestBody(jsonMediaType))
            .build()

        // execute() holds the calling thread until a response arrives or a timeout expires;
        // network IOExceptions are not caught and propagate to the caller.
        val response = client.newCall(request).execute()
        // The error body is read only for the log line; the thrown message depends on the status
        // code alone. Examples: 403 gives the invalid-key text, 503 the server-unavailable text,
        // and 418 the unknown-error text with the code appended.
        if (!response.isSuccessful) {
            val errorBody = response.body?.string() ?: ""
            Log.e(TAG, "Gemini API HTTP ${response.code}: $errorBody")
            val readableMsg = when (response.code) {
                429 -> "سرور گوگل شلوغ است یا محدودیت استفاده از API به پایان رسیده (Rate Limit). لطفاً کمی بعد تلاش کنید."
                401, 403 -> "کلید API (API Key) نامعتبر است یا مسدود شده. لطفاً تنظیمات را بررسی کنید."
                400 -> "درخواست نامعتبر بود. احتمالا فرمت داده با موتور هوش مصنوعی سازگار نیست."
                in 500..599 -> "سرور هوش مصنوعی در حال حاضر قطع یا از دسترس خارج است."
                else -> "خطای ناشناخته از سرور (کد ${response.code})"
            }
            throw Exception(readableMsg)
        }

        // string() reads the body and closes it. optString yields an empty string when text is
        // absent, and parseJsonArrayToTasks turns an empty string into an empty list.
        val bodyStr = response.body?.string() ?: return emptyList()
        val responseParsed = JSONObject(bodyStr)
        val candidates = responseParsed.optJSONArray("candidates") ?: return emptyList()
        val firstCand = candidates.optJSONObject(0) ?: return emptyList()
        val contentParsed = firstCand.optJSONObject("content") ?: return emptyList()
        val partsParsed = contentParsed.optJSONArray("parts") ?: return emptyList()
        val firstPart = partsParsed.optJSONObject(0) ?: return emptyList()
        val text = firstPart.optString("text") ?: return emptyList()

        return parseJsonArrayToTasks(text)
    }

    /**
     * Accepts the model text either as a bare JSON array or as an object with a tasks array. Only
     * a leading code fence and a trailing fence are stripped first, so
     * '```json\n[{"title":"x"}]\n```' becomes '[{"title":"x"}]'. Text that starts with anything
     * else gives no tasks, and malformed JSON throws with the first 150 characters of the cleaned
     * text.
     */
    private fun parseJsonArrayToTasks(rawJson: String): List<TaskEntity> {
        // The ```json prefix is tried before the bare ``` prefix; in the other order the word json
        // would stay at the front and the text would start with neither bracket.
        val cleanJson = rawJson.trim()
            .removePrefix("```json")
            .removePrefix("```")
            .removeSuffix("```")
            .trim()
        val tasks = mutableListOf<TaskEntity>()
        val jsonArray = try {
            when {
                cleanJson.startsWith("[") -> JSONArray(cleanJson)
                cleanJson.startsWith("{") -> {
                    val obj = JSONObject(cleanJson)
                    // An object without a tasks array produces no tasks rather than an error.
                    obj.optJSONArray("tasks") ?: JSONArray()
                }
                else -> JSONArray()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse JSON response: ${e.message}")
            // The original parse exception goes only to the log; callers see this Persian message
            // instead.
            throw Exception("متن نامعتبر از هوش مصنوعی: ${cleanJson.take(150)}")
        }

        // Elements that are not objects are skipped, blank titles are dropped, and every missing
        // field gets a default. Example: {"title":" a ","estimatedMinutes":0,"priorityScore":150}
        // becomes title "a", 1 minute, priority 100, the general category, startDate set to today
        // and an empty startTime.
        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.optJSONObject(i) ?: continue
            val title = obj.optString("title").trim()
            if (title.isNotBlank()) {
                tasks.add(
                    TaskEntity(
                        title = title,
                        description = obj.optString("description", ""),
                        category = obj.optString("category", "عمومی"),
                        estimatedMinutes = obj.optInt("estimatedMinutes", 15).coerceAtLeast(1),
                        isFrog = obj.optBoolean("isFrog", false),
                        eisenhowerQuadrant = obj.optString("eisenhowerQuadrant", "Q2"),
                        isHighLeverage = obj.optBoolean("isHighLeverage", false),
                        gtdStatus = obj.optString("gtdStatus", "NEXT_ACTION"),
                        kanbanStatus = obj.optString("kanbanStatus", "TODO"),
                        timeBlock = obj.optString("timeBlock", "BLOCK_6_12"),
                        executionTime = obj.optString("executionTime", ""),
                        startDate = obj.optString("startDate", "").ifBlank {
                            // LocalDate.now() uses the device's default time zone, which is not
                            // the timeZoneId given to reOrganizeExistingTasks.
                            LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                        },
                        startTime = obj.optString("startTime", obj.optString("executionTime", "")),
                        dueDate = obj.optString("dueDate", ""),
                        aiReasoning = obj.optString("aiReasoning", "تنظیم شده توسط دستیار هوش مصنوعی"),
                        priorityScore = obj.optInt("priorityScore", 70).coerceIn(1, 100)
                    )
                )
            }
        }
        return tasks
    }

    /**
     * Offline parser. It cuts the text into fragments, strips leading filler words, drops
     * fragments that look like greetings, then maps each remaining fragment to one task using
     * keyword rules for time, day, category, priority and frog. It does no network I/O and returns
     * an empty list when no fragment survives the filtering.
     */
    fun parseWithPersianHeuristic(
        rawText: String,
        categories: List<String> = emptyList()
    ): List<TaskEntity> {
        // Split on common conjunctions/phrases and punctuation
        val separators = listOf("\n", "،", "؛", ";", " و ", " سپس ", " بعدش ", " همچنین ", " بعد ")
        // Each separator splits every current piece, so after the loop the text has been cut at
        // all of them. The conjunctions carry a space on each side, so a word that merely contains
        // those letters is not cut. Example: 'قبض برق و خرید نان' becomes 'قبض برق' and 'خرید
        // نان'.
        var parts = listOf(rawText)
        for (sep in separators) {
            parts = parts.flatMap { it.split(sep) }
        }

        // The form of please that ends in a diacritic is removed before the bare form, because the
        // bare form is its prefix and would otherwise leave the diacritic behind. Fragments
        // shorter than three characters after cleanup are discarded.
        parts = parts.map {
            var t = it.trim()
            t = t.removePrefix("یادم بنداز")
                .removePrefix("یادم باشه")
                .removePrefix("باید")
                .removePrefix("قرار شد")
                .removePrefix("میخوام")
                .removePrefix("لطفاً")
                .removePrefix("لطفا")
                .removePrefix("-")
                .removePrefix("*")
                .trim()
            t
        }.filter { it.length >= 3 }

        // Blocking small-talk/greetings keywords
        val forbiddenGreetings = listOf(
            "سلام", "درود", "خسته نباشید", "چطوری", "خوبی", "قربانت", "فدات", 
            "ممنون", "تشکر", "دستت درد نکنه", "دست شما درد نکنه", "خداحافظ", "خدافظ", 
            "فعلا", "یا علی", "شب بخیر", "صبح بخیر", "عصر بخیر",
            "داشتم فکر میکردم", "داشتم فکر می‌کردم", "والا چی بگم", "والا نمیدونم",
            "هوا چقدر خوبه", "هوا سرده", "هوا گرمه", "ترافیک سنگین بود",
            "خلاصه که اینطور", "هیچی دیگه", "همین دیگه", "قربان شما", "مخلصم", 
            "نوکرم", "عرضم به حضورت", "راستش", "امروز هوا", "چه خبر", "سلامتی"
        )

        // Filter out greetings and welcome chatter
        val tasks = parts.filter { taskLine ->
            val cleanLine = taskLine.trim()
            // A fragment is dropped if it equals a greeting, or if it contains one and is at most
            // four characters longer. Example: 'سلام علی' has 8 characters, and 'سلام' has 4, so 8
            // ≤ 4 + 4 and it is dropped. A longer sentence that merely contains a greeting is
            // kept.
            !forbiddenGreetings.any { it.equals(cleanLine, ignoreCase = true) || (cleanLine.length <= it.length + 4 && cleanLine.contains(it)) } && cleanLine.length >= 3
        }

        if (tasks.isEmpty()) return emptyList()

        val result = mutableListOf<TaskEntity>()
        
        // Track if any frog has been selected for this list
        var frogSelected = false

        // idx counts positions among the fragments that survived filtering, not among the original
        // splits; the frog rule uses it.
        for ((idx, text) in tasks.withIndex()) {
            val lower = text.lowercase()
            
            // 1. Extract time if present
            val timeRegex = Regex("""ساعت\s*(\d{1,2})(?::(\d{2}))?""")
            val match = timeRegex.find(text)
            val exactTime = if (match != null) {
                val hour = match.groupValues[1].toIntOrNull() ?: 9
                // When the optional minutes group did not take part in the match, its value is an
                // empty string, so toIntOrNull returns null and the minute becomes 0.
                val minute = match.groupValues.getOrNull(2)?.toIntOrNull() ?: 0
                // Adjust AM/PM
                val finalHour = if ((lower.contains("عصر") || lower.contains("بعدازظهر") || lower.contains("شب")) && hour in 1..11) {
                    hour + 12
                } else {
                    hour
                }
                // % 24 wraps two-digit hours past midnight, so 25 becomes 01:00. Locale.US keeps
                // the digits ASCII, and the toInt of the hour further down depends on that.
                String.format(Locale.US, "%02d:%02d", finalHour % 24, minute)
            } else {
                ""
            }

            // 2. Resolve day mapping; the specific weekdays are checked before the bare "شنبه" they contain
            val dayText = lower.replace('\u200C', ' ')
            // The first match wins, which gives tomorrow precedence over Friday, Friday over
            // today, and today over the weekdays; 'فردا تا جمعه' yields 'فردا'. The result is a
            // text label stored as dueDate, not a date. 'هفته بعد' is tested last, so any day word
            // beside it takes precedence.
            val day = when {
                lower.contains("فردا") -> "فردا"
                lower.contains("جمعه") -> "تا جمعه"
                lower.contains("امروز") -> "امروز"
                // A half-space counts as a space, so every spelling of a weekday is found.
                dayText.contains("یکشنبه") || dayText.contains("یک شنبه") -> "یکشنبه"
                lower.contains("دوشنبه") -> "دوشنبه"
                dayText.contains("سه شنبه") -> "سه‌شنبه"
                dayText.contains("چهارشنبه") || dayText.contains("چهار شنبه") -> "چهارشنبه"
                dayText.contains("پنجشنبه") || dayText.contains("پنج شنبه") -> "پنج‌شنبه"
                lower.contains("شنبه") -> "شنبه"
                lower.contains("هفته بعد") -> "هفته آینده"
                else -> ""
            }

            // 3. GTD / Eisenhower priority categorization
            var category: String
            var gtdStatus: String
            var quadrant: String
            // Only rules 2, 3, 5 and 6 set this to true.
            var isHighLeverage = false
            var priority: Int
            var reasoning: String
            var taskDur: Int
            var timeBlock: String //BLOCK_0_6, BLOCK_6_12, BLOCK_12_18, BLOCK_18_24

            // Determine category, time block and priority based on keywords
            when {
                // Rule 1: Under 2 Minutes quick rule (bills, top-ups)
                lower.contains("قبض") || lower.contains("شارژ") || lower.contains("آب") || lower.contains("برق") || lower.contains("گاز") -> {
                    category = "مالی"
                    gtdStatus = "NEXT_ACTION"
                    quadrant = "Q3" // Urgent but less importance
                    priority = 85
                    taskDur = 2
                    timeBlock = "BLOCK_12_18"
                    reasoning = "قانون ۲ دقیقه GTD: پرداخت آنلاین یا سریع زیر ۲ دقیقه زمان می‌برد؛ همین حالا انجامش بده و ذهنت رو آزاد کن."
                }
                // Rule 2: Eisenhower Matrix Q1 (Urgent, Important) & cheques / banking
                lower.contains("چک") || lower.contains("بانک") || lower.contains("واریز") || lower.contains("حساب") || lower.contains("قسط") -> {
                    category = "مالی"
                    gtdStatus = "NEXT_ACTION"
                    quadrant = "Q1" // Urgent & Important
                    isHighLeverage = true
                    priority = 92
                    taskDur = 20
                    timeBlock = "BLOCK_6_12"
                    reasoning = "ماتریس آیزنهاور (Q1 - فوری و مهم): امور مالی و تعهدات چکی ضرب‌الاجل حساس دارند و اولویت بالایی دارند."
                }
                // Rule 3: Work / 80/20 Pareto
                lower.contains("گزارش") || lower.contains("ارائه") || lower.contains("پروژه") || lower.contains("جلسه") || lower.contains("سند") -> {
                    category = "کاری"
                    gtdStatus = "NEXT_ACTION"
                    quadrant = "Q2" // Important but not urgent
                    isHighLeverage = true
                    priority = 90
                    taskDur = 45
                    timeBlock = "BLOCK_6_12" // Morning high energy block
                    reasoning = "اصل پارتو (۸۰/۲۰): آماده‌سازی گزارش و مستندات کاری ۲۰٪ فعالیت کلیدی است که بیشترین اعتبار و نتیجه را به همراه دارد."
                }
                // Rule 4: Shopping / household errands batched in the afternoon
                lower.contains("مرغ") || lower.contains("پنیر") || lower.contains("شیر") || lower.contains("نان") || lower.contains("خرید") || lower.contains("سوپرمارکت") || lower.contains("فروشگاه") -> {
                    category = "خرید و منزل"
                    gtdStatus = "NEXT_ACTION"
                    quadrant = "Q3"
                    priority = 65
                    taskDur = 25
                    timeBlock = "BLOCK_12_18"
                    reasoning = "بلوک‌بندی زمانی: خریدهای روزمره را در یک بلوک مشخص بعدازظهر انجام دهید تا تمرکز کاری صبح مختل نشود."
                }
                // Rule 5: Strategic / High Leverage Creative or Planning
                lower.contains("ایده") || lower.contains("استارتاپ") || lower.contains("پرتو") || lower.contains("طرح") || lower.contains("نوآوری") || lower.contains("رشد") -> {
                    category = "استارتاپ"
                    gtdStatus = "NEXT_ACTION"
                    quadrant = "Q2"
                    isHighLeverage = true
                    priority = 80
                    taskDur = 30
                    timeBlock = "BLOCK_12_18"
                    reasoning = "ماتریس آیزنهاور (Q2): اشتراک‌گذاری ایده‌های نوآورانه پایه‌گذار فرصت‌های استراتژیک بلندمدت است."
                }
                // Rule 6: Health / Medical
                lower.contains("ورزش") || lower.contains("پیاده‌روی") || lower.contains("دکتر") || lower.contains("دارو") -> {
                    category = "سلامت"
                    gtdStatus = "NEXT_ACTION"
                    quadrant = "Q2"
                    isHighLeverage = true
                    priority = 75
                    taskDur = 30
                    timeBlock = "BLOCK_18_24" // Evening block
                    reasoning = "سرمایه‌گذاری روی سلامت شخصی ضامن انرژی و تمرکز برای تمامی فعالیت‌های روز است."
                }
                else -> {
                    category = "عمومی"
                    gtdStatus = "NEXT_ACTION"
                    quadrant = "Q2"
                    priority = 60
                    taskDur = 15
                    timeBlock = "BLOCK_6_12"
                    reasoning = "دسته‌بندی شده در لیست اقدامات بعدی (Next Actions) روش GTD."
                }
            }

            // Enforce ONE Frog of the day (the first qualifying task)
            var isFrog = false
            // The first fragment meeting the condition becomes the frog, and frogSelected stops
            // every later fragment from qualifying. The first fragment qualifies through idx == 0.
            if (!frogSelected && (category == "کاری" || (category == "مالی" && quadrant == "Q1") || taskDur >= 35 || idx == 0)) {
                isFrog = true
                frogSelected = true
                // The frog moves to the morning block and gains 10 points: 85 becomes 95, while 92
                // becomes 102 and is clamped to 100 when the entity is built. A time stated in the
                // fragment still overrides this block further down.
                timeBlock = "BLOCK_6_12"
                priority += 10
                reasoning = "قورباغه روز شما 🐸: سخت‌ترین و بااهمیت‌ترین کار امروز! آن را اول صبح ببلعید تا انرژی فوق‌العاده‌ای برای باقی روز پیدا کنید."
            }

            // GTD status from the wording
            if ((lower.contains("ایده") || lower.contains("شاید") || lower.contains("بعدا") || lower.contains("بعداً"))) {
                gtdStatus = "SOMEDAY"
            } else if (lower.contains("منتظر") || lower.contains("پیگیری از") || lower.contains("واگذار")) {
                gtdStatus = "WAITING"
            }

            // Parse timeBlock from exactTime if present
            if (exactTime.isNotBlank()) {
                // toInt cannot fail here, because exactTime is either blank or formatted above as
                // two ASCII digits, a colon and two more digits.
                val h = exactTime.split(":").first().toInt()
                timeBlock = when {
                    h in 0..5 -> "BLOCK_0_6"
                    h in 6..11 -> "BLOCK_6_12"
                    h in 12..17 -> "BLOCK_12_18"
                    else -> "BLOCK_18_24"
                }
            }

            // Startdate: if tomorrow was detected, set it to tomorrow's date! Otherwise today
            val todayDate = LocalDate.now()
            // Only tomorrow moves the start date; the other day words affect only the dueDate
            // label. The date comes from the device's default time zone.
            val targetStartDate = if (lower.contains("فردا")) {
                todayDate.plusDays(1).format(DateTimeFormatter.ISO_LOCAL_DATE)
            } else {
                todayDate.format(DateTimeFormatter.ISO_LOCAL_DATE)
            }

            // The cleaned fragment itself becomes the title. The frog bonus can push priority past
            // 100, and coerceIn clamps it back.
            result.add(
                TaskEntity(
                    title = text,
                    description = "استخراج شده از گفتار/یادداشت صوتی",
                    category = category,
                    estimatedMinutes = taskDur,
                    isFrog = isFrog,
                    eisenhowerQuadrant = quadrant,
                    isHighLeverage = isHighLeverage,
                    gtdStatus = gtdStatus,
                    kanbanStatus = "TODO",
                    timeBlock = timeBlock,
                    executionTime = exactTime,
                    dueDate = day,
                    startDate = targetStartDate,
                    startTime = exactTime,
                    aiReasoning = reasoning,
                    priorityScore = priority.coerceIn(1, 100)
                )
            )
        }
        
        // If no frog was picked, mark the highest-priority task as the frog
        if (!frogSelected && result.isNotEmpty()) {
            val topPick = result.maxByOrNull { it.priorityScore } ?: result[0]
            val index = result.indexOf(topPick)
            result[index] = topPick.copy(
                isFrog = true,
                aiReasoning = "قورباغه روز شما 🐸: انجام این کار قبل از ظهر بیشترین آرامش ذهنی را برایتان به ارمغان می‌آورد."
            )
        }

        return result
    }

    /**
     * Audio counterpart of analyzeAndDeconstruct. Without a usable key it returns an empty list
     * instead of throwing. It runs on Dispatchers.IO because both the file read and the HTTP call
     * block.
     */
    suspend fun analyzeAndDeconstructAudio(
        audioFile: File,
        customApiKey: String? = null,
        categories: List<String> = emptyList()
    ): List<TaskEntity> = withContext(Dispatchers.IO) {
        // Audio can only be analysed by the remote model
        val apiKey = customApiKey?.takeIf { it.isNotBlank() }
        if (apiKey == null) {
            emptyList()
        } else {
            callGeminiApiAudio(audioFile, apiKey, categories)
        }
    }

    /**
     * Sends a request shaped like the one in callGeminiApi, except that the user turn has two
     * parts: the inline audio and then a short text instruction. The whole file is loaded into
     * memory and Base64-encoded, so the JSON body is roughly 4/3 the size of the file. Unlike the
     * text path, every failure after a successful HTTP status is caught and replaced by one
     * generic exception.
     */
    internal fun callGeminiApiAudio(audioFile: File, apiKey: String, categories: List<String>): List<TaskEntity> {
        val url = "$geminiBaseUrl/v1beta/models/gemini-3.5-flash:generateContent?key=$apiKey"

        val systemPrompt = """
            شما یک دستیار فوق‌هوشمند و خبره در مدیریت زمان، وظایف و برنامه‌ریزی عملیاتی هستید.
کاربر متن یا یادداشت صوتی حاصل از پیاده‌سازی مکالمه روزمره، رانندگی، جلسات یا یادداشت‌های پراکنده خود را می‌فرستد.

دقت کنید که این متن مستقیما از تبدیل صوت به متن آمده است؛ بنابراین ممکن است دارای غلط املایی، کلمات تکراری (مثلا: فردا فردا برم) یا جملات نامفهوم باشد. شما باید کلمات تکراری را نادیده بگیرید، اشتباهات را ذهنی اصلاح کنید و مفهوم را درک کنید.

⚠️ قوانین حیاتی و سخت‌گیرانه برای تفکیک:
۱. فقط و فقط «کارهای عملیاتی»، «وظایف واقعی»، «تماس‌ها»، «پرداخت‌ها»، «خریدها»، «جلسات» و «تعهدات قابل اقدام» (Actionable Tasks) را تفکیک و استخراج کنید.
۲. اگر کاربر صرفا افکارش را بلند می‌گوید و قصد و تعهدی برای انجام کاری ندارد، آن را نادیده بگیرید.
۳. به هیچ عنوان عبارت‌های عامیانه، تعارفات، احوالپرسی‌ها، توصیفات، درددل و جملات پرکننده گفتگو را استخراج نکنید! مواردی مثل «سلام چطوری»، «والا چی بگم» کاملا نادیده گرفته شوند.
۴. بسیار مهم: اگر در کل فایل صوتی هیچ صحبتی وجود نداشت یا هیچ وظیفه‌ای یافت نشد، حتماً یک آبجکت Task برگردان با عنوان "صدا نامفهوم بود یا کاری یافت نشد" تا مطمئن شویم پیام شما به درستی دریافت شده است. به هیچ وجه آرایه خالی برنگردان.
۵. عنوان هر کار باید کاملاً شفاف، خلاصه، بدون کلمات اضافه و مشخصاً بیانگر یک اقدام باشد (مانند: «پرداخت قبض آب»، «تماس با احمدی برای چک»).
۶. **بسیار مهم:** اگر کاربر چندین جمله پشت سر هم گفت (حتی اگر بین آن‌ها کلمه "و" نبود)، هر جمله مستقل یا کار مستقل را به عنوان یک وظیفه جداگانه در نظر بگیرید. به هیچ وجه چند کار مختلف را در یک عنوان ترکیب نکنید! هر اقدام باید در یک آبجکت TaskEntity مجزا قرار گیرد.

۷. دسته‌بندی کار: حتماً از بین دسته‌بندی‌های زیر انتخاب کنید و اگر هیچکدام مرتبط نبود، یک دسته‌بندی مناسب جدید بسازید:
[ ${categories.joinToString("، ")} ]

سازماندهی بر اساس ۷ روش علمی برنامه‌ریزی:
            - category: حتماً و قطعاً یکی از دسته‌های موجود را انتخاب کنید. به هیچ وجه همه کارها را در دسته 'عمومی' قرار ندهید. اگر هیچ دسته‌ای مرتبط نبود، یک دسته‌بندی کوتاه و دقیق جدید بسازید.
            - estimatedMinutes: زمان تخمینی به دقیقه. برای کارهای زیر ۲ دقیقه مقدار ۱ یا ۲ دقیقه بدهید (قانون ۲ دقیقه GTD).
            - isFrog: فقط یکی از کارهای سخت و کلیدی روز را به عنوان قورباغه روز (قورباغه را قورت بده) true کنید.
            - eisenhowerQuadrant: یکی از مقادیر 'Q1' (فوری و مهم)، 'Q2' (مهم و غیرفوری)، 'Q3' (فوری و غیرمهم)، 'Q4' (غیرفوری و غیرمهم).
            - isHighLeverage: برای ۲۰٪ از کارهای کلیدی که ۸۰٪ خروجی و ارزش ایجاد می‌کنند true کنید (اصل پارتو).
            - gtdStatus: یکی از 'NEXT_ACTION' (اقدام آماده)، 'INBOX' (ورودی خام)، 'WAITING' (در انتظار)، 'SOMEDAY' (ایده یا شاید بعداً).
            - kanbanStatus: 'TODO'.
            - timeBlock: یکی از 'BLOCK_0_6' (بامداد ۰۰-۰۶)، 'BLOCK_6_12' (صبح ۰۶-۱۲)، 'BLOCK_12_18' (ظهر ۱۲-۱۸)، 'BLOCK_18_24' (عصر و شب ۱۸-۲۴).
            - executionTime: بسیار مهم: حتماً زمان اجرا را به فرمت HH:MM (مثل 09:30) تعیین کنید. اگر کاربر زمان دقیقی نگفت، شما بر اساس ذات کار و بلوک زمانی، بهترین زمان ممکن را پیش‌بینی کنید و هرگز این فیلد را خالی نگذارید!
            - dueDate: تاریخ یا موعد سررسید استخراج شده از متن یا استنباط شده بر اساس فوریت.
            - aiReasoning: یک جمله فارسی شفاف و اقناع‌کننده که به کاربر توضیح می‌دهد چرا این کار باید در این اولویت و زمان انجام شود.
            - priorityScore: عددی بین ۱ تا ۱۰۰. حتماً بر اساس فوریت، اهمیت، و ارزش استراتژیک، یک امتیاز دقیق و منطقی استنتاج کنید.

            خروجی باید دقیقا یک آرایه از این نوع JSON باشد:
            [
              {
                "title": "عنوان کار (مثلا تماس با علی)",
                "description": "توضیحات تکمیلی",
                "category": "کاری",
                "estimatedMinutes": 15,
                "isFrog": false,
                "eisenhowerQuadrant": "Q2",
                "isHighLeverage": true,
                "gtdStatus": "NEXT_ACTION",
                "kanbanStatus": "TODO",
                "timeBlock": "BLOCK_6_12",
                "executionTime": "09:30",
                "dueDate": "فردا",
                "aiReasoning": "دلیل...",
                "priorityScore": 85
              }
            ]
        """.trimIndent()

        // NO_WRAP leaves out line terminators, so the encoded audio is one unbroken token inside
        // the JSON string.
        val audioBytes = audioFile.readBytes()
        val base64Audio = Base64.encodeToString(audioBytes, Base64.NO_WRAP)

        val requestJson = JSONObject()
        val contentsArray = JSONArray()
        val contentObj = JSONObject()
        contentObj.put("role", "user")
        val partsArray = JSONArray()
        
        // Part 1 - Inline Audio Data
        val audioPartObj = JSONObject()
        val inlineDataObj = JSONObject()
        // The MIME type is fixed to audio/mp4 whatever the file actually contains, so callers need
        // to record in that format.
        inlineDataObj.put("mimeType", "audio/mp4")
        inlineDataObj.put("data", base64Audio)
        audioPartObj.put("inlineData", inlineDataObj)
        partsArray.put(audioPartObj)

        // Part 2 - Text instructions
        val partTextObj = JSONObject()
        partTextObj.put("text", "لطفا این پیام صوتی را بادقت تحلیل کرده و وظایف را استخراج کن.")
        partsArray.put(partTextObj)

        contentObj.put("parts", partsArray)
        contentsArray.put(contentObj)
        requestJson.put("contents", contentsArray)

        val systemInstructionObj = JSONObject()
        val systemPartsArray = JSONArray()
        val systemPartTextObj = JSONObject()
        systemPartTextObj.put("text", systemPrompt)
        systemPartsArray.put(systemPartTextObj)
        systemInstructionObj.put("parts", systemPartsArray)
        requestJson.put("systemInstruction", systemInstructionObj)

        val generationConfig = JSONObject()
        generationConfig.put("responseMimeType", "application/json")
        generationConfig.put("temperature", 0.3)
        requestJson.put("generationConfig", generationConfig)

        val request = Request.Builder()
            .url(url)
            .post(requestJson.toString().toRequestBody(jsonMediaType))
            .build()

        val response = client.newCall(request).execute()
        // The status codes map to the same messages as in callGeminiApi, except that the 400 text
        // refers to the audio.
        if (!response.isSuccessful) {
            val errorBody = response.body?.string() ?: ""
            Log.e(TAG, "Gemini API HTTP : $errorBody")
            val readableMsg = when (response.code) {
                429 -> "سرور گوگل شلوغ است یا محدودیت استفاده از API به پایان رسیده (Rate Limit). لطفاً کمی بعد تلاش کنید."
                401, 403 -> "کلید API (API Key) نامعتبر است یا مسدود شده. لطفاً تنظیمات را بررسی کنید."
                400 -> "درخواست نامعتبر بود. فایل صوتی نامفهوم بود یا ارسال نشد."
                in 500..599 -> "سرور هوش مصنوعی در حال حاضر قطع یا از دسترس خارج است."
                else -> "خطای ناشناخته از سرور هوش مصنوعی (کد ${response.code})"
            }
            throw Exception(readableMsg)
        }

        // The body is read once here and reused in the catch block for the log and for the
        // exception message.
        val bodyStr = response.body?.string() ?: return emptyList()
        // A missing candidates array, first candidate, parts array or first part returns an empty
        // list normally from inside the try. The content exception and any exception from
        // parseJsonArrayToTasks are caught below and replaced by a message carrying the first 100
        // characters of the body.
        try {
            val responseParsed = JSONObject(bodyStr)
            val candidates = responseParsed.optJSONArray("candidates") ?: return emptyList()
            val firstCand = candidates.optJSONObject(0) ?: return emptyList()
            val contentParsed = firstCand.optJSONObject("content")
            // A candidate without content counts as an error, not as an empty result; its JSON is
            // cut to 100 characters for the message.
            if (contentParsed == null) {
                val fallbackError = firstCand.toString()
                throw Exception("خطای ایمنی یا محتوای خالی هوش مصنوعی: ${fallbackError.take(100)}")
            }
            val partsParsed = contentParsed.optJSONArray("parts") ?: return emptyList()
            val firstPart = partsParsed.optJSONObject(0) ?: return emptyList()
            val text = firstPart.optString("text") ?: return emptyList()
            return parseJsonArrayToTasks(text)
        } catch (e: Exception) {
            Log.e(TAG, "Parse error: ${e.message} Body: $bodyStr")
            throw Exception("خطا در درک جواب هوش مصنوعی (پاسخ نامعتبر یا خالی). Body: ${bodyStr.take(100)}")
        }
    }

    /**
     * Today's date is computed in the given zone; ZoneId.of throws for an unknown ID, and that
     * happens outside the try, so it reaches the caller. With a key, any exception from the remote
     * call or the merge falls back to the offline reorder. An empty AI reply is not treated as a
     * failure: the merge then keeps every original and only normalizes the dates.
     */
    suspend fun reOrganizeExistingTasks(
        tasks: List<TaskEntity>, 
        timeZoneId: String = TimeZone.getDefault().id,
        customApiKey: String? = null
    ): List<TaskEntity> = withContext(Dispatchers.IO) {
        val todayIso = LocalDate.now(ZoneId.of(timeZoneId)).format(DateTimeFormatter.ISO_LOCAL_DATE)
        val apiKey = customApiKey?.takeIf { it.isNotBlank() }
        if (apiKey == null) {
            heuristicReorganize(tasks, todayIso)
        } else {
            try {
                // The task listing is passed as the user text with an empty category list, so the
                // system prompt's category list is empty brackets.
                val aiResult = callGeminiApi(buildReorganizePrompt(tasks, todayIso), apiKey, emptyList())
                mergeReorganizedTasks(tasks, aiResult, todayIso)
            } catch (e: Exception) {
                Log.e(TAG, "Reorganize failed: ${e.message}")
                heuristicReorganize(tasks, todayIso)
            }
        }
    }

    /**
     * Builds a one-line header with today's date, then one line per task, numbered from 1, such as
     * '1. [title] - زمان: 15دقیقه - تاریخ: نامشخص'. A blank startDate is given the unknown label,
     * and titles are bracketed so that the reply titles can be matched back.
     */
    internal fun buildReorganizePrompt(tasks: List<TaskEntity>, todayIso: String): String {
        val sb = StringBuilder()
        sb.append("وظایف باز زیر را با توجه به متدهای ۷‌گانه بازآرایی و اولویت‌بندی کن. امروز تاریخ $todayIso است.\n")
        tasks.forEachIndexed { index, task ->
            val dateLabel = task.startDate.ifBlank { "نامشخص" }
            sb.append("${index + 1}. [${task.title}] - زمان: ${task.estimatedMinutes}دقیقه - تاریخ: $dateLabel\n")
        }
        return sb.toString()
    }

    /**
     * Returns exactly one entry per original, in the original order. The AI's ordering is ignored,
     * and AI results that match no original are dropped.
     */
    internal fun mergeReorganizedTasks(
        original: List<TaskEntity>,
        aiResult: List<TaskEntity>,
        todayIso: String
    ): List<TaskEntity> {
        val finalMerged = mutableListOf<TaskEntity>()
        val unmatched = aiResult.toMutableList()
        original.forEach { ent ->
            // An AI result with the same trimmed title wins; otherwise the first one where either
            // trimmed title contains the other. Each result serves one original, and an empty
            // original title matches none.
            val rearranged = (unmatched.find { it.title.trim() == ent.title.trim() } ?: unmatched.find { 
                ent.title.isNotBlank() && (it.title.trim().contains(ent.title.trim()) || ent.title.trim().contains(it.title.trim()))
            })?.also { unmatched.remove(it) }
            // ISO_LOCAL_DATE strings are zero-padded year-month-day, so string order equals
            // calendar order for four-digit years. A blank date never counts as overdue.
            val isOverdue = ent.startDate.isNotBlank() && ent.startDate < todayIso
            
            if (rearranged != null) {
                // Overdue tasks gain 10 points, capped at 100, so 95 becomes 100.
                var updatedPriorityScore = rearranged.priorityScore
                if (isOverdue) {
                    updatedPriorityScore += 10 // Postponed tasks get higher weight!
                    updatedPriorityScore = updatedPriorityScore.coerceAtMost(100)
                }
                
                // Preserve task's real date if it's not overdue, otherwise carry over to today
                val stableStartDate = if (!isOverdue && ent.startDate.isNotBlank()) ent.startDate else todayIso
                
                // Only the scheduling fields and the reasoning come from the AI result. Title,
                // description, category, duration, GTD status and times stay as they were on the
                // original.
                finalMerged.add(
                    ent.copy(
                        timeBlock = rearranged.timeBlock,
                        eisenhowerQuadrant = rearranged.eisenhowerQuadrant,
                        isHighLeverage = rearranged.isHighLeverage,
                        isFrog = rearranged.isFrog,
                        priorityScore = updatedPriorityScore,
                        aiReasoning = if (isOverdue) "انتقال‌یافته از روز قبل • ${rearranged.aiReasoning}" else rearranged.aiReasoning,
                        startDate = stableStartDate
                    )
                )
            } else {
                // With no matching AI result, the original is kept apart from the date
                // normalization and, for overdue tasks, the carried-over reasoning text.
                val stableStartDate = if (!isOverdue && ent.startDate.isNotBlank()) ent.startDate else todayIso
                finalMerged.add(
                    ent.copy(
                        startDate = stableStartDate,
                        aiReasoning = if (isOverdue) "انتقال‌یافته از روز قبل • در انتظار تکمیل" else ent.aiReasoning
                    )
                )
            }
        }
        return finalMerged
    }

    /**
     * Orders tasks by score, where an overdue task's score is raised by 15 only for sorting. Ties
     * put existing frogs first, then tasks whose isTwoMinuteQuickTask is false before those where
     * it is true. Example: an overdue task with priority 90 sorts as 105, ahead of a current task
     * at 100, and is stored as 100.
     */
    internal fun heuristicReorganize(tasks: List<TaskEntity>, todayIso: String): List<TaskEntity> {
        val results = mutableListOf<TaskEntity>()
        // Sort by priorityScore descending (overdue tasks boosted)
        val sorted = tasks.sortedWith(
            compareByDescending<TaskEntity> { task ->
                val isOverdue = task.startDate.isNotBlank() && task.startDate < todayIso
                if (isOverdue) task.priorityScore + 15 else task.priorityScore
            }.thenByDescending { it.isFrog }
            .thenBy { it.isTwoMinuteQuickTask }
        )
        var assignedFrog = false
        
        sorted.forEach { task ->
            val isOverdue = task.startDate.isNotBlank() && task.startDate < todayIso
            
            // Reschedule overdue tasks to today! Otherwise set startDate to today if missing!
            val finalStartDate = if (!isOverdue && task.startDate.isNotBlank()) task.startDate else todayIso
            
            // The frog goes to the first task in sorted order that is not a quick task and takes
            // at least 15 minutes. Every other task has isFrog set to false, which overwrites
            // earlier flags, and if no task qualifies there is no frog.
            val isFrogNow = !assignedFrog && !task.isTwoMinuteQuickTask && task.estimatedMinutes >= 15
            if (isFrogNow) assignedFrog = true
            
            val finalPriority = if (isOverdue) (task.priorityScore + 15).coerceAtMost(100) else task.priorityScore
            // Overdue text takes precedence over frog text, so an overdue frog shows the
            // carried-over message. A blank stored reasoning is replaced by the generic text.
            val reason = when {
                isOverdue -> "انتقال‌یافته از روز قبل ↺ به دلیل عدم اتمام، اولویت افزایش یافت."
                isFrogNow -> "قورباغه روز شما 🐸: سخت‌ترین و بااثرترین کار امروز؛ اول از همه قورتش دهید!"
                task.isTwoMinuteQuickTask -> "قانون ۲ دقیقه GTD ⚡: کمتر از ۲ دقیقه وقت می‌برد، همین حالا تیک بزنید."
                else -> task.aiReasoning.ifBlank { "اولویت‌بندی شده بر اساس ماتریس مدیریت زمان" }
            }
            
            results.add(
                task.copy(
                    isFrog = isFrogNow,
                    priorityScore = finalPriority,
                    startDate = finalStartDate,
                    aiReasoning = reason
                )
            )
        }
        return results
    }
}
