package com.example.ui.screens

import androidx.lifecycle.ViewModelProvider
import org.junit.rules.ExternalResource

/**
 * The shared AndroidViewModelFactory keeps the Application it was first made with, so without
 * this a later test's view model would read an earlier test's settings. Runs before the activity.
 */
class FreshViewModelFactoryRule : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
    }
}
