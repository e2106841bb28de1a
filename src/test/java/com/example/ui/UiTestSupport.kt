package com.example.ui

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.UserSettings
import com.example.ui.viewmodel.PlannerViewModel
import org.junit.rules.ExternalResource

/**
 * Before MainActivity starts: drops the AndroidViewModelFactory that lifecycle keeps in a static
 * field, which would otherwise build this test's view model with an earlier test's application
 * (its settings and its database); and sets the start-up AI re-sort, which rewrites every active
 * task a moment after launch, to MANUAL.
 */
class FreshAppRule : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        UserSettings(ApplicationProvider.getApplicationContext()).aiSortInterval = "MANUAL"
    }
}

typealias MainRule = AndroidComposeTestRule<*, MainActivity>

val MainRule.viewModel: PlannerViewModel get() = ViewModelProvider(activity)[PlannerViewModel::class.java]

/** Idles the main thread on each try, where the view model's flows deliver. */
fun MainRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) { waitForIdle(); condition() }

fun MainRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
