/*
 * Gives every fragment the hosting activity, preferences, database and API client, all set in
 * onCreate, plus shared helpers for dialogs, toasts, snackbars and the toolbar and drawer. The
 * lateinit fields must not be read before onCreate runs. hideNavigationIcon saves the toolbar icon
 * in a private field that showNavigationIcon puts back, so a show call needs an earlier hide on
 * the same instance.
 */
package com.evnetia.groupsmssender.controllers.fragments

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.evnetia.groupsmssender.GroupSmsSender
import com.evnetia.groupsmssender.R
import com.evnetia.groupsmssender.api.Api
import com.evnetia.groupsmssender.api.ApiClient
import com.evnetia.groupsmssender.controllers.activities.BaseActivity
import com.evnetia.groupsmssender.room.AppDatabase
import com.evnetia.groupsmssender.utils.AppPreferences

abstract class BaseFragment : Fragment() {

    lateinit var baseActivity: BaseActivity
    lateinit var prefs: AppPreferences
    lateinit var database: AppDatabase
    lateinit var repository: Api
    private lateinit var navigationDrawable: Drawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws a ClassCastException unless the host activity is a BaseActivity.
        baseActivity = activity as BaseActivity
        prefs = AppPreferences(baseActivity)
        database = GroupSmsSender.companion.getDatabase()
        repository = ApiClient().createApi()
    }

    // Remembers and removes the toolbar's navigation icon, then locks the drawer closed
    fun hideNavigationIcon() {
        val toolbar = baseActivity.findViewById<Toolbar>(R.id.toolbar)
        // The `!!` throws if the toolbar has no navigation icon. The saved drawable is what
        // showNavigationIcon restores.
        navigationDrawable = toolbar.navigationIcon!!
        toolbar.navigationIcon = null

        baseActivity.findViewById<DrawerLayout>(R.id.drawerLayout)
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    // Restores the remembered navigation icon and unlocks the drawer
    fun showNavigationIcon() {
        val toolbar = baseActivity.findViewById<Toolbar>(R.id.toolbar)
        // If hideNavigationIcon never ran on this instance, reading the lateinit field throws
        // UninitializedPropertyAccessException.
        toolbar.navigationIcon = navigationDrawable

        baseActivity.findViewById<DrawerLayout>(R.id.drawerLayout)
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    fun createDialog(resId: Int): Dialog {
        // The dialog is returned unshown, so the caller must call show() on it.
        val dialog = Dialog(baseActivity, R.style.FullDialog)
        dialog.setContentView(resId)
        return dialog
    }

    fun showToast(message: String) = Toast.makeText(baseActivity, message, Toast.LENGTH_LONG).show()

    fun createBottomSheetDialog(resId: Int): Dialog {
        // Uses the same FullDialog style as createDialog, but the dialog slides up as a bottom
        // sheet.
        val dialog = BottomSheetDialog(baseActivity, R.style.FullDialog)
        dialog.setContentView(resId)
        return dialog
    }

    fun showSnackbar(message: String) {
        // Throws if view is null.
        Snackbar.make(view!!, message, Snackbar.LENGTH_LONG).show()
    }

    // The Java fragments override these with their own view caches
    open fun findViewCached(viewId: Int): View? = view?.findViewById(viewId)

    /**
     * Does nothing by default, so fragments without a view cache need no override.
     */
    open fun clearViewCache() {
    }
}
