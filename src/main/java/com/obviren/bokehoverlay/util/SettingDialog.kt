/*
 * Builds one AlertDialog and shows it at once. Its positive button opens the system app details
 * page for this package, addressed by a package: Uri from Uri.fromParts; cancel just closes the
 * dialog.
 */
package com.obviren.bokehoverlay.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.obviren.bokehoverlay.R

/**
 * Tells that storage access is denied and leads to this app's page in the system settings.
 */
object SettingDialog {
    /**
     * Needs a live activity, since both the dialog and the settings intent are started from it.
     */
    fun showSettingDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.permission_storage_title)
            .setMessage(R.string.permission_setting_message)
            .setPositiveButton(R.string.permissions_setting_button) { _, _ ->
                activity.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.packageName, null)
                    )
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
