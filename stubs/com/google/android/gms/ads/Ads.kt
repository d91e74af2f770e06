/*
 * Stand-in for Google Mobile Ads, which the registry does not serve. It serves no ads: a load with
 * a non-blank ad unit id delivers a test ad on the main looper, and a blank id fails.
 */
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String) : AdError(code, message, "stand-in")

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

class AdValue(val valueMicros: Long, val currencyCode: String)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

/** Runs [loaded] on the main looper with the ad unit id, or [failed] when the id is blank. */
internal fun deliver(adUnitId: String, loaded: () -> Unit, failed: (LoadAdError) -> Unit) {
    Handler(Looper.getMainLooper()).post {
        if (adUnitId.isBlank()) failed(LoadAdError(1, "Blank ad unit id")) else loaded()
    }
}
