/*
 * Keeps one loaded Google interstitial ad and shows it at most once per TIME_BETWEEN_ADS. loadAd
 * stores the ad and wires its callbacks. showAd either shows the ad and records the time, or lets
 * the caller continue at once. The caller's listener is held in shared state until the ad is
 * dismissed or fails to show, and is then cleared.
 */
package com.obviren.bokehoverlay.ads

import android.app.Activity
import android.content.Context
import com.obviren.bokehoverlay.BokehOverlayApp
import com.obviren.bokehoverlay.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

// Minimum time between two full screen ads, in milliseconds
private const val TIME_BETWEEN_ADS = 20L * 1000

object FullscreenAdWrapper {

    private var interstitialAd: InterstitialAd? = null
    private var onDoneWithFullScreenAd: OnDoneWithFullScreenAd? = null

    /**
     * Zero until the first show, so the first loaded ad is never held back by the gap check.
     */
    private var lastAdShownAt: Long = 0

    fun loadAd(context: Context) {
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            context.getString(R.string.full_screen_ad),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    super.onAdLoaded(ad)
                    interstitialAd = ad

                    interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            onDoneWithFullScreenAd?.onDoneWithAd()
                            onDoneWithFullScreenAd = null
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // The failed ad is dropped so the next showAd loads a fresh one, and
                            // the caller continues.
                            interstitialAd = null
                            onDoneWithFullScreenAd?.onDoneWithAd()
                            onDoneWithFullScreenAd = null
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Cleared as soon as the ad appears, since an interstitial is shown
                            // once; the next showAd call finds null and loads another.
                            interstitialAd = null
                        }
                    }

                    interstitialAd
                        ?.setOnPaidEventListener {
                            (context.applicationContext as BokehOverlayApp)
                                .trackTroasRevenue(it, "full_screen")
                        }
                }
            }
            )
    }

    @JvmOverloads
    fun showAd(activity: Activity, doneListener: OnDoneWithFullScreenAd? = null) {
        interstitialAd?.let {
            val currentTime = System.currentTimeMillis()
            // Example: the last ad was at 100000 ms and now is 115000 ms; the 15000 ms gap is
            // under 20000, so the listener runs and no ad is shown.
            if (currentTime - lastAdShownAt < TIME_BETWEEN_ADS) {
                doneListener?.onDoneWithAd()
                onDoneWithFullScreenAd = null
            } else {
                onDoneWithFullScreenAd = doneListener
                interstitialAd?.show(activity)
                lastAdShownAt = System.currentTimeMillis()
            }
        } ?: run {
            // With no ad ready, the caller proceeds now and a load starts, so a later call may
            // have one to show.
            doneListener?.onDoneWithAd()
            onDoneWithFullScreenAd = null

            loadAd(activity)
        }
    }

}
