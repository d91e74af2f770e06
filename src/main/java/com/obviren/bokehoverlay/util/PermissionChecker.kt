/*
 * Requests the read permissions that suit the device's API level through Dexter and routes the
 * result to caller callbacks. checkFilePermissions builds the permission list and passes storage
 * strings down to the general checkPermissions. If every permission is granted, the granted
 * callback runs. A permanent denial shows a snackbar with a settings button, and any other denial
 * shows a dialog. Both denial paths then call the denied callback.
 */
package com.obviren.bokehoverlay.util

import android.content.Context
import android.os.Build
import android.os.Environment
import android.view.View
import com.obviren.bokehoverlay.R
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener

/**
 * Applied as the settings snackbar's elevation once shown, converted to pixels first.
 */
private const val SNACKBAR_ELEVATION_IN_DP = 20

internal class PermissionChecker {

    private fun checkStoragePermissions(
        view: View,
        permissions: List<String>,
        onPermissionDenied: () -> Unit = {},
        onPermissionGranted: () -> Unit,
    ) = checkPermissions(
        view = view,
        dialogTitle = view.context.getString(R.string.permission_storage_title),
        dialogMessage = view.context.getString(R.string.permission_storage_message),
        snackbarMessage = view.context.getString(R.string.permission_setting_message),
        permissions = permissions,
        onPermissionDenied = onPermissionDenied,
        onPermissionGranted = onPermissionGranted,
    )

    private fun checkPermissions(
        view: View,
        dialogTitle: String,
        dialogMessage: String,
        snackbarMessage: String,
        permissions: List<String>,
        onPermissionDenied: () -> Unit,
        onPermissionGranted: () -> Unit,
    ) {
        // Decides which Dexter reporting listener to use. A fresh one is built for each result and
        // handed the same report so that it shows its dialog or snackbar.
        object : BaseMultiplePermissionsListener() {
            override fun onPermissionsChecked(
                multiplePermissionsReport: MultiplePermissionsReport,
            ) {
                when {
                    multiplePermissionsReport.areAllPermissionsGranted() -> onPermissionGranted()
                    // Checked before the general denial branch, so a permission the system will no
                    // longer prompt for sends the user to settings instead of the dialog.
                    multiplePermissionsReport.isAnyPermissionPermanentlyDenied -> {
                        snackbarPermissionsListener(view, snackbarMessage)
                            .onPermissionsChecked(multiplePermissionsReport)
                        // Runs right after the snackbar is requested, not after the user acts on
                        // it.
                        onPermissionDenied()
                    }
                    else -> {
                        dialogPermissionsListener(
                            context = view.context,
                            dialogTitle = dialogTitle,
                            dialogMessage = dialogMessage,
                        ).onPermissionsChecked(multiplePermissionsReport)
                        onPermissionDenied()
                    }
                }

            }
        }.let { listener ->
            Dexter.withContext(view.context).withPermissions(
                permissions,
            ).withListener(listener).check()
        }
    }

    /**
     * Builds a dialog with a single OK button, shown when any permission in the report is denied.
     */
    internal fun dialogPermissionsListener(
        context: Context,
        dialogTitle: String,
        dialogMessage: String,
    ) = DialogOnAnyDeniedMultiplePermissionsListener.Builder.withContext(
        context,
    ).withTitle(
        dialogTitle,
    ).withMessage(
        dialogMessage,
    ).withButtonText(android.R.string.ok).build()

    internal fun snackbarPermissionsListener(view: View, snackbarMessage: String) =
        SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(
            view,
            snackbarMessage,
        ).withOpenSettingsButton(R.string.permissions_setting_button).withCallback(object :
            Snackbar.Callback() {
            override fun onShown(sb: Snackbar?) {
                // Snackbar and its view may be null, so elevation is set only when both exist.
                sb?.view?.elevation = SNACKBAR_ELEVATION_IN_DP.dpToPxPrecise()
            }
        }).build()

    fun checkFilePermissions(
        view: View,
        onPermissionDenied: () -> Unit = {},
        onPermissionGranted: () -> Unit,
    ) = checkStoragePermissions(
        view = view,
        permissions = permissionsList(),
        onPermissionDenied = onPermissionDenied,
        onPermissionGranted = onPermissionGranted,
    )

    /**
     * From API 33, asks for image, video and audio access; below that, external storage read. For
     * example, API 34 without legacy storage gives the three media permissions; API 28 gives read
     * plus write.
     */
    private fun permissionsList() = buildList {
        val androidVersion = Build.VERSION.SDK_INT
        if (androidVersion >= Build.VERSION_CODES.TIRAMISU) {
            add(android.Manifest.permission.READ_MEDIA_IMAGES)
            add(android.Manifest.permission.READ_MEDIA_VIDEO)
            add(android.Manifest.permission.READ_MEDIA_AUDIO)
        } else {
            add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Write access is added only below API 29, or on 29 and later while legacy storage is in
        // effect. The version check runs first, so isExternalStorageLegacy is never called before
        // Q.
        if (androidVersion >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) return@buildList
        add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
