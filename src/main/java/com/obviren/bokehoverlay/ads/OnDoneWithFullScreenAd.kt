package com.obviren.bokehoverlay.ads

/**
 * Lets a caller resume once a full screen ad is over or skipped.
 */
interface OnDoneWithFullScreenAd {
    fun onDoneWithAd()
}
