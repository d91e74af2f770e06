/*
 * Helpers shared by the Robolectric tests. They reset and read the static state of AppData and
 * FullscreenAdWrapper through reflection, and launch MainActivity with its main looper drained.
 */
package com.obviren.bokehoverlay

import android.os.Looper
import com.obviren.bokehoverlay.ads.FullscreenAdWrapper
import com.obviren.bokehoverlay.code.MainActivity
import com.obviren.bokehoverlay.util.AppData
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Clears the singletons that outlive a test in this JVM. */
fun resetSingletons() {
    // Clears AppData's static INSTANCE field, so no object carries over from an earlier test in
    // the same JVM.
    AppData::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    // lastAdShownAt goes back to 0, so a show from an earlier test cannot hold back the first show
    // of the next test.
    for ((name, value) in listOf("interstitialAd" to null, "onDoneWithFullScreenAd" to null, "lastAdShownAt" to 0L)) {
        wrapperField(name).set(null, value)
    }
}

private fun wrapperField(name: String) =
    FullscreenAdWrapper::class.java.getDeclaredField(name).apply { isAccessible = true }

fun loadedInterstitial(): Any? = wrapperField("interstitialAd").get(null)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
