package com.example.ui.screens

import android.content.Context
import android.media.MediaRecorder
import androidx.compose.foundation.gestures.detectTapGestures
import com.example.ui.viewmodel.PlannerViewModel
import java.io.File

/**
 * مدیریت روند ضبط صدا هنگام لمس صفحه توسط کاربر
 */
internal suspend fun androidx.compose.ui.input.pointer.PointerInputScope.listenForTapPress(
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    viewModel: PlannerViewModel,
    hasAudioPermission: androidx.compose.runtime.MutableState<Boolean>,
    audioFile: androidx.compose.runtime.MutableState<File?>,
    mediaRecorder: androidx.compose.runtime.MutableState<MediaRecorder?>,
    isRecording: androidx.compose.runtime.MutableState<Boolean>,
    audioRecordedSuccessfully: androidx.compose.runtime.MutableState<Boolean>,
    speechResultText: androidx.compose.runtime.MutableState<String>
) {
    // Recording starts when the finger goes down. tryAwaitRelease then suspends until the pointer
    // lifts or the gesture is cancelled. Its result is ignored, so stopping runs after both a
    // normal release and a cancellation.
    detectTapGestures(
        onPress = {
            voiceRecordingScreenStartListening(launcher, context, viewModel, hasAudioPermission, audioFile, mediaRecorder, isRecording)
            tryAwaitRelease()
            voiceRecordingScreenStopListening(viewModel, isRecording, mediaRecorder, audioRecordedSuccessfully, speechResultText)
        }
    )
}
