package com.example

import androidx.lifecycle.ViewModelProvider
import com.example.data.AppDatabase
import org.junit.rules.ExternalResource

/**
 * AppDatabase keeps one instance per process, while Robolectric gives every test a new application
 * and data folder: each test starts and ends without that instance. Give it a lower rule order than
 * the compose rule, so that it runs before MainActivity starts.
 */
class FreshDatabaseRule : ExternalResource() {
    override fun before() = reset()
    override fun after() = reset()

    private fun reset() {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        // The shared AndroidViewModelFactory keeps the first test's application, and with it that
        // test's settings and database folder, for every later PlannerViewModel.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }
}
