package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.TaskEntity
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.PomodoroColor
import com.example.ui.theme.getAppStrings
import com.example.ui.viewmodel.PlannerViewModel
import java.util.Locale

@Composable
fun PomodoroScreen(
    viewModel: PlannerViewModel,
    allTasks: List<TaskEntity>,
    modifier: Modifier = Modifier
) {
    val lang by viewModel.appLanguage.collectAsStateWithLifecycle()
    val state by viewModel.pomodoroState.collectAsStateWithLifecycle()
    val strings = getAppStrings(lang)

    val task = allTasks.find { it.id == state.taskId }
    val modeColor = if (state.isBreak) EmeraldGreen else PomodoroColor
    val timeText = String.format(Locale.US, "%02d:%02d", state.secondsRemaining / 60, state.secondsRemaining % 60)

    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
    ) {
        Text(text = strings.pomodoroTimer, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
        Text(
            text = if (state.isBreak) strings.breakDuration else strings.workDuration,
            color = modeColor,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.testTag("pomodoro_mode")
        )
        if (task != null) {
            Text(text = task.title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.testTag("pomodoro_task"))
        }

        Box(contentAlignment = Alignment.Center) {
            CircularProgressIndicator(
                progress = { if (state.totalSeconds > 0) state.secondsRemaining.toFloat() / state.totalSeconds else 0f },
                modifier = Modifier.size(220.dp),
                color = modeColor,
                strokeWidth = 10.dp
            )
            Text(
                text = timeText,
                fontSize = 48.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.testTag("pomodoro_time")
            )
        }

        Text(text = "🍅 × ${state.completedSessions}", modifier = Modifier.testTag("pomodoro_sessions"))

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(20.dp)) {
            IconButton(onClick = { viewModel.resetPomodoro() }, modifier = Modifier.testTag("pomodoro_reset"), content = PomodoroScreenLambdas.resetIcon)
            FloatingActionButton(
                onClick = { viewModel.togglePomodoro() },
                shape = CircleShape,
                containerColor = modeColor,
                contentColor = Color.White,
                modifier = Modifier.size(72.dp).testTag("pomodoro_toggle")
            ) {
                Icon(if (state.isRunning) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = null, modifier = Modifier.size(36.dp))
            }
            IconButton(onClick = { viewModel.switchPomodoroMode() }, modifier = Modifier.testTag("pomodoro_switch"), content = PomodoroScreenLambdas.switchModeIcon)
        }

        // The "task done" control ticks the task the session was started for.
        if (task != null && !task.isCompleted) {
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = { viewModel.toggleTaskComplete(task) },
                colors = ButtonDefaults.buttonColors(containerColor = EmeraldGreen),
                modifier = Modifier.testTag("pomodoro_task_done"),
                content = PomodoroScreenLambdas.taskDoneContent
            )
        }
    }
}
