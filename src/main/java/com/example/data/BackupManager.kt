/*
 * Converts a task list and user settings to a versioned JSON backup and back, and moves that text
 * through content URIs. The usual flow is `createBackupJson` then `writeBackupToUri` for export,
 * and `readJsonFromUri` then `parseBackupJson` for import. The parser also accepts a bare array or
 * other root keys and field names, and the private `get*Flexible` helpers fill every field from a
 * primary key, then synonyms, then a default. Nothing is stored between calls.
 */
package com.example.data

import android.content.Context
import android.net.Uri
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object BackupManager {

    /**
     * Written to both "version" and "schemaVersion" on export; the parser reads "version" first
     * and falls back to "schemaVersion".
     */
    const val CURRENT_BACKUP_VERSION = 2

    /**
     * Creates a nicely indented backup JSON string.
     */
    fun createBackupJson(tasks: List<TaskEntity>, settings: UserSettings): String {
        val root = JSONObject()
        // The formatter uses the device's default locale, so "exportedAtDate" is display text;
        // "exportedAtMillis" is the value that does not depend on locale.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val dateStr = formatter.format(Date())

        root.put("app", "TaskGo")
        root.put("version", CURRENT_BACKUP_VERSION)
        root.put("schemaVersion", CURRENT_BACKUP_VERSION)
        root.put("exportedAtMillis", System.currentTimeMillis())
        root.put("exportedAtDate", dateStr)
        root.put("tasksCount", tasks.size)

        // Save user settings
        val settingsObj = JSONObject()
        settingsObj.put("themeMode", settings.themeMode)
        settingsObj.put("appLanguage", settings.appLanguage)
        settingsObj.put("pomodoroWorkMinutes", settings.pomodoroWorkMinutes)
        settingsObj.put("pomodoroBreakMinutes", settings.pomodoroBreakMinutes)
        settingsObj.put("hapticFeedbackEnabled", settings.hapticFeedbackEnabled)
        settingsObj.put("aiEngine", settings.aiEngine)
        root.put("settings", settingsObj)

        // Save tasks array
        val tasksArray = JSONArray()
        for (task in tasks) {
            val taskObj = JSONObject()
            taskObj.put("id", task.id)
            taskObj.put("title", task.title)
            taskObj.put("description", task.description)
            taskObj.put("category", task.category)
            taskObj.put("estimatedMinutes", task.estimatedMinutes)
            taskObj.put("isCompleted", task.isCompleted)
            // `JSONObject.put` with a Kotlin null would drop the key, so `JSONObject.NULL` keeps
            // "completedAt" present as an explicit JSON null. The parser's nullable reader then
            // returns null for it.
            taskObj.put("completedAt", task.completedAt ?: JSONObject.NULL)
            taskObj.put("isFrog", task.isFrog)
            taskObj.put("eisenhowerQuadrant", task.eisenhowerQuadrant)
            taskObj.put("isHighLeverage", task.isHighLeverage)
            taskObj.put("gtdStatus", task.gtdStatus)
            taskObj.put("kanbanStatus", task.kanbanStatus)
            taskObj.put("timeBlock", task.timeBlock)
            taskObj.put("executionTime", task.executionTime)
            taskObj.put("startDate", task.startDate)
            taskObj.put("startTime", task.startTime)
            taskObj.put("dueDate", task.dueDate)
            taskObj.put("aiReasoning", task.aiReasoning)
            taskObj.put("priorityScore", task.priorityScore)
            taskObj.put("createdAt", task.createdAt)
            tasksArray.put(taskObj)
        }
        root.put("tasks", tasksArray)

        // Indents each nesting level by two spaces; the parser trims and parses it the same as
        // compact JSON.
        return root.toString(2)
    }

    /**
     * Writes the given JSON string to the system-provided URI.
     */
    fun writeBackupToUri(context: Context, uri: Uri, jsonContent: String): Boolean {
        return try {
            // Mode "wt" truncates an existing file before writing, so a shorter backup leaves no
            // bytes from an older, longer one.
            context.contentResolver.openOutputStream(uri, "wt")?.use { output ->
                OutputStreamWriter(output, Charsets.UTF_8).use { writer ->
                    writer.write(jsonContent)
                    writer.flush()
                }
            }
            true
        } catch (e: Exception) {
            // Any I/O or permission exception is reported only through the false return; the stack
            // trace is logged.
            e.printStackTrace()
            false
        }
    }

    /**
     * Reads a JSON string from a file URI.
     */
    fun readJsonFromUri(context: Context, uri: Uri): String? {
        return try {
            // Yields null when the resolver returns no stream as well as when reading throws, so
            // callers see one null result for both cases.
            context.contentResolver.openInputStream(uri)?.use { input ->
                BufferedReader(InputStreamReader(input, Charsets.UTF_8)).use { reader ->
                    reader.readText()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Parses a TaskGo JSON or typical other app backup JSON, extracting all the fields properly.
     */
    fun parseBackupJson(jsonString: String): Result<BackupResult> {
        // Malformed JSON throws inside this try and comes back as `Result.failure`, not as an
        // exception.
        return try {
            val trimmed = jsonString.trim()
            val tasksArray: JSONArray
            // A bare top-level array carries no version field, so it stays at 1 and the settings
            // read further down find no root object.
            var version = 1
            val tasksList = mutableListOf<TaskEntity>()

            val rootObj: JSONObject?
            if (trimmed.startsWith("[")) {
                // Raw JSON array of tasks
                tasksArray = JSONArray(trimmed)
                rootObj = null
            } else {
                // Any other input must be a JSON object; text that is neither an array nor an
                // object throws here.
                val obj = JSONObject(trimmed)
                rootObj = obj
                // Check various common root fields for tasks list
                tasksArray = obj.optJSONArray("tasks")
                    ?: obj.optJSONArray("taskList")
                    ?: obj.optJSONArray("items")
                    ?: obj.optJSONArray("data")
                    ?: return Result.failure(IllegalArgumentException("فایل نامعتبر است: فهرست وظایف در فایل پشتیبان یافت نشد."))
                
                // Nested fallback: "version" if present, else "schemaVersion", else 1.
                version = obj.optInt("version", obj.optInt("schemaVersion", 1))
            }

            // Parse tasks list property by property with flexible synonym key fallbacks
            for (i in 0 until tasksArray.length()) {
                // Entries that are not objects (numbers, strings, nulls) are skipped, so the
                // result can hold fewer tasks than the array length.
                val taskObj = tasksArray.optJSONObject(i) ?: continue

                // A missing id becomes 0 for every such task, so several imported tasks can share
                // id 0.
                val id = getLongFlexible(taskObj, "id", arrayOf("taskId", "_id"), 0L)
                val title = getStringFlexible(taskObj, "title", arrayOf("taskTitle", "name", "subject", "text"), "بدون عنوان")
                val description = getStringFlexible(taskObj, "description", arrayOf("desc", "details", "content", "note"), "")
                val category = getStringFlexible(taskObj, "category", arrayOf("categoryName", "group", "tag"), "عمومی")
                
                val estimatedMinutes = getIntFlexible(taskObj, "estimatedMinutes", arrayOf("estimate", "duration", "minutes"), 15)
                val isCompleted = getBooleanFlexible(taskObj, "isCompleted", arrayOf("completed", "done", "finished"), false)
                val completedAt = getNullableLong(taskObj, "completedAt", "completedTime", "doneAt")
                val isFrog = getBooleanFlexible(taskObj, "isFrog", arrayOf("frog", "isTopPriority"), false)
                val eisenhowerQuadrant = getStringFlexible(taskObj, "eisenhowerQuadrant", arrayOf("quadrant", "eisenhower"), "Q2")
                val isHighLeverage = getBooleanFlexible(taskObj, "isHighLeverage", arrayOf("highLeverage", "pareto"), false)
                val gtdStatus = getStringFlexible(taskObj, "gtdStatus", arrayOf("gtd", "status"), "NEXT_ACTION")
                val kanbanStatus = getStringFlexible(taskObj, "kanbanStatus", arrayOf("kanban", "stage", "column"), "TODO")
                val timeBlock = getStringFlexible(taskObj, "timeBlock", arrayOf("time_block", "block", "slot"), "BLOCK_6_12")
                val executionTime = getStringFlexible(taskObj, "executionTime", arrayOf("time", "clock", "scheduledTime"), "")
                val startDate = getStringFlexible(taskObj, "startDate", arrayOf("date", "start_date"), "")
                val startTime = getStringFlexible(taskObj, "startTime", arrayOf("start_time"), "")
                val dueDate = getStringFlexible(taskObj, "dueDate", arrayOf("deadline", "due", "targetDate"), "")
                val aiReasoning = getStringFlexible(taskObj, "aiReasoning", arrayOf("reasoning", "aiExplanation"), "")
                val priorityScore = getIntFlexible(taskObj, "priorityScore", arrayOf("priority", "score", "importance"), 50)
                // The default is evaluated once per task, so tasks without a timestamp get
                // slightly different current times.
                val createdAt = getLongFlexible(taskObj, "createdAt", arrayOf("createTime", "created_at"), System.currentTimeMillis())

                // Values are normalised here: blank strings fall back to defaults, and
                // non-positive minutes become 15. For priority, 0 becomes 1 and 250 becomes 100. A
                // blank start time is replaced by the execution time, and a non-positive creation
                // time becomes now.
                tasksList.add(
                    TaskEntity(
                        id = id,
                        title = title.ifBlank { "بدون عنوان" },
                        description = description,
                        category = category.ifBlank { "عمومی" },
                        estimatedMinutes = if (estimatedMinutes > 0) estimatedMinutes else 15,
                        isCompleted = isCompleted,
                        completedAt = completedAt,
                        isFrog = isFrog,
                        eisenhowerQuadrant = eisenhowerQuadrant.ifBlank { "Q2" },
                        isHighLeverage = isHighLeverage,
                        gtdStatus = gtdStatus.ifBlank { "NEXT_ACTION" },
                        kanbanStatus = kanbanStatus.ifBlank { "TODO" },
                        timeBlock = timeBlock.ifBlank { "BLOCK_6_12" },
                        executionTime = executionTime,
                        dueDate = dueDate,
                        startDate = startDate,
                        startTime = if (startTime.isBlank()) executionTime else startTime,
                        aiReasoning = aiReasoning,
                        priorityScore = priorityScore.coerceIn(1, 100),
                        createdAt = if (createdAt > 0) createdAt else System.currentTimeMillis()
                    )
                )
            }

            // Read settings if present
            val settingsObj = rootObj?.optJSONObject("settings")
            // Each setting is read from the nested "settings" object first and then from the root.
            // Blank strings become null so the elvis can reach the root value.
            val themeMode = settingsObj?.optString("themeMode", "")?.ifBlank { null }
                ?: rootObj?.optString("themeMode", "")?.ifBlank { null }
            val appLanguage = settingsObj?.optString("appLanguage", "")?.ifBlank { null }
                ?: rootObj?.optString("appLanguage", "")?.ifBlank { null }
            // `optInt` returns 0 for a missing key rather than null, so the root-level value is
            // read only when there is no settings object at all. A resulting 0 is turned into null
            // where the result is built.
            val pomoWork = settingsObj?.optInt("pomodoroWorkMinutes")
                ?: rootObj?.optInt("pomodoroWorkMinutes")
            val pomoBreak = settingsObj?.optInt("pomodoroBreakMinutes")
                ?: rootObj?.optInt("pomodoroBreakMinutes")
            val aiEngine = settingsObj?.optString("aiEngine", "")?.ifBlank { null }
                ?: rootObj?.optString("aiEngine", "")?.ifBlank { null }
            // An empty string means no export date was found, including when the input was a bare
            // array.
            val backupDate = rootObj?.optString("exportedAtDate", "") ?: ""

            Result.success(
                BackupResult(
                    tasksList,
                    themeMode,
                    appLanguage,
                    if (pomoWork?.let { it > 0 } == true) pomoWork else null,
                    if (pomoBreak?.let { it > 0 } == true) pomoBreak else null,
                    aiEngine,
                    backupDate,
                    version
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the first present, non-null, non-blank value among the primary key and then the
     * fallbacks in order. For example, `{"title":"", "name":"Buy"}` yields "Buy". `optString`
     * turns numbers and booleans into their text, so 5 becomes "5".
     */
    private fun getStringFlexible(obj: JSONObject, primary: String, fallbacks: Array<String>, defaultValue: String): String {
        if (obj.has(primary) && !obj.isNull(primary)) {
            val v = obj.optString(primary)
            if (v.isNotBlank()) return v
        }
        for (alt in fallbacks) {
            if (obj.has(alt) && !obj.isNull(alt)) {
                val v = obj.optString(alt)
                if (v.isNotBlank()) return v
            }
        }
        return defaultValue
    }

    /**
     * Accepts JSON numbers, truncating fractions (12.7 gives 12), or strings that parse as whole
     * integers. A value like "30.5" fails to parse, so the search moves on to the fallbacks and
     * then the default.
     */
    private fun getIntFlexible(obj: JSONObject, primary: String, fallbacks: Array<String>, defaultValue: Int): Int {
        if (obj.has(primary) && !obj.isNull(primary)) {
            val any = obj.opt(primary)
            if (any is Number) return any.toInt()
            if (any is String) any.toIntOrNull()?.let { return it }
        }
        for (alt in fallbacks) {
            if (obj.has(alt) && !obj.isNull(alt)) {
                val any = obj.opt(alt)
                if (any is Number) return any.toInt()
                if (any is String) any.toIntOrNull()?.let { return it }
            }
        }
        return defaultValue
    }

    /**
     * Same lookup as the Int version with Long conversion. This is used for ids and millisecond
     * timestamps that can exceed the Int range.
     */
    private fun getLongFlexible(obj: JSONObject, primary: String, fallbacks: Array<String>, defaultValue: Long): Long {
        if (obj.has(primary) && !obj.isNull(primary)) {
            val any = obj.opt(primary)
            if (any is Number) return any.toLong()
            if (any is String) any.toLongOrNull()?.let { return it }
        }
        for (alt in fallbacks) {
            if (obj.has(alt) && !obj.isNull(alt)) {
                val any = obj.opt(alt)
                if (any is Number) return any.toLong()
                if (any is String) any.toLongOrNull()?.let { return it }
            }
        }
        return defaultValue
    }

    /**
     * Unlike the other helpers, a string that fails to parse returns null at once without trying
     * later keys. A value that is neither a number nor a string, such as a boolean, does move on
     * to the next key.
     */
    private fun getNullableLong(obj: JSONObject, primary: String, vararg fallbacks: String): Long? {
        if (obj.has(primary) && !obj.isNull(primary)) {
            val any = obj.opt(primary)
            if (any is Number) return any.toLong()
            if (any is String) return any.toLongOrNull()
        }
        for (alt in fallbacks) {
            if (obj.has(alt) && !obj.isNull(alt)) {
                val any = obj.opt(alt)
                if (any is Number) return any.toLong()
                if (any is String) return any.toLongOrNull()
            }
        }
        return null
    }

    /**
     * Numbers count as true only when they truncate to 1, so 1 and 1.9 are true and 2 is false.
     * Strings count as true only for "true" in any case or "1". Any other string returns false
     * immediately instead of trying the fallbacks.
     */
    private fun getBooleanFlexible(obj: JSONObject, primary: String, fallbacks: Array<String>, defaultValue: Boolean): Boolean {
        if (obj.has(primary) && !obj.isNull(primary)) {
            val any = obj.opt(primary)
            if (any is Boolean) return any
            if (any is Number) return any.toInt() == 1
            if (any is String) return any.equals("true", ignoreCase = true) || any == "1"
        }
        for (alt in fallbacks) {
            if (obj.has(alt) && !obj.isNull(alt)) {
                val any = obj.opt(alt)
                if (any is Boolean) return any
                if (any is Number) return any.toInt() == 1
                if (any is String) return any.equals("true", ignoreCase = true) || any == "1"
            }
        }
        return defaultValue
    }
}
