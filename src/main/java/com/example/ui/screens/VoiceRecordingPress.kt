/*
 * Ties voice recording to press-and-hold. Each press starts listening and recording through the
 * shared states for permission, file, recorder and recording flag. When the press ends, stopping
 * runs with the same recorder and recording flag. The result goes into the success and speech-text
 * states.
 */
package com.example.ui.screens

import android.content.Context
import android.media.MediaRecorder
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.ui.viewmodel.PlannerViewModel
import java.io.File

/**
 * مدیریت روند ضبط صدا هنگام لمس صفحه توسط کاربر
 */
internal suspend fun PointerInputScope.listenForTapPress(
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    viewModel: PlannerViewModel,
    hasAudioPermission: MutableState<Boolean>,
    audioFile: MutableState<File?>,
    mediaRecorder: MutableState<MediaRecorder?>,
    isRecording: MutableState<Boolean>,
    audioRecordedSuccessfully: MutableState<Boolean>,
    speechResultText: MutableState<String>
) {
    // tryAwaitRelease returns on both release and cancellation, and its result is ignored, so a
    // canceled press still runs the stop step.
    detectTapGestures(
        onPress = {
            voiceRecordingScreenStartListening(launcher, context, viewModel, hasAudioPermission, audioFile, mediaRecorder, isRecording)
            tryAwaitRelease()
            voiceRecordingScreenStopListening(viewModel, isRecording, mediaRecorder, audioRecordedSuccessfully, speechResultText)
        }
    )
}
