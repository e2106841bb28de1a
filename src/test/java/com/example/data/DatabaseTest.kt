/*
 * Writes a version-1 SQLite file with one row before MainActivity starts, and lets the app open it
 * through Room. It checks that the row comes back at version 4 as the same TaskEntity, with the
 * columns added by the migrations at their defaults. It also checks that the .bak copy is still at
 * version 1, and that a leftover WAL backup is gone when no WAL file was beside the database.
 * TaskDaoTest calls TaskDao directly on an empty database to check replace-on-conflict inserts,
 * completion filters, update, both deletes, the count and clear.
 */
package com.example.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.waitFor
import com.example.MainActivity
import com.example.ui.viewmodel.PlannerViewModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 14: Room AppDatabase at version 4, TaskDao_Impl, and migrations 1 -> 4 that keep rows. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()


    /** Before the app starts: a version-1 file, the v4 tasks table less the columns the migrations add. */
    @get:Rule(order = 1) val versionOneFile = FreshAppRule { context ->
        val file = context.getDatabasePath("vakhtyar_planner_db").apply { parentFile!!.mkdirs() }
        // The file is made at the path the app opens as vakhtyar_planner_db, and use closes it
        // before MainActivity starts, so Room is the next to open it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `tasks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `category` TEXT NOT NULL, `estimatedMinutes` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `completedAt` INTEGER, `isFrog` INTEGER NOT NULL, `eisenhowerQuadrant` TEXT NOT NULL, `isHighLeverage` INTEGER NOT NULL, `gtdStatus` TEXT NOT NULL, `kanbanStatus` TEXT NOT NULL, `timeBlock` TEXT NOT NULL, `dueDate` TEXT NOT NULL, `aiReasoning` TEXT NOT NULL, `priorityScore` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
            // Every column of the old table is filled, so the comparison below shows which values
            // survived the migrations.
            val row = ContentValues().apply {
                put("id", 7L); put("title", "Old task"); put("description", "from v1"); put("category", "Home")
                put("estimatedMinutes", 20); put("isCompleted", 1); put("completedAt", 1234L); put("isFrog", 0)
                put("eisenhowerQuadrant", "Q1"); put("isHighLeverage", 1); put("gtdStatus", "WAITING")
                put("kanbanStatus", "DONE"); put("timeBlock", "BLOCK_12_18"); put("dueDate", "2024-01-02")
                put("aiReasoning", ""); put("priorityScore", 70); put("createdAt", 99L)
            }
            db.insertOrThrow("tasks", null, row)
            // Setting user_version to 1 is what makes Room run the migrations from 1 to 4 when it
            // opens the file.
            db.version = 1
        }
        // A WAL backup left by an earlier start, while this file has no WAL beside it.
        File(file.parentFile, "vakhtyar_planner_db-wal.bak").writeText("older WAL")
    }

    /**
     * Order 2 follows the file-writing FreshAppRule at order 1, so the file exists before the
     * activity launches.
     */
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun versionOneFileOpensAtVersionFourWithItsRows() {
        val vm = ViewModelProvider(compose.activity)[PlannerViewModel::class.java]
        compose.waitFor { vm.allTasks.value.isNotEmpty() }
        // single() also shows that no default tasks were seeded, since the database was not empty.
        val task = vm.allTasks.value.single()
        // Fields not named here take TaskEntity's defaults, which are the values the migrated row
        // must hold in the columns the migrations added.
        assertEquals(
            TaskEntity(id = 7, title = "Old task", description = "from v1", category = "Home", estimatedMinutes = 20,
                isCompleted = true, completedAt = 1234L, eisenhowerQuadrant = "Q1", isHighLeverage = true,
                gtdStatus = "WAITING", kanbanStatus = "DONE", timeBlock = "BLOCK_12_18", dueDate = "2024-01-02",
                priorityScore = 70, createdAt = 99L),
            task
        )
        // FreshAppRule says AppDatabase keeps one instance, so this returns the database the app
        // already opened, and its helper reports the migrated version.
        val db = AppDatabase.getDatabase(context, CoroutineScope(Dispatchers.IO))
        assertEquals(4, db.openHelper.readableDatabase.version)
        // The files were copied before Room opened (and migrated) them.
        val bak = File(context.getDatabasePath("vakhtyar_planner_db").parentFile, "vakhtyar_planner_db.bak")
        // The backup still reads version 1, which means it was copied before the migration ran.
        SQLiteDatabase.openDatabase(bak.path, null, SQLiteDatabase.OPEN_READONLY).use { assertEquals(1, it.version) }
        // The WAL backup from the earlier start is gone, because this database had no WAL file
        // beside it.
        assertTrue(!File(bak.parentFile, "vakhtyar_planner_db-wal.bak").exists())
    }
}

/** The TaskDao rules every job rests on, on a new database with no app running. */
@RunWith(RobolectricTestRunner::class)
class TaskDaoTest {
    /**
     * There is no compose rule here, so FreshAppRule alone drops the database instance and
     * getDatabase opens a new, empty one.
     */
    @get:Rule(order = 1) val appData = FreshAppRule()

    @Test
    fun insertsReplaceOnConflictAndQueriesFilterByCompletion() = runBlocking {
        val dao = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext(), CoroutineScope(Dispatchers.IO)).taskDao()
        // completedAt is set here so that the replacing row below, which leaves it unset, shows
        // whether the old value survives.
        val first = dao.insertTask(TaskEntity(title = "New", completedAt = 5L))
        assertTrue(first > 0)
        // A stored id is replaced, not added again; id 0 gets a new id.
        val ids = dao.insertTasks(listOf(TaskEntity(id = first, title = "Replaced"), TaskEntity(title = "Done", isCompleted = true)))
        assertEquals(first, ids[0])
        // Replacing keeps one row for the id, so only two rows exist.
        assertEquals(listOf("Replaced", "Done"), dao.getAllTasks().first().map { it.title })
        // A replaced row takes every value from the new entity, so completedAt is null again.
        assertNull(dao.getTaskById(first)!!.completedAt)
        assertEquals(listOf("Replaced"), dao.getPendingTasks().first().map { it.title })
        assertEquals(listOf(ids[1]), dao.getCompletedTasks().first().map { it.id })
        dao.updateTask(dao.getTaskById(ids[1])!!.copy(isCompleted = false))
        // Marking "Done" unfinished moves it into the pending list, so both rows are now pending.
        assertEquals(2, dao.getPendingTasks().first().size)
        dao.deleteTaskById(first)
        assertNull(dao.getTaskById(first))
        // The delete matches by primary key alone: the title "any" differs from the stored title,
        // yet the row is removed.
        dao.deleteTask(TaskEntity(id = ids[1], title = "any"))
        assertEquals(0, dao.getTaskCount())
        dao.insertTask(TaskEntity(title = "x"))
        // clearAllTasks also removes the row inserted after the deletes.
        dao.clearAllTasks()
        assertTrue(dao.getAllTasks().first().isEmpty())
    }
}
