package com.example.ui.viewmodel

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.FreshAppRule
import com.example.MainActivity
import com.example.waitFor
import com.example.data.AppDatabase
import com.example.data.AutoBackupManager
import com.example.data.TaskEntity
import com.example.data.TaskRepository
import com.example.data.UserSettings
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestName
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 13: the running app keeps a snapshot of its tasks, and a new database is refilled from it. */
@RunWith(RobolectricTestRunner::class)
class SnapshotTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // The app starts on a lost database: a snapshot of the sample tasks (under other ids) and two own tasks.
    private val saved = TaskRepository.getDefaultTasks().mapIndexed { i, task -> task.copy(id = 11L + i) } +
        listOf(TaskEntity(id = 21, title = "Own one"), TaskEntity(id = 22, title = "Own two"))

    // Where the test's name says so, the app starts instead on a version-4 file whose task table is empty,
    // with a snapshot of 300 own tasks (reading them gives the view model's seeder time to land).
    private val own = (1..300).map { TaskEntity(id = 30L + it, title = "Own $it") }
    @get:Rule(order = 0) val test = TestName()
    @get:Rule(order = 1) val appData = FreshAppRule { context ->
        if (!test.methodName.startsWith("anEmptyTaskTable")) return@FreshAppRule AutoBackupManager.saveInternalSnapshot(context, saved, this)
        Room.databaseBuilder(context, AppDatabase::class.java, "vakhtyar_planner_db").build().apply { openHelper.writableDatabase }.close()
        AutoBackupManager.saveInternalSnapshot(context, own, this)
    }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    private fun snapshotTitles() = AutoBackupManager.loadInternalSnapshot(context)?.tasks?.map { it.title }.orEmpty()

    private fun assertTheAppHoldsExactly(tasks: List<TaskEntity>) {
        val vm = ViewModelProvider(compose.activity)[PlannerViewModel::class.java]
        compose.waitFor { vm.allTasks.value.size >= tasks.size }
        Thread.sleep(500) // the view model's seeder would land by now
        assertEquals(tasks.map { it.id to it.title }, runBlocking { vm.repository.allTasks.first() }.map { it.id to it.title })
    }

    @Test
    fun aLostDatabaseGetsExactlyTheSnapshotWithoutTheSamplesOnTop() = assertTheAppHoldsExactly(saved)

    @Test
    fun anEmptyTaskTableAtOpenGetsExactlyTheSnapshotWithoutTheSamplesOnTop() = assertTheAppHoldsExactly(own)

    @Test
    fun snapshotOfTheRunningAppRefillsANewDatabase() {
        val vm = ViewModelProvider(compose.activity)[PlannerViewModel::class.java]
        compose.waitFor { vm.allTasks.value.size == 7 }
        vm.addTask(TaskEntity(title = "Keep me"))
        compose.waitFor { "Keep me" in snapshotTitles() }

        // The app stops and its database is lost.
        compose.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.let {
            (it.get(null) as AppDatabase).close()
            it.set(null, null)
        }
        context.deleteDatabase("vakhtyar_planner_db")

        val dao = AppDatabase.getDatabase(context, CoroutineScope(Dispatchers.IO)).taskDao()
        val deadline = System.currentTimeMillis() + 10_000
        while (runBlocking { dao.getTaskCount() } < 8 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(snapshotTitles(), runBlocking { dao.getAllTasks().first() }.map { it.title })
        assertEquals(8, snapshotTitles().size)
    }
}

/** The snapshot rules: an empty list never replaces a save, and the previous save stands in for an unreadable one. */
@RunWith(RobolectricTestRunner::class)
class AutoBackupRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun snapshotTitles() = AutoBackupManager.loadInternalSnapshot(context)?.tasks?.map { it.title }.orEmpty()

    @Test
    fun emptyListsAreNotSavedAndAnUnreadableSnapshotFallsBackToThePreviousOne() {
        val settings = UserSettings(context)
        AutoBackupManager.saveInternalSnapshot(context, listOf(TaskEntity(title = "A")), settings)
        AutoBackupManager.saveInternalSnapshot(context, listOf(TaskEntity(title = "B")), settings)
        AutoBackupManager.saveInternalSnapshot(context, emptyList(), settings)
        assertEquals(listOf("B"), snapshotTitles())
        File(context.filesDir, "vakhtyar_auto_snapshot.json").writeText("{broken")
        assertEquals(listOf("A"), snapshotTitles())
        File(context.filesDir, "vakhtyar_auto_snapshot.json.bak").delete()
        assertNull(AutoBackupManager.loadInternalSnapshot(context))
    }
}
