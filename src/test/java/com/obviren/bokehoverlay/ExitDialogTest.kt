/*
 * Robolectric tests of the exit dialog that MainActivity opens on back. The native ad stub fills
 * the dialog, exit finishes the activity, and cancel removes the fragment without finishing.
 */
package com.obviren.bokehoverlay

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obviren.bokehoverlay.code.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExitDialogTest {

    @Before
    fun setUp() = resetSingletons()

    private fun openExitDialog(activity: MainActivity): View {
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        // Showing the dialog fragment goes through the main looper, so it is idled before the tag
        // lookup.
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("EXIT_DIALOG") as DialogFragment
        // Views are searched in the dialog's own window, since the dialog is not part of the
        // activity's layout.
        return dialog.requireDialog().window!!.decorView
    }

    @Test
    fun backShowsTheExitAdAndExitFinishes() {
        val activity = launchMain()
        val dialog = openExitDialog(activity)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.nativeAdView).visibility)
        // "Test ad" is the headline the AdLoader stub gives every native ad.
        assertEquals("Test ad", dialog.findViewById<TextView>(R.id.ad_headline).text.toString())
        dialog.findViewById<View>(R.id.exit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelKeepsTheHomeScreen() {
        val activity = launchMain()
        openExitDialog(activity).findViewById<View>(R.id.cancel).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("EXIT_DIALOG"))
        assertFalse(activity.isFinishing)
    }
}
