package com.obviren.bokehoverlay

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start example, left out of `mvn test`: launches the app's home screen as Robolectric hosts
 * it and prints its views. Run it with `mvn test -Dtest=HomeScreenExample`.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenExample {

    @Test
    fun printHomeScreen() {
        val activity = launchMain()
        println("Home screen of ${activity.application.javaClass.simpleName}:")
        printView(activity.findViewById(android.R.id.content), "")
    }

    private fun printView(view: View, indent: String) {
        val id = if (view.id == View.NO_ID) "-" else view.resources.getResourceEntryName(view.id)
        val visibility = when (view.visibility) {
            View.VISIBLE -> "visible"
            View.INVISIBLE -> "invisible"
            else -> "gone"
        }
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent$id ${view.javaClass.simpleName} $visibility$text")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printView(view.getChildAt(i), "$indent  ")
        }
    }
}
