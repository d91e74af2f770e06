/*
 * Robolectric tests of FullscreenAdWrapper against the interstitial stub, where a load is posted
 * to the main looper and a show reports shown, paid and dismissed within one call. The tests count
 * listener runs in done, read the revenue total that the app keeps in shared preferences, and read
 * the wrapper's loaded ad through reflection, each starting from reset singletons.
 */
package com.obviren.bokehoverlay

import android.content.Context
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.obviren.bokehoverlay.ads.FullscreenAdWrapper
import com.obviren.bokehoverlay.ads.OnDoneWithFullScreenAd
import com.obviren.bokehoverlay.util.AppData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * Each test checks this count right after showAd returns, so the wrapper must hand control
     * back synchronously.
     */
    private var done = 0
    private val listener = object : OnDoneWithFullScreenAd {
        override fun onDoneWithAd() {
            done++
        }
    }

    @Before
    fun setUp() = resetSingletons()

    private fun revenueMicros() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("ad_revenue_prefs", Context.MODE_PRIVATE).getLong("total_revenue_micros", 0L)

    @Test
    fun laterLaunchShowsTheInterstitialAndTracksItsRevenue() {
        val appData = AppData.getInstance(RuntimeEnvironment.getApplication())
        launchMain()
        assertNull("the first launch starts no interstitial", loadedInterstitial())
        // The first-launch flag is polled for up to 5 s before the second launch, in case it
        // clears only after launchMain returns.
        val deadline = System.currentTimeMillis() + 5000
        while (appData.isFirstLaunch() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertFalse(appData.isFirstLaunch())

        val activity = launchMain()
        assertNotNull("a later launch calls showAd, which loads an ad", loadedInterstitial())
        FullscreenAdWrapper.showAd(activity, listener)
        assertEquals(1, done)
        assertNull(loadedInterstitial())
        // One show of the stub adds exactly TEST_AD_VALUE_MICROS, so the total equals a single
        // paid event.
        assertEquals(InterstitialAd.TEST_AD_VALUE_MICROS, revenueMicros())
    }

    @Test
    fun showAdRules() {
        val activity = launchMain()
        // No ad: the listener runs at once and a load starts.
        FullscreenAdWrapper.showAd(activity, listener)
        assertEquals(1, done)
        // Delivers the load that the first call posted, so the next call has an ad to show.
        idle()
        FullscreenAdWrapper.showAd(activity, listener)
        assertEquals("dismissing runs the listener once", 2, done)
        idle()
        assertNull("a shown ad is not loaded again", loadedInterstitial())

        FullscreenAdWrapper.showAd(activity, listener)
        idle()
        val ad = loadedInterstitial()
        assertNotNull(ad)
        // The previous show was moments ago, so this call runs the listener (done goes from 3 to
        // 4) without showing, and the same ad object stays loaded.
        FullscreenAdWrapper.showAd(activity, listener)
        assertEquals(4, done)
        assertSame("within 20 s of a show the ad is kept", ad, loadedInterstitial())
        assertEquals(InterstitialAd.TEST_AD_VALUE_MICROS, revenueMicros())
    }

    @Test
    fun failedShowContinuesAndDropsTheAd() {
        val activity = launchMain()
        FullscreenAdWrapper.loadAd(activity)
        idle()
        activity.finish()
        // On a finishing activity the stub reports a failed show instead of showing.
        FullscreenAdWrapper.showAd(activity, listener)
        assertEquals("a failed show runs the listener", 1, done)
        assertNull("a failed ad is not kept", loadedInterstitial())
    }
}
