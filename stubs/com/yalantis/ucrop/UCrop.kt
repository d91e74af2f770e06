/*
 * Replacement for the UCrop library, which the registry does not serve. It has no interactive
 * editor: UCropActivity cuts the largest centred rectangle of the requested aspect ratio.
 */
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class UCrop private constructor(source: Uri, destination: Uri) {
    private val intent = Intent().putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination)

    fun withOptions(options: Options) = apply { intent.putExtras(options.bundle) }

    fun withAspectRatio(x: Float, y: Float) = apply {
        intent.putExtra(EXTRA_ASPECT_RATIO_X, x).putExtra(EXTRA_ASPECT_RATIO_Y, y)
    }

    fun start(activity: Activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity::class.java), REQUEST_CROP)
    }

    class Options {
        internal val bundle = Bundle()

        // With no toolbar or controls shown, only the status bar colour and the title are kept.
        fun setToolbarColor(color: Int) {}

        fun setToolbarWidgetColor(color: Int) {}

        fun setStatusBarColor(color: Int) = bundle.putInt(EXTRA_STATUS_BAR_COLOR, color)

        fun setActiveControlsWidgetColor(color: Int) {}

        fun setToolbarTitle(title: String?) = bundle.putString(EXTRA_TOOLBAR_TITLE, title)
    }

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96
        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_ERROR = "com.yalantis.ucrop.Error"
        internal const val EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        internal const val EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"
        internal const val EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor"
        internal const val EXTRA_TOOLBAR_TITLE = "com.yalantis.ucrop.ToolbarTitle"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)

        @JvmStatic
        fun getError(intent: Intent): Throwable? = intent.getSerializableExtra(EXTRA_ERROR) as Throwable?
    }
}
