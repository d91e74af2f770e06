/*
 * Drives the home screen of a photo-editing app. A gallery pick is cropped square with UCrop and
 * the result is handed to EditActivity. Both steps come back through onActivityResult, keyed by
 * request code. The screen also has rate, share and more-apps buttons, a native ad on the home
 * screen and, from the second launch onward, a fullscreen ad plus an in-app review prompt. A
 * separate exit native ad is kept preloaded in unifiedNativeExitAd for ExitConfirmDialogFragment,
 * which fetches it through the ExitAdLoader contract.
 */
package com.obviren.bokehoverlay.code

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.obviren.bokehoverlay.R
import com.obviren.bokehoverlay.ads.FullscreenAdWrapper
import com.obviren.bokehoverlay.ads.populateLargeNativeAdView
import com.obviren.bokehoverlay.exit.ExitConfirmDialogFragment
import com.obviren.bokehoverlay.util.AppData
import com.obviren.bokehoverlay.util.PermissionChecker
import com.obviren.bokehoverlay.util.SettingDialog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), ExitAdLoader {

    var iddd = 0
    /**
     * Request code for the gallery picker. onActivityResult matches on this value, so changing it
     * here keeps both ends in step.
     */
    var galleryRequestCode = 11

    private val scope = MainScope()  // Coroutine scope

    /**
     * Holds at most one preloaded exit ad. It is null before the first load completes and after a
     * failed load, which makes onResume try again.
     */
    private var unifiedNativeExitAd: NativeAd? = null

    companion object {
        const val PERMISSION_CODE = 200
        private const val PERMISSION_REQUEST_CODE = 1
        /**
         * The URI of the last gallery pick is kept on the companion, so it outlives this activity
         * instance and is overwritten by each new pick.
         */
        var fileUri: Uri? = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be requested before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        setContentView(R.layout.activity_main1)

        findViewById<View>(R.id.pip).setOnClickListener { view: View? ->
            val permissionChecker = PermissionChecker()
            // The permission check is given two callbacks: one opens the settings dialog, the
            // other starts the picker. Only the picker path leads on to cropping.
            permissionChecker.checkFilePermissions(
                view!!,
                {
                    SettingDialog.showSettingDialog(this)
                },
                {
                    val intent = Intent()
                    intent.setType("image/*")
                    intent.setAction("android.intent.action.PICK")
                    startActivityForResult(intent, galleryRequestCode)
                }

            )
        }

        val rateus = findViewById<ImageView>(R.id.rateus)
        val share = findViewById<ImageView>(R.id.share)
        val moreapp = findViewById<ImageView>(R.id.moreapp)


        rateus.setOnClickListener {
            // The market: scheme needs a store app to handle it; without one, startActivity throws
            // and the toast is shown instead.
            val uri = Uri.parse("market://details?id=" + this.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    this,
                    "You don't have Google Play installed or Internet connection",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


        share.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")

                // trimIndent strips the common indentation and the blank first and last lines, so
                // the shared text starts at the title line.
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    """
                    
 Photo frame

https://play.google.com/store/apps/details?id=$packageName
                    
                    
                    """.trimIndent()
                )
                // Any failure while sharing, including the case where no app handles text/plain,
                // is silently ignored.
                startActivity(Intent.createChooser(intent, "choose one"))
            } catch (_: Exception) {
            }
        }
        moreapp.setOnClickListener {
            val uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
            val gotomarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(gotomarket)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    this,
                    "You don't have Google Play installed or Internet connection",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Order matters little here. checkRating only decides on ads and review, and loadNativeAd
        // fills the home ad view once its ad arrives.
        checkRating()
        loadNativeAd()
    }

    /**
     * Produces a damped cosine that starts at 0 and settles toward 1.
     */
    inner class MyBounceInterpolator(amplitude: Double, frequency: Double) : Interpolator {
        private var mAmplitude = 0.0
        private var mFrequency = 0.0
        override fun getInterpolation(time: Float): Float {
            // f(t) = 1 − e^(−t/amplitude)·cos(frequency·t). With amplitude 0.2 and frequency 20,
            // t=0 gives 0 and t=1 gives 1 − 0.0067·0.408 ≈ 0.997.
            return (-1 * Math.pow(
                Math.E,
                -time / mAmplitude
            ) * Math.cos(mFrequency * time) + 1).toFloat()
        }

        init {
            mAmplitude = amplitude
            mFrequency = frequency
        }
    }


    private fun checkRating() {
        // On the first launch the flag is only recorded. Ads and the review prompt start with the
        // second launch.
        if (AppData.getInstance(this).isFirstLaunch()) {
            AppData.getInstance(this).markFirstLaunchDone()
        } else {
            // The interstitial and the review request are started together. The review coroutine
            // suspends on requestReview while the ad is shown.
            FullscreenAdWrapper.showAd(this)
            scope.launch {
                launchIAR()
            }
        }
    }


    /**
     * UCrop.getError reads the Throwable that UCrop put in the result intent. If it is absent, a
     * generic message is shown instead.
     */
    private fun handleCropError(result: Intent) {
        val cropError = UCrop.getError(result)
        val toast = if (cropError != null) {
            Toast.makeText(this, cropError.message, Toast.LENGTH_LONG)
        } else {
            Toast.makeText(this, "unexpected_error", Toast.LENGTH_SHORT)
        }
        toast.show()
    }

    private fun handleCropResult(result: Intent) {
        val resultUri = UCrop.getOutput(result)
        if (resultUri != null) {
            val intent = Intent(this, EditActivity::class.java)
            // The URI goes to EditActivity as a string under the "path" key. The receiving side
            // has to parse it back.
            intent.putExtra("path", "$resultUri")
            startActivity(intent)
        } else {
            Toast.makeText(this, "Failed To Crop", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // An exit ad is fetched only when none is held, so returning to the screen does not stack
        // up requests.
        if (unifiedNativeExitAd == null) {
            loadExitAd()
        }
    }

    /**
     * Errors from either review call are swallowed, so a missing Play service or a quota limit
     * never reaches the user.
     */
    private suspend fun launchIAR() {
        try {
            val manager = ReviewManagerFactory.create(this)
            val reviewInfo = manager.requestReview()
            manager.launchReview(this, reviewInfo)
        } catch (_: Exception) {
        }
    }


    private fun loadExitAd() {
        val exitAdId = getString(R.string.native_ads_exit)
        val adLoader = AdLoader.Builder(this, exitAdId)
            .forNativeAd { ad: NativeAd ->
                unifiedNativeExitAd = ad
            }
            .withAdListener(object : AdListener() {
                // Clearing on failure lets the next onResume or exitAd call start a new load.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    unifiedNativeExitAd = null
                }
            })
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    override fun exitAd(): NativeAd? {
        // Hands out the current ad, possibly null, and at once starts loading a fresh one. Each ad
        // is therefore given out only once.
        return unifiedNativeExitAd.also {
            loadExitAd()
        }
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly. Leaving the app is handled by the exit
        // dialog.
        ExitConfirmDialogFragment().show(supportFragmentManager, "EXIT_DIALOG")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker result is used only on RESULT_OK. If data is null the activity finishes, and
        // if the pick was cancelled nothing happens.
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                fileUri = data.data
                startCropActivity(data.data!!)
            } else {
                Toast.makeText(this, "error", Toast.LENGTH_LONG).show()
                finish()
            }
        } else if (UCrop.REQUEST_CROP == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    handleCropResult(data)
                }
            } else if (UCrop.RESULT_ERROR == resultCode) {
                handleCropError(data!!)
            } else {
                // Any other crop result, such as a cancel, starts a new MainActivity on top of
                // this one.
                val startMain = Intent(this, MainActivity::class.java)
                startActivity(startMain)
            }
        }
    }


    private fun startCropActivity(uri: Uri) {
        // Every crop writes to the same cache file, crop.jpg, so each new crop overwrites the
        // previous output.
        val of: UCrop = UCrop.of(uri, Uri.fromFile(File(cacheDir, "crop.jpg")))
        val options: UCrop.Options = UCrop.Options()
        with(options) {
            setToolbarColor(resources.getColor(R.color.appcolor))
            setToolbarWidgetColor(resources.getColor(R.color.colorTextLibWhite))
            setStatusBarColor(resources.getColor(R.color.appcolor))
            setActiveControlsWidgetColor(resources.getColor(R.color.appcolor))
            setToolbarTitle("Crop")
        }
        of.withOptions(options)
        // A 1:1 ratio locks the crop to a square.
        of.withAspectRatio(1.0f, 1.0f)
        of.start(this@MainActivity)
    }

    private fun loadNativeAd() {
        val adView = findViewById<NativeAdView>(R.id.nativeAdView)
        val nativeId = getString(R.string.native_ads_home)
        // If the layout has no nativeAdView, the loaded ad is destroyed straight away. Otherwise
        // the view is made visible and filled with the ad.
        val adLoader = AdLoader.Builder(this, nativeId)
            .forNativeAd { unifiedNativeAd: NativeAd ->
                if (adView != null) {
                    adView.visibility = View.VISIBLE
                    unifiedNativeAd.populateLargeNativeAdView(adView)
                }
                if (adView == null) {
                    unifiedNativeAd.destroy()
                }
            }
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
