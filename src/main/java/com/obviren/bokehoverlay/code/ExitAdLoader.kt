package com.obviren.bokehoverlay.code

import com.google.android.gms.ads.nativead.NativeAd

/**
 * exitAd returns a NativeAd, or null when it has none.
 */
interface ExitAdLoader {
    fun exitAd(): NativeAd?
}
