package com.example.ui.screens

import android.content.Context
import android.media.MediaRecorder
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.example.data.TaskEntity
import com.example.ui.viewmodel.PlannerViewModel
import java.io.File

// Placeholder so the app compiles; the real composable replaces this file.
@Composable
fun VoiceRecordingScreen(viewModel: PlannerViewModel, modifier: Modifier = Modifier) {
}

@Composable
fun SuggestedTaskCard(task: TaskEntity, onDelete: () -> Unit, onEdit: () -> Unit, modifier: Modifier = Modifier) {
}

internal fun voiceRecordingScreenStartListening(
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    viewModel: PlannerViewModel,
    hasAudioPermission: MutableState<Boolean>,
    audioFile: MutableState<File?>,
    mediaRecorder: MutableState<MediaRecorder?>,
    isRecording: MutableState<Boolean>
) {
}

internal fun voiceRecordingScreenStopListening(
    viewModel: PlannerViewModel,
    isRecording: MutableState<Boolean>,
    mediaRecorder: MutableState<MediaRecorder?>,
    audioRecordedSuccessfully: MutableState<Boolean>,
    speechResultText: MutableState<String>
) {
}
