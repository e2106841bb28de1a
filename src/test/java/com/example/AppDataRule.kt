package com.example

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.data.UserSettings
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Runs before the app starts. The view-model factory keeps the first Application it is given for
 * the whole JVM, so without a reset a later test's PlannerViewModel would run on an earlier test's
 * Application, data folder and database. The scheduled AI sort is set to MANUAL so that it does not
 * rewrite tasks while a test changes them; then [setUp] prepares what the test needs.
 */
class AppDataRule(private val setUp: (Context) -> Unit = {}) : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        val context: Context = ApplicationProvider.getApplicationContext()
        UserSettings(context).aiSortInterval = "MANUAL"
        setUp(context)
    }
}

/** Waits for [condition], running the main looper in between so that view-model coroutines resume. */
fun ComposeTestRule.waitFor(timeoutMillis: Long = 20_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idle(); condition() }
