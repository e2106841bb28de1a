/*
 * Defines the app's Room database over one tasks table at schema version 4 and keeps a single
 * shared instance in the companion. getDatabase backs up the database files, then builds the
 * database with three chained column-adding migrations, destructive fallback and a callback. When
 * the table is created fresh, or is empty when opened, that callback restores tasks from the
 * internal auto-backup snapshot on the caller's coroutine scope. The companion also supplies five
 * sample tasks stamped with the current date.
 */
package com.example.data

import android.content.Context
import android.util.Log

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The version must equal the end of the last migration (3 -> 4); otherwise Room finds no path and
 * falls back to a destructive rebuild.
 */
@Database(entities = [TaskEntity::class], version = 4, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun taskDao(): TaskDao

    companion object {
        /**
         * Volatile so an instance written inside the lock is seen by threads that take the
         * unlocked INSTANCE fast path in getDatabase.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null
        private const val TAG = "AppDatabase"

        // Migration 1 -> 2: Add executionTime column
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.i(TAG, "Applying Database Migration 1 -> 2: adding executionTime")
                // Goes through the existence check, so a database that already has the column
                // passes unchanged; existing rows get an empty string.
                addColumnIfNotExists(db, "tasks", "executionTime", "TEXT NOT NULL DEFAULT ''")
            }
        }

        // Migration 2 -> 3: Add startDate and startTime columns
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.i(TAG, "Applying Database Migration 2 -> 3: adding startDate and startTime")
                addColumnIfNotExists(db, "tasks", "startDate", "TEXT NOT NULL DEFAULT ''")
                // Each column is checked on its own, so a database holding only startDate still
                // gains startTime.
                addColumnIfNotExists(db, "tasks", "startTime", "TEXT NOT NULL DEFAULT ''")
            }
        }

        // Migration 3 -> 4: Add repeat and habit columns
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                Log.i(TAG, "Applying Database Migration 3 -> 4")
                // These statements have no existence check, so each column must be absent;
                // existing rows get 'NONE', '' and 0, and 0 in an INTEGER flag reads as false.
                db.execSQL("ALTER TABLE tasks ADD COLUMN repeatType TEXT NOT NULL DEFAULT 'NONE'")
                db.execSQL("ALTER TABLE tasks ADD COLUMN repeatDays TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE tasks ADD COLUMN isHabit INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE tasks ADD COLUMN habitStreak INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Room chains steps by their from and to versions, so a version-2 file runs 2 -> 3 and
         * then 3 -> 4.
         */
        val ALL_MIGRATIONS = arrayOf(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)

        /**
         * Reads the table's column list, then adds the column only when no name matches. Any
         * exception is logged and not rethrown, so the calling migration continues either way.
         */
        fun addColumnIfNotExists(db: SupportSQLiteDatabase, tableName: String, columnName: String, columnDef: String) {
            try {
                // Check if column already exists
                val cursor = db.query("PRAGMA table_info($tableName)")
                var exists = false
                while (cursor.moveToNext()) {
                    // getColumnIndex returns -1 when the field is absent, and that row is skipped.
                    val nameIndex = cursor.getColumnIndex("name")
                    if (nameIndex != -1) {
                        val name = cursor.getString(nameIndex)
                        // Case is ignored because SQLite column names are case-insensitive, so
                        // "starttime" counts as a match for "startTime".
                        if (name.equals(columnName, ignoreCase = true)) {
                            exists = true
                            break
                        }
                    }
                }
                cursor.close()

                if (!exists) {
                    // Backticks quote both names; columnDef is inserted raw, so it carries the
                    // type, constraints and default.
                    db.execSQL("ALTER TABLE `$tableName` ADD COLUMN `$columnName` $columnDef")
                    Log.d(TAG, "Successfully added column $columnName to $tableName")
                }
            } catch (e: Exception) {
                // The error is logged only; the column stays missing and nothing is retried.
                Log.e(TAG, "Failed adding column $columnName to $tableName: ${e.message}", e)
            }
        }

        /**
         * Returns the cached instance without locking; otherwise it builds one under the
         * companion's lock.
         */
        fun getDatabase(context: Context, scope: CoroutineScope): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // The application context is used so the long-lived instance holds no short-lived
                // context.
                val appContext = context.applicationContext

                // Back up the current database files before building the database
                AutoBackupManager.backupDatabaseFiles(appContext)

                // Room opens the file only on first use after build, so the backup above sees the
                // files before any migration or destructive rebuild touches them.
                val instance = Room.databaseBuilder(
                    appContext,
                    AppDatabase::class.java,
                    "vakhtyar_planner_db"
                )
                .addMigrations(*ALL_MIGRATIONS)
                .fallbackToDestructiveMigrationOnDowngrade(true)
                .fallbackToDestructiveMigration(true)
                .addCallback(DatabaseCallback(appContext, scope))
                .build()
                // INSTANCE is set before that first open, so the callback's INSTANCE?.let finds
                // the instance when onCreate and onOpen fire.
                INSTANCE = instance
                instance
            }
        }

        // Inserts a list of sample starter tasks
        suspend fun populateInitialTasks(dao: TaskDao) {
            // Inserts all five tasks on every call and does not check whether the table already
            // has rows.
            dao.insertTasks(initialTasks())
        }

        // The sample starter tasks; TaskRepository.getDefaultTasks() hands out the same list
        fun initialTasks(): List<TaskEntity> {
            // ISO_LOCAL_DATE gives a yyyy-MM-dd string, taken at call time, so each call stamps
            // the tasks with that day.
            val today = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
            // Each sample repeats its executionTime as startTime. The fields set here are all
            // passed by name, and any field left out takes the entity's default.
            val initialTasks = listOf(
                TaskEntity(
                    title = "آماده کردن گزارش تحلیلی هفتگی",
                    description = "جمع‌آوری آمار و آماده‌سازی گزارش تا جمعه برای ارائه به مدیریت",
                    category = "کاری",
                    isCompleted = false,
                    isFrog = true,
                    isHighLeverage = true,
                    gtdStatus = "NEXT_ACTION",
                    kanbanStatus = "IN_PROGRESS",
                    timeBlock = "BLOCK_6_12",
                    executionTime = "09:00",
                    dueDate = "تا جمعه",
                    startDate = today,
                    startTime = "09:00",
                    estimatedMinutes = 45,
                    eisenhowerQuadrant = "Q2",
                    aiReasoning = "قورباغه روز شماست! انجام این کار در صبح با بیشترین انرژی، بار ذهنی تمام هفته را سبک می‌کند.",
                    priorityScore = 95
                ),
                TaskEntity(
                    title = "تحویل چک به آقای نیکنام",
                    description = "هماهنگی و تحویل برگ چک به نیکنام بابت تسویه فاکتور",
                    category = "مالی",
                    isCompleted = false,
                    isFrog = false,
                    isHighLeverage = true,
                    gtdStatus = "NEXT_ACTION",
                    kanbanStatus = "TODO",
                    timeBlock = "BLOCK_6_12",
                    executionTime = "10:30",
                    dueDate = "فردا ساعت ۱۰:۳۰",
                    startDate = today,
                    startTime = "10:30",
                    estimatedMinutes = 20,
                    eisenhowerQuadrant = "Q1",
                    aiReasoning = "کار فوری و مهم (Q1). تعهد مالی دارای موعد سررسید مشخص که باید سریعاً تعیین تکلیف شود.",
                    priorityScore = 90
                ),
                TaskEntity(
                    title = "پرداخت آنلاین قبض آب",
                    description = "پرداخت سریع شناسه قبض از طریق همراه بانک",
                    category = "مالی",
                    isCompleted = false,
                    isFrog = false,
                    isHighLeverage = false,
                    gtdStatus = "NEXT_ACTION",
                    kanbanStatus = "TODO",
                    timeBlock = "BLOCK_12_18",
                    executionTime = "13:15",
                    dueDate = "امروز",
                    startDate = today,
                    startTime = "13:15",
                    estimatedMinutes = 2,
                    eisenhowerQuadrant = "Q3",
                    aiReasoning = "قانون ۲ دقیقه GTD: این کار کمتر از ۲ دقیقه زمان می‌برد، همین حالا انجام دهید تا از ذهن خارج شود.",
                    priorityScore = 80
                ),
                TaskEntity(
                    title = "خرید مرغ و پنیر از فروشگاه",
                    description = "تهیه اقلام مصرفی برای منزل در مسیر برگشت",
                    category = "خرید و منزل",
                    isCompleted = false,
                    isFrog = false,
                    isHighLeverage = false,
                    gtdStatus = "NEXT_ACTION",
                    kanbanStatus = "TODO",
                    timeBlock = "BLOCK_18_24",
                    executionTime = "19:00",
                    dueDate = "امروز عصر",
                    startDate = today,
                    startTime = "19:00",
                    estimatedMinutes = 25,
                    eisenhowerQuadrant = "Q3",
                    aiReasoning = "کار روتین و غیرپیچیده؛ در بلوک زمانی عصر حین تردد به منزل انجام شود.",
                    priorityScore = 60
                ),
                TaskEntity(
                    title = "انتشار ایده جدید در استارت‌آپ افق نو",
                    description = "تدوین خلاصه ایده محصول نوآورانه و ارسال به اعضای تیم استارت‌آپ افق نو",
                    category = "استارتاپ",
                    isCompleted = false,
                    isFrog = false,
                    isHighLeverage = true,
                    gtdStatus = "SOMEDAY",
                    kanbanStatus = "TODO",
                    timeBlock = "BLOCK_12_18",
                    executionTime = "15:00",
                    dueDate = "این هفته",
                    startDate = today,
                    startTime = "15:00",
                    estimatedMinutes = 30,
                    eisenhowerQuadrant = "Q2",
                    aiReasoning = "اصل پارتو (۸۰/۲۰): اقدامات نوآورانه روی رشد بلندمدت استارتاپ ۸۰٪ اثرگذاری ایجاد می‌کنند.",
                    priorityScore = 75
                )
            )
            return initialTasks
        }

        /**
         * Restores the snapshot after the table is created and whenever it is empty on open. The
         * restore work runs in coroutines on the supplied scope.
         */
        private class DatabaseCallback(
            val context: Context,
            private val scope: CoroutineScope
        ) : RoomDatabase.Callback() {
            /**
             * Room calls this only when it creates the schema, including after a destructive
             * rebuild, so a wiped database can get its tasks back here.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                INSTANCE?.let { database ->
                    scope.launch(Dispatchers.IO) {
                        // The snapshot is read inside the IO coroutine, after onCreate has already
                        // returned.
                        val snapshot = AutoBackupManager.loadInternalSnapshot(context)
                        // A missing or empty snapshot leaves the new table empty. Otherwise the table
                        // gets exactly the snapshot, in place of any sample tasks seeded meanwhile.
                        if (snapshot != null && snapshot.tasks.isNotEmpty()) {
                            Log.i(TAG, "Restoring ${snapshot.tasks.size} tasks from internal auto-backup snapshot")
                            val taskDao = database.taskDao()
                            // Clearing before inserting means the later onOpen pass, which also
                            // restores into a fresh table, leaves one copy of the snapshot rather
                            // than two.
                            taskDao.inTransaction { taskDao.clearAllTasks(); taskDao.insertTasks(snapshot.tasks) }
                        } else {
                            Log.i(TAG, "No snapshot found; starting with empty database")
                        }
                    }
                }
            }

            /**
             * Room calls this on every open, including right after onCreate on a fresh database.
             */
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                INSTANCE?.let { database ->
                    // The count and the snapshot are read before this open returns, so before the
                    // view model can seed its samples or save them over the snapshot.
                    val count = db.query("SELECT COUNT(*) FROM tasks").use { it.moveToFirst(); it.getInt(0) }
                    // The snapshot is loaded only for an empty table; a table with rows skips
                    // loading and the coroutine below writes nothing.
                    val snapshot = if (count == 0) AutoBackupManager.loadInternalSnapshot(context) else null
                    // The slow DAO writes run on the IO dispatcher, so the open itself is not held
                    // up by the restore.
                    scope.launch(Dispatchers.IO) {
                        try {
                            val taskDao = database.taskDao()
                            // This restores only into a table that was empty at open, so existing rows
                            // are never overwritten or duplicated on a normal open. Samples seeded
                            // meanwhile are replaced, as in onCreate.
                            if (snapshot != null && snapshot.tasks.isNotEmpty()) {
                                Log.w(TAG, "Database empty upon open; auto-restoring ${snapshot.tasks.size} tasks from snapshot")
                                // Replaces the table contents with the snapshot, e.g. three sample
                                // rows seeded meanwhile plus a ten-task snapshot leave ten rows.
                                taskDao.inTransaction { taskDao.clearAllTasks(); taskDao.insertTasks(snapshot.tasks) }
                            }
                        } catch (e: Exception) {
                            // A failed restore is logged only. The database is left as it was, with
                            // no retry until the next open.
                            Log.e(TAG, "Error restoring snapshot on open: ${e.message}", e)
                        }
                    }
                }
            }
        }
    }
}
