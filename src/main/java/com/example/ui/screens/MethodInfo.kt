package com.example.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * اطلاعات کامل متدهای آنالیز زمان.
 *
 * @property id شماره شناسایی متد
 * @property title عنوان کوتاه
 * @property persianName نام فارسی عمیق و معنادار متد
 * @property iconEmoji ایموجی مرتبط
 * @property accentColor رنگ تمایز‌دهنده متد در واحد کاربری
 * @property shortSummary خلاصه فوق‌العاده کوتاه و مفهومی متد
 * @property philosophy فلسفه و نظریه علمی پشت متد و نحوه اجرای آن
 */
data class MethodInfo(
    val id: Int,
    val title: String,
    val persianName: String,
    val iconEmoji: String,
    val accentColor: Color,
    val shortSummary: String,
    val philosophy: String
)
