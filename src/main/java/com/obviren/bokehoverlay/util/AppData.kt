/*
 * Keeps a first-launch flag in private shared preferences. The flag is read on the calling thread
 * and cleared on a background coroutine. Callers get the object through getInstance, which builds
 * it from the application context.
 */
package com.obviren.bokehoverlay.util

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppData(applicationContext: Context) {
    private val sharedPreferences: SharedPreferences by lazy {
        applicationContext.getSharedPreferences(
            PREF_NAME, Context.MODE_PRIVATE
        )
    }

    /**
     * A missing key yields true, so a fresh install counts as a first launch until
     * markFirstLaunchDone has written false.
     */
    fun isFirstLaunch(): Boolean = sharedPreferences.getBoolean(
        KEY_FIRST_LAUNCH, true
    )

    fun markFirstLaunchDone() {
        // The write runs later on the IO dispatcher, so isFirstLaunch called straight after may
        // still return true.
        GlobalScope.launch(Dispatchers.IO) {
            sharedPreferences.edit().putBoolean(KEY_FIRST_LAUNCH, false).apply()
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: AppData? = null
        fun getInstance(context: Context): AppData {
            // Returns the cached instance when set, otherwise creates and stores one while holding
            // the lock.
            return INSTANCE ?: synchronized(this) {
                val newInstance = AppData(context.applicationContext)
                INSTANCE = newInstance
                newInstance
            }
        }
    }
}

private const val PREF_NAME = "appdata_prefs"

private const val KEY_FIRST_LAUNCH = "app_first_launch"
