/* Stand-in for Google Mobile Ads' native ad and its view (see Ads.kt). */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd(val headline: String?, val body: String?, val callToAction: String?) {
    fun destroy() {}

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class NativeAdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    private var nativeAd: NativeAd? = null

    /**
     * Only stores the ad here; the real view also wires its asset views for clicks.
     */
    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}
