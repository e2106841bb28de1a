/*
 * When the owning effect is disposed, this releases whatever recorder the shared state holds and
 * skips a null one.
 */
package com.example.ui.screens

import android.media.MediaRecorder
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class MediaRecorderDisposable(
    private val mediaRecorder: MutableState<MediaRecorder?>
) : DisposableEffectResult {
    override fun dispose() {
        mediaRecorder.value?.release()
    }
}
