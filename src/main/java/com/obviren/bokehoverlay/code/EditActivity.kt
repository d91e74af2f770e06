package com.obviren.bokehoverlay.code

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.obviren.bokehoverlay.R

/**
 * Shows the cropped photo whose Uri MainActivity passes as a string under the "path" extra.
 */
class EditActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        val path = intent.getStringExtra("path")
        if (path != null) {
            val photo = contentResolver.openInputStream(Uri.parse(path))?.use { BitmapFactory.decodeStream(it) }
            findViewById<ImageView>(R.id.photo).setImageBitmap(photo)
        }
    }
}
