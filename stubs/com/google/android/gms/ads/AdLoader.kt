/* Stand-in for Google Mobile Ads' AdLoader: loads one test native ad per loadAd (see Ads.kt). */
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(
    private val adUnitId: String,
    private val onLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?,
) {
    /**
     * The request argument is ignored here, whereas the real loader sends it with each ad fetch.
     */
    fun loadAd(request: AdRequest) = deliver(
        adUnitId,
        { onLoaded?.onNativeAdLoaded(NativeAd("Test ad", "Ad unit $adUnitId", "Open")) },
        { adListener?.onAdFailedToLoad(it) },
    )

    class Builder(context: Context, private val adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onLoaded = listener }

        fun withAdListener(listener: AdListener) = apply { adListener = listener }

        fun build() = AdLoader(adUnitId, onLoaded, adListener)
    }
}
