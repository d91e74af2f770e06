package com.obviren.bokehoverlay.ads

import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.obviren.bokehoverlay.R

/**
 * Fills the headline, body and call-to-action views of [adView] from this ad; a missing asset
 * hides its view.
 */
fun NativeAd.populateLargeNativeAdView(adView: NativeAdView) {
    adView.headlineView = adView.showAsset(R.id.ad_headline, headline)
    adView.bodyView = adView.showAsset(R.id.ad_body, body)
    adView.callToActionView = adView.showAsset(R.id.ad_call_to_action, callToAction)
    adView.setNativeAd(this)
}

private fun NativeAdView.showAsset(id: Int, text: String?): View =
    findViewById<TextView>(id).apply {
        this.text = text
        visibility = if (text == null) View.GONE else View.VISIBLE
    }
