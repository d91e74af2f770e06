/*
 * Stand-in for Google Mobile Ads' interstitial (see Ads.kt). No ad screen exists here: show()
 * reports the ad shown, one paid event, then the ad dismissed; on a finishing activity it reports
 * a failure to show.
 */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.deliver

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var onPaidEventListener: OnPaidEventListener? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        onPaidEventListener = listener
    }

    fun show(activity: Activity) {
        if (activity.isFinishing) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(1, "Activity is finishing", "stand-in"))
            return
        }
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        onPaidEventListener?.onPaidEvent(AdValue(TEST_AD_VALUE_MICROS, "USD"))
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        const val TEST_AD_VALUE_MICROS = 1500L

        @JvmStatic
        fun load(
            context: Context,
            adUnitId: String,
            request: AdRequest,
            callback: InterstitialAdLoadCallback,
        ) = deliver(adUnitId, { callback.onAdLoaded(InterstitialAd()) }, callback::onAdFailedToLoad)
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
