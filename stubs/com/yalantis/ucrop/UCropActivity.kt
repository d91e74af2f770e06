/*
 * The crop screen of the UCrop replacement (see UCrop.kt): it decodes the source through the
 * ContentResolver, cuts the largest centred rectangle of the requested aspect ratio, writes it as
 * JPEG to the destination and finishes at once. The options set only its title and status bar colour.
 */
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.IOException
import kotlin.math.roundToInt

class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        extras.getString(UCrop.EXTRA_TOOLBAR_TITLE)?.let { title = it }
        if (extras.containsKey(UCrop.EXTRA_STATUS_BAR_COLOR)) {
            window.statusBarColor = extras.getInt(UCrop.EXTRA_STATUS_BAR_COLOR)
        }
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val destination = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        try {
            val bitmap = contentResolver.openInputStream(source!!)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IOException("Cannot read the image $source")
            val cropped = cropCentre(bitmap, extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X), extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y))
            val written = contentResolver.openOutputStream(destination!!)?.use {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            if (written != true) throw IOException("Cannot write the image $destination")
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    /** With no ratio given, the whole image is kept. */
    private fun cropCentre(bitmap: Bitmap, x: Float, y: Float): Bitmap {
        if (x <= 0f || y <= 0f) return bitmap
        val ratio = x / y
        var width = bitmap.width
        var height = (width / ratio).roundToInt()
        if (height > bitmap.height) {
            height = bitmap.height
            width = (height * ratio).roundToInt()
        }
        return Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
    }
}
