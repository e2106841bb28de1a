/*
 * Holds reusable composable content for the home screen as top-level lambda values, sized and
 * colored with the theme's emerald and indigo colors. Each value is created once, so callers
 * receive the same instance on every recomposition. The receiver type decides where each one fits:
 * plain lambdas go into any composable slot, `RowScope` lambdas into row-based content such as
 * Material 3 button bodies, and the `LazyItemScope` one into a lazy list item.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.KeyboardVoice
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.EmeraldGreen
import com.example.ui.theme.IndigoPrimary

/**
 * The icon has a content description because it is shown without a text label.
 */
val addIcon: @Composable () -> Unit = { 
    Icon(Icons.Default.Add, "Add", tint = Color.White) 
}

/**
 * The padding sits inside the text's own bounds, so any background the caller adds extends past
 * the glyphs.
 */
val quickTaskBadge: @Composable () -> Unit = {
    Text(
        text = "⚡ ۲د", 
        style = MaterialTheme.typography.labelSmall, 
        color = EmeraldGreen, 
        fontWeight = FontWeight.Bold, 
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
    ) 
}

/**
 * The `LazyItemScope` receiver lets this be passed directly as item content, adding 80dp of empty
 * space after the last list entry.
 */
val bottomSpacer: @Composable LazyItemScope.() -> Unit = { 
    Spacer(Modifier.height(80.dp)) 
}

val autoAwesomeRow: @Composable () -> Unit = {
    Row(
        verticalAlignment = Alignment.CenterVertically, 
        horizontalArrangement = Arrangement.Start, 
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
    ) {
        // The positional arguments are image, description, modifier and tint. The description is
        // null because the label next to it already carries the meaning.
        Icon(Icons.Default.AutoAwesome, null, Modifier.size(16.dp), IndigoPrimary)
        Spacer(Modifier.width(6.dp))
        Text(
            text = "پیشنهاد طلایی", 
            style = MaterialTheme.typography.labelMedium, 
            color = IndigoPrimary, 
            fontWeight = FontWeight.ExtraBold
        )
    }
}

val playButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.PlayArrow, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("شروع پومودورو", style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
}

val completedContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.CheckCircle, null, Modifier.size(18.dp), EmeraldGreen)
    Spacer(Modifier.width(4.dp))
    Text("انجام شد!", fontWeight = FontWeight.Bold)
}

val voiceContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.KeyboardVoice, null)
    Spacer(Modifier.width(6.dp)); Text("تخلیه ذهن صوتی / متنی جدید")
}

val geminiApiText: @Composable () -> Unit = { Text("کلید API جمنای (Gemini)") }

/**
 * These labels use 12sp, smaller than the default body size, to fit compact buttons.
 */
val getApiKeyText: @Composable RowScope.() -> Unit = { Text("دریافت کلید API", fontSize = 12.sp) }

val saveKeyText: @Composable RowScope.() -> Unit = { Text("ذخیره کلید", fontSize = 12.sp) }

val voiceDescriptionContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.KeyboardVoice, null); Spacer(Modifier.width(6.dp)); Text("تخلیه ذهن و برنامه\u200cریزی هوشمند")
}
