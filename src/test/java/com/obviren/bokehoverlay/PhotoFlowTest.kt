/*
 * Robolectric tests of the photo flow that the pip button starts. The flow runs through Dexter's
 * permission check, the gallery pick under request 11 and the UCrop stub's centred crop into
 * crop.jpg in the cache, and ends with EditActivity showing the result. Activity results are fed
 * back by calling MainActivity's onActivityResult through reflection.
 */
package com.obviren.bokehoverlay

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.R as MaterialR
import com.karumi.dexter.DexterActivity
import com.obviren.bokehoverlay.code.EditActivity
import com.obviren.bokehoverlay.code.MainActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PhotoFlowTest {

    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        resetSingletons()
        activity = launchMain()
    }

    /** Clicks pip and starts the Dexter activity that its permission check asks for. */
    private fun clickPip(): DexterActivity {
        activity.findViewById<View>(R.id.pip).performClick()
        // Robolectric only records the started intent, so the Dexter activity is built from it by
        // hand, then idled so its permission request runs.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()
        idle()
        return dexter
    }

    private fun pickAndCrop(picked: Uri): Pair<Int, Intent?> {
        // All three media permissions are granted first, so Dexter passes and pip goes on to start
        // the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        clickPip()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(11, pick.requestCode)
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        // Hands back the picked Uri as the gallery would; MainActivity then starts the crop.
        deliverResult(pick.requestCode, Activity.RESULT_OK, Intent().setData(picked))

        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        val cropActivity = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
        // The stub crop activity finishes during setup, so its result code and intent are read
        // from the shadow and passed on unchanged.
        val result = shadowOf(cropActivity).resultCode to shadowOf(cropActivity).resultIntent
        deliverResult(UCrop.REQUEST_CROP, result.first, result.second)
        return result
    }

    private fun deliverResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // getDeclaredMethod finds the override declared on MainActivity itself, and isAccessible
        // lets it be called even when protected.
        MainActivity::class.java
            .getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }
            .invoke(activity, requestCode, resultCode, data)
    }

    @Test
    fun deniedPermissionsShowSnackbarAndSettingDialog() {
        val dexter = clickPip()
        // Answers Dexter's last request with -1, PackageManager.PERMISSION_DENIED, for every
        // permission.
        dexter.onRequestPermissionsResult(
            shadowOf(dexter).lastRequestedPermission.requestCode,
            permissions,
            IntArray(permissions.size) { -1 },
        )
        idle()
        val snackbar = activity.findViewById<TextView>(MaterialR.id.snackbar_text)
        assertEquals(activity.getString(R.string.permission_setting_message), snackbar.text.toString())

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Drops the intents started so far, so the next one read is the settings intent.
        shadowOf(activity).clearNextStartedActivities()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.parse("package:com.obviren.bokehoverlay"), settings.data)
    }

    @Test
    fun pickedPhotoIsCroppedSquareAndOpenedInEditActivity() {
        val source = File(activity.cacheDir, "picked.png")
        source.outputStream().use {
            // For a 1:1 ratio the stub's cropCentre first tries 40x40, finds 40 taller than the
            // bitmap, settles on 20x20 and cuts it from x 10, y 0.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val (resultCode, _) = pickAndCrop(Uri.fromFile(source))
        assertEquals(Activity.RESULT_OK, resultCode)

        val output = File(activity.cacheDir, "crop.jpg")
        // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, showing the output was written
        // as JPEG.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), output.readBytes().copyOf(2))
        val cropped = BitmapFactory.decodeFile(output.path)
        assertEquals(20 to 20, cropped.width to cropped.height)

        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(EditActivity::class.java.name, edit.component!!.className)
        // MainActivity passes the file Uri as a string under path, which EditActivity parses back.
        assertEquals(Uri.fromFile(output).toString(), edit.getStringExtra("path"))
        val editActivity = Robolectric.buildActivity(EditActivity::class.java, edit).setup().get()
        val shown = (editActivity.findViewById<ImageView>(R.id.photo).drawable as BitmapDrawable).bitmap
        assertEquals(20 to 20, shown.width to shown.height)
    }

    @Test
    fun unreadableSourceShowsTheCropError() {
        // The source file is never written, so opening it throws inside the stub, which returns
        // RESULT_ERROR with the exception in its intent.
        val (resultCode, data) = pickAndCrop(Uri.fromFile(File(activity.cacheDir, "missing.png")))
        assertEquals(UCrop.RESULT_ERROR, resultCode)
        val error = UCrop.getError(data!!)
        assertNotNull(error)
        assertEquals(error!!.message, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cancelledCropStartsMainActivityAgain() {
        // No crop is started here; a cancelled result alone makes MainActivity start itself again.
        deliverResult(UCrop.REQUEST_CROP, Activity.RESULT_CANCELED, null)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private companion object {
        /**
         * Dexter's result is answered with this array, so it must match the permissions that pip
         * requests.
         */
        val permissions = arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
        )
    }
}
