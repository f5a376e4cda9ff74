/*
 * Takes the user from an activity to the system's detail page for this app, built from the
 * activity's package name as a package URI.
 */
package com.evnetia.groupsmssender.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class AppSettingsOpener {

    // Opens this app's page in the system settings, where its permissions can be granted.
    fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        activity.startActivity(intent)
    }
}
