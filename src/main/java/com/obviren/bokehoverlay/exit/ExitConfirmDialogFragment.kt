/*
 * Inflates the exit layout, then, once the view exists, asks the host activity for an ad only if
 * it implements ExitAdLoader, and fills the native ad view through populateLargeNativeAdView. Exit
 * finishes the host activity, while cancel only dismisses the dialog.
 */
package com.obviren.bokehoverlay.exit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.nativead.NativeAdView
import com.obviren.bokehoverlay.R
import com.obviren.bokehoverlay.ads.populateLargeNativeAdView
import com.obviren.bokehoverlay.code.ExitAdLoader

/**
 * Asks before leaving the app and shows the exit ad that its activity hands out, if any.
 */
class ExitConfirmDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_exit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? ExitAdLoader)?.exitAd()?.let { ad ->
            val adView = view.findViewById<NativeAdView>(R.id.nativeAdView)
            // The ad view is made visible only when an ad exists; otherwise it keeps whatever
            // visibility the layout gives it.
            adView.visibility = View.VISIBLE
            ad.populateLargeNativeAdView(adView)
        }
        // Finishes the host activity, not just this dialog, so the app leaves its screen.
        view.findViewById<View>(R.id.exit).setOnClickListener { requireActivity().finish() }
        view.findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
    }
}
