/*
 * Sets up and draws the planner's whole screen from PlannerViewModel state. The activity reads the
 * theme mode and language, then chooses dark mode, layout direction and base text style, and
 * renders PlannerApp inside that setup. PlannerApp collects the view model's flows and turns them
 * into UI. A screen string chooses what the crossfade shows, and the bottom bar tabs change that
 * string. Dialogs open while editingTask is non-null or showUniversalAdd is true. Status messages
 * and snackbar actions are cleared in the view model after they are shown, so a later
 * recomposition does not show them again.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.DashboardCustomize
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Today
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.ui.components.EditTaskDialog
import com.example.ui.components.UniversalAddDialog
import com.example.ui.screens.CalendarScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.MethodsScreen
import com.example.ui.screens.PomodoroScreen
import com.example.ui.screens.SettingsScreen
import com.example.ui.screens.VoiceRecordingScreen
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.MyApplicationTheme
import com.example.ui.theme.getAppStrings
import com.example.ui.theme.isLanguageRtl
import com.example.ui.theme.vazirmatnFontFamily
import com.example.ui.viewmodel.PlannerViewModel

/**
 * Activity that applies theme, text direction and font before handing composition to PlannerApp.
 */
class MainActivity : ComponentActivity() {

    /**
     * The viewModels() delegate scopes the view model to this activity, so it survives
     * configuration changes such as rotation. The same instance is passed down to every screen.
     */
    private val viewModel: PlannerViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content may draw behind the system bars; the Scaffold's inner padding is applied to the
        // screen content further down.
        enableEdgeToEdge()
        setContent {
            // collectAsStateWithLifecycle stops collecting while the activity is below STARTED.
            // Each new value recomposes this block, so a theme or language change takes effect
            // without restarting the activity.
            val currentThemeMode by viewModel.themeMode.collectAsStateWithLifecycle()
            val currentLanguage by viewModel.appLanguage.collectAsStateWithLifecycle()

            // Determine if dark mode should be active based on theme settings.
            // Any other theme mode falls back to the device's system dark theme state.
            val darkTheme = when (currentThemeMode) {
                "LIGHT" -> false
                "DARK" -> true
                else -> isSystemInDarkTheme() // follow the device-level theme preference
            }

            // Computed once per recomposition and used for both the layout direction and the font
            // choice below.
            val isRtl = isLanguageRtl(currentLanguage)

            // The typography read inside this lambda comes from this theme, so the font override
            // must stay nested inside it.
            MyApplicationTheme(
                darkTheme = darkTheme
            ) {
                // Apply Vazirmatn font globally only for RTL languages.
                // For LTR languages, keep the default font.
                val baseTypography = MaterialTheme.typography.bodyLarge
                // Only bodyLarge is changed and provided as LocalTextStyle. Text calls that rely
                // on the default style get the Vazirmatn font, while calls given an explicit
                // typography style keep the theme font.
                val finalTypography = if (isRtl) {
                    baseTypography.copy(fontFamily = vazirmatnFontFamily)
                } else {
                    baseTypography
                }

                // Layout direction applies to everything beneath it, including the bottom bar.
                // When isRtl is true the tab row is mirrored, so the Today tab sits at the right
                // edge and Settings at the left.
                CompositionLocalProvider(
                    LocalLayoutDirection provides
                        if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
                    LocalTextStyle provides finalTypography
                ) {
                    PlannerApp(viewModel = viewModel)
                }
            }
        }
    }
}

@Composable
fun PlannerApp(viewModel: PlannerViewModel) {
    // Values handled below are HOME, VOICE, CALENDAR, POMODORO, METHODS and SETTINGS. Any other
    // string leaves the crossfade area empty while the bottom bar still shows.
    val currentScreen by viewModel.currentScreen.collectAsStateWithLifecycle()
    val appLanguage by viewModel.appLanguage.collectAsStateWithLifecycle()
    // strings is used only for the Methods and Settings tabs. The Today and Calendar labels are
    // picked inline by comparing appLanguage with "FA", so every other language gets English for
    // those two.
    val strings = getAppStrings(appLanguage)
    
    val allTasks by viewModel.allTasks.collectAsStateWithLifecycle()
    val globalStatusMsg by viewModel.statusMessage.collectAsStateWithLifecycle()
    val snackbarAction by viewModel.snackbarAction.collectAsStateWithLifecycle()
    val editingTask by viewModel.editingTask.collectAsStateWithLifecycle()
    val customCategories by viewModel.categories.collectAsStateWithLifecycle()
    
    // remember keeps one SnackbarHostState across recompositions. Both snackbar effects below
    // share it, and its internal lock queues their snackbars instead of showing them on top of
    // each other.
    val snackbarHostState = remember { SnackbarHostState() }

    // The dialog stays composed while editingTask is non-null, and dismissing it sets editingTask
    // back to null.
    if (editingTask != null) {
        // The !! is needed because a delegated property cannot be smart-cast, even after the null
        // check above. On confirm, updateTask runs first and then addCategory, so a category typed
        // in the dialog is also registered.
        EditTaskDialog(
            task = editingTask!!,
            categories = customCategories,
            onDismiss = { viewModel.setEditingTask(null) },
            onConfirm = { updated ->
                viewModel.updateTask(updated)
                viewModel.addCategory(updated.category)
            }
        )
    }

    // Handle back press for sub-screens
    BackHandler(enabled = currentScreen != "HOME") {
        // Back always returns straight to HOME rather than to the previous screen; VOICE reached
        // from the add dialog also goes back to HOME. On HOME the handler is disabled, so the
        // default system back behaviour applies.
        viewModel.navigateTo("HOME")
    }

    // Watch status messages to show snackbars
    LaunchedEffect(globalStatusMsg) {
        // The effect restarts whenever the message value changes. showSnackbar suspends until the
        // snackbar is dismissed or times out, and only then does clearStatusMessage run. If a
        // different message arrives first, this run is cancelled before clearing, and the new run
        // shows the new text. Posting the same text again before it is cleared does not restart
        // the effect.
        globalStatusMsg?.let {
            snackbarHostState.showSnackbar(message = it)
            viewModel.clearStatusMessage()
        }
    }

    // Watch snackbar action messages
    LaunchedEffect(snackbarAction) {
        // Keyed on the action object, so a new action cancels the snackbar still showing for the
        // old one.
        snackbarAction?.let { action ->
            val snackbarResult = if (action.actionLabel != null) {
                // Short is passed explicitly because showSnackbar otherwise keeps a snackbar with
                // an action label on screen until the user acts on it. Without a label, the
                // default duration is already Short.
                snackbarHostState.showSnackbar(
                    message = action.message,
                    actionLabel = action.actionLabel,
                    duration = SnackbarDuration.Short
                )
            } else {
                snackbarHostState.showSnackbar(
                    message = action.message
                )
            }
            // onAction runs only when the user taps the action. A timeout or swipe returns
            // Dismissed and skips it, but the action is cleared in both cases.
            if (snackbarResult == SnackbarResult.ActionPerformed) {
                action.onAction?.invoke()
            }
            viewModel.clearSnackbarAction()
        }
    }

    // These three values are read here only to configure the add dialog.
    val showUniversalAdd by viewModel.showUniversalAdd.collectAsStateWithLifecycle()
    val calendarType by viewModel.calendarType.collectAsStateWithLifecycle()
    val userTimeZone by viewModel.userTimeZone.collectAsStateWithLifecycle()

    // Both the voice button and the manual fallback navigate to VOICE. These callbacks only change
    // the screen and do not touch showUniversalAdd themselves.
    if (showUniversalAdd) {
        UniversalAddDialog(
            onDismiss = { viewModel.closeUniversalAdd() },
            onConfirm = { parsedTask -> viewModel.addTask(parsedTask) },
            onVoiceClick = { viewModel.navigateTo("VOICE") },
            onManualFallbackClick = { viewModel.navigateTo("VOICE") },
            calendarType = calendarType,
            userTimeZone = userTimeZone,
            language = appLanguage,
            customCategories = customCategories
        )
    }

    // The Scaffold holds the bottom bar and the snackbar host. Its innerPadding keeps the screen
    // content clear of the bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            NavigationBar(
                modifier = Modifier.fillMaxWidth(),
                containerColor = MaterialTheme.colorScheme.surface,
                tonalElevation = 8.dp
            ) {
                // Today Tab
                NavigationBarItem(
                    selected = currentScreen == "HOME",
                    onClick = { viewModel.navigateTo("HOME") },
                    icon = { 
                        Icon(
                            Icons.Default.Today, 
                            contentDescription = if (appLanguage == "FA") "امروز" else "Today",
                            tint = if (currentScreen == "HOME") IndigoPrimary else MaterialTheme.colorScheme.onSurfaceVariant
                        ) 
                    },
                    label = { Text(text = if (appLanguage == "FA") "امروز" else "Today", fontWeight = if (currentScreen == "HOME") FontWeight.Bold else FontWeight.Normal) },
                    modifier = Modifier.testTag("nav_tab_home"),
                    colors = NavigationBarItemDefaults.colors(indicatorColor = IndigoPrimary.copy(alpha = 0.15f))
                )

                // Calendar Tab
                NavigationBarItem(
                    selected = currentScreen == "CALENDAR",
                    onClick = { viewModel.navigateTo("CALENDAR") },
                    icon = { 
                        Icon(
                            Icons.Default.CalendarMonth, 
                            contentDescription = if (appLanguage == "FA") "تقویم" else "Calendar",
                            tint = if (currentScreen == "CALENDAR") IndigoPrimary else MaterialTheme.colorScheme.onSurfaceVariant
                        ) 
                    },
                    label = { Text(text = if (appLanguage == "FA") "تقویم" else "Calendar", fontWeight = if (currentScreen == "CALENDAR") FontWeight.Bold else FontWeight.Normal) },
                    modifier = Modifier.testTag("nav_tab_calendar"),
                    colors = NavigationBarItemDefaults.colors(indicatorColor = IndigoPrimary.copy(alpha = 0.15f))
                )

                // Central FAB Navigation item
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // This Box is not a NavigationBarItem: it has no selected state and opens the
                    // add dialog instead of changing screen. Its weight(1f) gives it one equal
                    // slot next to the four tabs, so it sits third of five slots.
                    FloatingActionButton(
                        onClick = { viewModel.openUniversalAdd() },
                        containerColor = IndigoPrimary,
                        contentColor = Color.White,
                        shape = CircleShape,
                        modifier = Modifier.size(56.dp),
                        elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 4.dp)
                    ) {
                        Icon(Icons.Default.Add, contentDescription = "Add Task")
                    }
                }

                // Methods Tab
                NavigationBarItem(
                    selected = currentScreen == "METHODS",
                    onClick = { viewModel.navigateTo("METHODS") },
                    icon = { 
                        Icon(
                            Icons.Default.DashboardCustomize, 
                            contentDescription = strings.tabMethods,
                            tint = if (currentScreen == "METHODS") IndigoPrimary else MaterialTheme.colorScheme.onSurfaceVariant
                        ) 
                    },
                    label = { Text(text = strings.tabMethods, fontWeight = if (currentScreen == "METHODS") FontWeight.Bold else FontWeight.Normal) },
                    modifier = Modifier.testTag("nav_tab_methods"),
                    colors = NavigationBarItemDefaults.colors(indicatorColor = IndigoPrimary.copy(alpha = 0.15f))
                )

                // Settings Tab
                NavigationBarItem(
                    selected = currentScreen == "SETTINGS",
                    onClick = { viewModel.navigateTo("SETTINGS") },
                    icon = { 
                        Icon(
                            Icons.Default.Settings, 
                            contentDescription = strings.tabSettings,
                            tint = if (currentScreen == "SETTINGS") IndigoPrimary else MaterialTheme.colorScheme.onSurfaceVariant
                        ) 
                    },
                    label = { Text(text = strings.tabSettings, fontWeight = if (currentScreen == "SETTINGS") FontWeight.Bold else FontWeight.Normal) },
                    modifier = Modifier.testTag("nav_tab_settings"),
                    colors = NavigationBarItemDefaults.colors(indicatorColor = IndigoPrimary.copy(alpha = 0.15f))
                )
            }
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { innerPadding ->
        Crossfade(
            targetState = currentScreen,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            label = "screen_crossfade"
        ) { targetScreen ->
            when (targetScreen) {
                "HOME" -> HomeScreen(
                    viewModel = viewModel,
                    allTasks = allTasks,
                    onRecordClick = { viewModel.navigateTo("VOICE") },
                    modifier = Modifier.fillMaxSize()
                )
                "VOICE" -> VoiceRecordingScreen(
                    viewModel = viewModel,
                    modifier = Modifier.fillMaxSize()
                )
                "CALENDAR" -> CalendarScreen(
                    viewModel = viewModel,
                    tasks = allTasks,
                    modifier = Modifier.fillMaxSize()
                )
                "POMODORO" -> PomodoroScreen(
                    viewModel = viewModel,
                    allTasks = allTasks,
                    modifier = Modifier.fillMaxSize()
                )
                "METHODS" -> MethodsScreen(
                    viewModel = viewModel,
                    allTasks = allTasks,
                    modifier = Modifier.fillMaxSize()
                )
                "SETTINGS" -> SettingsScreen(
                    viewModel = viewModel,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
