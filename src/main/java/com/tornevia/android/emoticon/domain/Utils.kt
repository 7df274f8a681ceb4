/*
 * Stateless helpers for formatting dates, creating timestamped temporary JPEG files under the
 * app's external pictures directory, turning a decimal into a mixed fraction, and building deep
 * link strings.
 */
package com.tornevia.android.emoticon.domain

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor

object Utils {
    val AUTHORITY_FILE = "com.tornevia.android.emoticon.fileprovider"

    fun toSimpleString(date: Date = Calendar.getInstance().time, format: String = "yyyy/MM/dd") : String {
        val dateFormat = SimpleDateFormat(format)
        return dateFormat.format(date)
    }

    /**
     * 瞬时创建的照片文件
     */
    @Throws(IOException::class)
    fun createImageFile(context: Context, prefix: String? = null): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()).toString()
        // When this is null, File.createTempFile falls back to the system temporary directory.
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "${prefix ?: "JPEG"}_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    /**
     * 小数转换为分数
     */
    fun convertDecimalToFraction(x: Double): Triple<Int, Int, Int> {
        // Negative input is mirrored, so the sign is dropped from the returned parts.
        if (x < 0) {
            return convertDecimalToFraction(-x)
        }

        val intPart = x.toInt()
        val tolerance = 1.0E-6
        var decPart = x - intPart
        var value = decPart
        var numerator = 1.0
        var denominator = 0.0
        var prevNumerator = 0.0
        var prevDenominator = 1.0
        // Continued fraction expansion: each pass takes the next term as floor(value), extends the
        // convergent by the usual recurrence, and stops once within relative tolerance; 1.75
        // yields convergents 0/1, 1/1, 3/4 and returns (1, 3, 4).
        while (true) {
            val integerPart = floor(value)
            val oldNumerator = numerator
            numerator = integerPart * numerator + prevNumerator
            prevNumerator = oldNumerator
            val oldDenominator = denominator
            denominator = integerPart * denominator + prevDenominator
            prevDenominator = oldDenominator
            value = 1 / (value - integerPart)
            // A whole number has decPart 0, so this test passes on the first pass and 2.0 returns
            // (2, 0, 1).
            if (!(abs(decPart - numerator / denominator) > decPart * tolerance)) {
                return Triple(intPart, numerator.toInt(), denominator.toInt())
            }
        }
    }

    /**
     * Appends path unescaped after a fixed emoticon scheme and host.
     */
    fun getFullDeepLink(path: String) = "emoticon://deeplink.example/$path"
}
