/*
 * Converts dp to pixels with the system display density. For example, 3 dp at density 2.625 gives
 * 7.875, which dpToPx rounds to 8.
 */
@file:JvmName("IntKt")

package com.obviren.bokehoverlay.util

import android.content.res.Resources
import android.util.DisplayMetrics
import kotlin.math.roundToInt

internal fun displayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

internal fun Int.dpToPx(): Int = dpToPxPrecise().roundToInt()

internal fun Int.dpToPxPrecise(): Float = this.toFloat() * displayMetrics().density
