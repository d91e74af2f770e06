/* Stand-in for Play In-App Review, which the registry does not serve. It asks no store. */
package com.google.android.play.core.review

import android.content.Context

class ReviewInfo internal constructor()

class ReviewManager internal constructor(val context: Context)

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context) = ReviewManager(context.applicationContext)
}
