/*
 * Builds the brain-dump screen and the two halves of its hold-to-record gesture. The composable
 * keeps its recording state in remembered MutableState holders and passes those holders, not their
 * values, to the pointer handler. It reads the view model's language, deconstructing flag and
 * extracted-task list as lifecycle-aware state. voiceRecordingScreenStartListening either requests
 * RECORD_AUDIO or starts a MediaRecorder into the cache dir. voiceRecordingScreenStopListening
 * stops that recorder and flags the audio as ready, after which the send button picks the audio
 * path or the text path.
 */
package com.example.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.TaskEntity
import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.RoseDanger
import com.example.ui.theme.getAppStrings
import com.example.ui.viewmodel.PlannerViewModel
import java.io.File

/**
 * Brain dump screen: typed text or a held-mic recording is sent to the view model, and the tasks it
 * extracts are shown for editing, deleting and confirming.
 */
@Composable
fun VoiceRecordingScreen(
    viewModel: PlannerViewModel,
    modifier: Modifier = Modifier
) {
    // The context is used here for the permission check, and again when recording starts for the
    // cache dir and the recorder.
    val context = LocalContext.current
    val lang by viewModel.appLanguage.collectAsStateWithLifecycle()
    // Strings are derived from lang again on every recomposition, so a language change in the view
    // model relabels the whole screen.
    val strings = getAppStrings(lang)
    // isDeconstructing sets both the send button's enabled state and its spinner label.
    val isDeconstructing by viewModel.isDeconstructing.collectAsStateWithLifecycle()
    // This list decides whether the suggestion section is emitted at all.
    val extractedTasks by viewModel.extractedTasks.collectAsStateWithLifecycle()

    // Plain MutableState holders, because the press handler reads and writes them outside composition.
    val hasAudioPermission = remember {
        // Permission is checked only when the state is first remembered; later changes arrive only
        // through the launcher callback below.
        mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }
    // Holds the file the last successful start wrote to; only Clear all sets it back to null.
    val audioFile = remember { mutableStateOf<File?>(null) }
    // Non-null only between a successful start and the stop that follows it.
    val mediaRecorder = remember { mutableStateOf<MediaRecorder?>(null) }
    val isRecording = remember { mutableStateOf(false) }
    val audioRecordedSuccessfully = remember { mutableStateOf(false) }
    val speechResultText = remember { mutableStateOf("") }

    // The RequestPermission contract returns a Boolean. Storing it lets the next press start
    // recording instead of asking again.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasAudioPermission.value = granted
    }

    // DisposableEffect(Unit) runs once for the screen's lifetime. It is given the holder rather
    // than its current value, which is null at first composition, so it can reach whatever
    // recorder exists later.
    DisposableEffect(Unit) { MediaRecorderDisposable(mediaRecorder) }

    // Every item block below becomes one lazy item, spaced 12 dp apart and centred.
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp).testTag("voice_list"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Spacer(Modifier.height(8.dp))
            Text(text = strings.voiceRecordDeconstruct, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
            Text(text = strings.voiceRecordHint, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }

        // Hold-to-talk: recording runs from press to release.
        item {
            // The circle reads isRecording.value, so it recomposes from IndigoPrimary to
            // RoseDanger when recording starts and back when it stops.
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .clip(CircleShape)
                    .background(if (isRecording.value) RoseDanger else IndigoPrimary)
                    .pointerInput(Unit) {
                        // pointerInput(Unit) keeps one gesture coroutine for the Box's whole life.
                        // This works only because it receives the state holders, so its later
                        // reads see the current values.
                        listenForTapPress(launcher, context, viewModel, hasAudioPermission, audioFile, mediaRecorder, isRecording, audioRecordedSuccessfully, speechResultText)
                    }
                    .testTag("voice_mic_button"),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.Mic, contentDescription = strings.holdToSpeak, tint = Color.White, modifier = Modifier.size(44.dp))
            }
            Spacer(Modifier.height(6.dp))
            // The hint swaps to the release prompt for as long as recording runs.
            Text(
                text = if (isRecording.value) strings.releaseToFinish else strings.holdToSpeak,
                style = MaterialTheme.typography.labelMedium,
                color = if (isRecording.value) RoseDanger else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        item {
            // The placeholder appears only while the field is empty, which is the case right after
            // a stop, because the stop half empties the text. The clear icon appears only for
            // non-empty text and clears the text alone.
            OutlinedTextField(
                value = speechResultText.value,
                onValueChange = {
                    speechResultText.value = it
                    // Typing cancels the recorded audio.
                    audioRecordedSuccessfully.value = false
                },
                modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp).testTag("brain_dump_input"),
                placeholder = { Text(if (audioRecordedSuccessfully.value) strings.audioWillBeSaved else strings.brainDumpHint) },
                trailingIcon = if (speechResultText.value.isNotEmpty()) {
                    { IconButton(onClick = { speechResultText.value = "" }, content = VoiceRecordingScreenLambdas.getClearIcon()) }
                } else null,
                shape = RoundedCornerShape(16.dp)
            )
            // This note follows the same flag that routes the send button to the audio path.
            if (audioRecordedSuccessfully.value) {
                Text(text = strings.audioReady, style = MaterialTheme.typography.bodySmall, color = EmeraldGreen)
            }
        }

        item {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The audio path needs both the flag and a file. For example, record and then type
                // one letter: the flag turns false, so the typed text is sent instead. The text
                // branch runs even on empty text.
                Button(
                    onClick = {
                        val file = audioFile.value
                        if (audioRecordedSuccessfully.value && file != null) {
                            viewModel.processBrainDumpAudio(file)
                        } else {
                            viewModel.processBrainDump(speechResultText.value)
                        }
                    },
                    enabled = !isDeconstructing,
                    modifier = Modifier.weight(1f).testTag("brain_dump_send")
                ) {
                    // While the view model is deconstructing, the button is disabled and shows a
                    // spinner and a progress label.
                    if (isDeconstructing) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
                        Spacer(Modifier.width(8.dp))
                        Text(strings.geminiIsDeconstructing)
                    } else {
                        // The label matches the branch that onClick would take right now.
                        Text(if (audioRecordedSuccessfully.value) strings.sendToGemini else strings.deconstructWithAi)
                    }
                }
                // Resets text, flag and file together, so the next send falls back to the text
                // path with empty input.
                OutlinedButton(onClick = {
                    speechResultText.value = ""
                    audioRecordedSuccessfully.value = false
                    audioFile.value = null
                }) {
                    Text(strings.clearAll)
                }
            }
            // Puts a fixed sample sentence into the field and clears the audio flag, so a send
            // after this processes that text.
            TextButton(
                onClick = {
                    speechResultText.value = "سلام، فردا ساعت 10 باید چک آقای احمدی رو ببرم بانک و گزارش هفتگی رو آماده کنم، بعدش از سوپرمارکت نون و پنیر بخرم و قبض آب رو پرداخت کنم"
                    audioRecordedSuccessfully.value = false
                },
                modifier = Modifier.testTag("load_driving_sample")
            ) {
                Text(strings.loadDrivingSample)
            }
        }

        // The header, one row per task and the confirm and cancel row are all emitted only when
        // the list is non-empty.
        if (extractedTasks.isNotEmpty()) {
            item {
                Text(text = strings.aiSuggestedTasks(extractedTasks.size), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(text = strings.tasksReadyToConfirm, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Rows are addressed by position with no stable key, and each row receives the whole
            // list plus its index.
            items(extractedTasks.size) { index ->
                ExtractedTaskItem(extractedTasks, index, viewModel)
            }
            item {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Confirm saves the preview list through the view model. Cancel only dismisses
                    // it.
                    Button(onClick = { viewModel.saveExtractedTasks() }, modifier = Modifier.weight(1f).testTag("confirm_extracted_tasks")) {
                        Text(strings.confirmAndAdd)
                    }
                    OutlinedButton(onClick = { viewModel.dismissExtractedPreview() }) {
                        Text(strings.cancel)
                    }
                }
            }
        }

        // A trailing item that ends the list.
        item(content = VoiceRecordingScreenLambdas.getSpacer())
    }
}

/**
 * Press half of the mic gesture: without RECORD_AUDIO it only asks for it; otherwise it starts a
 * MediaRecorder writing AAC/MPEG-4 into the cache dir.
 */
internal fun voiceRecordingScreenStartListening(
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    viewModel: PlannerViewModel,
    hasAudioPermission: MutableState<Boolean>,
    audioFile: MutableState<File?>,
    mediaRecorder: MutableState<MediaRecorder?>,
    isRecording: MutableState<Boolean>
) {
    // Without permission this only launches the request. Nothing is retried, so the user must
    // press again after granting.
    if (!hasAudioPermission.value) {
        launcher.launch(Manifest.permission.RECORD_AUDIO)
        return
    }
    // The file name is fixed, so each recording overwrites the one before it.
    val file = File(context.cacheDir, "brain_dump_audio.m4a")
    // API 31 and later use the Context constructor; older devices fall back to the deprecated
    // no-argument one.
    val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        MediaRecorder(context)
    } else {
        @Suppress("DEPRECATION")
        MediaRecorder()
    }
    // Source, format, encoder, output file, prepare, start is the order MediaRecorder requires;
    // calling these out of order throws IllegalStateException.
    try {
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setOutputFile(file.absolutePath)
        recorder.prepare()
        recorder.start()
    } catch (e: Exception) {
        // On any failure the recorder is released and no state is changed. isRecording therefore
        // stays false, and the release half returns early.
        recorder.release()
        return
    }
    // State is published only after start succeeded, so the holders never point at a recorder that
    // failed to start.
    mediaRecorder.value = recorder
    audioFile.value = file
    isRecording.value = true
    // A 40 ms pulse marks the start; the stop uses 30 ms.
    viewModel.triggerHapticFeedback(40L)
}

/**
 * Release half of the mic gesture: stops and releases the recorder, marks the audio ready and
 * empties the typed text, so the send control uploads the file.
 */
internal fun voiceRecordingScreenStopListening(
    viewModel: PlannerViewModel,
    isRecording: MutableState<Boolean>,
    mediaRecorder: MutableState<MediaRecorder?>,
    audioRecordedSuccessfully: MutableState<Boolean>,
    speechResultText: MutableState<String>
) {
    // A release after a permission request (nothing started) does nothing.
    if (!isRecording.value) return
    // Cleared first, so a second release arriving later returns at the guard.
    isRecording.value = false
    try {
        mediaRecorder.value?.stop()
    } catch (e: RuntimeException) {
        // stop() throws when too little was recorded; the short file is then refused on upload.
    }
    // The recorder is released and the holder nulled whether stop succeeded or threw.
    mediaRecorder.value?.release()
    mediaRecorder.value = null
    // Set whether or not stop threw.
    audioRecordedSuccessfully.value = true
    // Emptying the text shows the audio placeholder and keeps typed input from competing with the
    // recording.
    speechResultText.value = ""
    viewModel.triggerHapticFeedback(30L)
}

/**
 * Shows one suggested task: its title, a category chip and optional reasoning. It never touches
 * the view model; edit and delete go only through the caller's lambdas.
 */
@Composable
fun SuggestedTaskCard(
    task: TaskEntity,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, IndigoPrimary.copy(alpha = 0.2f))
    ) {
        // The text column takes weight 1f, so it fills the remaining width and the two icon
        // buttons keep their size at the row's end.
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = task.title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                // Background comes before padding, so the tinted rounded chip also covers the 8 dp
                // by 2 dp inset around the text.
                Text(
                    text = task.category,
                    style = MaterialTheme.typography.labelSmall,
                    color = IndigoPrimary,
                    modifier = Modifier
                        .background(IndigoPrimary.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                )
                // Reasoning that is empty or only whitespace is skipped together with its spacer.
                if (task.aiReasoning.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(text = task.aiReasoning, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            IconButton(onClick = onEdit, content = VoiceRecordingScreenLambdas.getEditIcon())
            IconButton(onClick = onDelete, content = VoiceRecordingScreenLambdas.getDeleteIcon())
        }
    }
}
