/*
 * Robolectric tests of MainActivity's home screen. They check the bounce interpolator's end
 * points, the visible controls and the stub native ad, and the intent or toast that each of the
 * rate, share and more-apps buttons produces.
 */
package com.obviren.bokehoverlay

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAdView
import com.obviren.bokehoverlay.code.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @Before
    fun setUp() = resetSingletons()

    @Test
    fun bounceInterpolatorStartsAtZeroAndSettlesNearOne() {
        // MyBounceInterpolator is an inner class, so it needs an activity instance; here the
        // activity is only created, and no lifecycle runs.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val interpolator = activity.MyBounceInterpolator(0.2, 20.0)
        assertEquals(0f, interpolator.getInterpolation(0f), 1e-6f)
        // At input 1 the curve ends near 0.997 rather than at 1, hence the 0.001 tolerance.
        assertEquals(0.997f, interpolator.getInterpolation(1f), 0.001f)
    }

    @Test
    fun homeScreenShowsControlsAndTheNativeAd() {
        val activity = launchMain()
        for (id in listOf(R.id.pip, R.id.rateus, R.id.share, R.id.moreapp)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        val adView = activity.findViewById<NativeAdView>(R.id.nativeAdView)
        assertEquals(View.VISIBLE, adView.visibility)
        assertEquals("Test ad", adView.findViewById<TextView>(R.id.ad_headline).text.toString())
    }

    @Test
    fun rateWithoutStoreAppShowsToast() {
        val activity = launchMain()
        // With checkActivities on, starting an intent that no activity resolves throws, as on a
        // device without the Play Store app, which drives the rate button to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        activity.findViewById<View>(R.id.rateus).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You don't have Google Play installed"))
    }

    @Test
    fun shareAndMoreAppsStartTheirIntents() {
        val activity = launchMain()
        activity.findViewById<View>(R.id.share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text sits in the intent that the chooser wraps under EXTRA_INTENT, not in the
        // chooser itself.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared.contains("Photo frame"))
        assertTrue(shared.contains("https://play.google.com/store/apps/details?id=com.obviren.bokehoverlay"))

        activity.findViewById<View>(R.id.moreapp).performClick()
        // More apps opens the developer page as a plain ACTION_VIEW, with no chooser.
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", view.dataString)
    }
}
