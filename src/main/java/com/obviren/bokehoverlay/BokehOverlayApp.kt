package com.obviren.bokehoverlay

import android.app.Application
import android.util.Log
import com.google.android.gms.ads.AdValue

private const val PREF_NAME = "ad_revenue_prefs"

private const val KEY_TOTAL_MICROS = "total_revenue_micros"

class BokehOverlayApp : Application() {

    /**
     * Adds each paid ad event to a running total, in micros, kept in shared preferences.
     */
    fun trackTroasRevenue(adValue: AdValue, adType: String) {
        val prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE)
        val total = prefs.getLong(KEY_TOTAL_MICROS, 0L) + adValue.valueMicros
        prefs.edit().putLong(KEY_TOTAL_MICROS, total).apply()
        Log.d("BokehOverlayApp", "Paid $adType ad: ${adValue.valueMicros} micros ${adValue.currencyCode}, total $total")
    }
}
