/*
 * Holds four composable UI fragments: a clear icon, a list spacer, and tinted edit and delete
 * icons. Each is built once as a lambda and handed out through a getter, and because the object
 * initializes once, every getter call returns the same lambda instance.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theme.IndigoPrimary
import com.example.ui.theme.RoseDanger

internal object VoiceRecordingScreenLambdas {
  private val clearIcon: @Composable () -> Unit =
      {
          Icon(imageVector = Icons.Default.Clear, contentDescription = "پاک کردن")
      }

  /**
   * The LazyItemScope receiver lets this lambda serve directly as an item's content in a lazy
   * list, where it adds 80 dp of empty height.
   */
  private val spacer: @Composable LazyItemScope.() -> Unit = @Composable {
          Spacer(Modifier.height(80.dp))
      }

  /**
   * Edit is drawn at 18 dp and delete at 20 dp, each tinted with a theme color.
   */
  private val editIcon: @Composable () -> Unit = @Composable {
          Icon(
              imageVector = Icons.Default.Edit,
              contentDescription = "ویرایش کار پیشنهادی",
              modifier = Modifier.size(18.dp),
              tint = IndigoPrimary
          )
      }

  private val deleteIcon: @Composable () -> Unit = @Composable {
          Icon(
              imageVector = Icons.Default.DeleteOutline,
              contentDescription = "حذف این کار پیشنهادی",
              modifier = Modifier.size(20.dp),
              tint = RoseDanger
          )
      }

  /**
   * Returning the stored instance rather than a new lambda gives Compose an equal argument on each
   * recomposition.
   */
  fun getClearIcon(): @Composable () -> Unit = clearIcon

  fun getSpacer(): @Composable LazyItemScope.() -> Unit = spacer

  fun getEditIcon(): @Composable () -> Unit = editIcon

  fun getDeleteIcon(): @Composable () -> Unit = deleteIcon
}
