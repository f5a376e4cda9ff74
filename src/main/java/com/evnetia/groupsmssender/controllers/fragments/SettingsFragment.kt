/*
 * Lets the user choose which active SIM subscription to use, and stores that choice as JSON in
 * prefs. When the view is created, the saved JSON is restored into simDetails and the two labels,
 * and then the buttons are wired up. Tapping the change row asks for READ_PHONE_STATE with request
 * code 104. The result handler then shows a dialog of active subscriptions, asks again, or shows a
 * dialog that leads to the app settings. Picking a slot only updates simDetails and the labels;
 * nothing is written to prefs until the save button is pressed.
 */
package com.evnetia.groupsmssender.controllers.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.SubscriptionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evnetia.groupsmssender.R
import com.evnetia.groupsmssender.model.DefaultSim
import com.evnetia.groupsmssender.controllers.adapters.SimSlotAdapter
import com.evnetia.groupsmssender.utils.AppSettingsOpener

class SettingsFragment :
    BaseFragment() {


    /**
     * Set only by applySimDetailsJson, so persistSimDetails depends on a restore or a pick having
     * already run.
     */
    private lateinit var simDetails: DefaultSim
    private val phonePermissions: Array<out String> = arrayOf(Manifest.permission.READ_PHONE_STATE)
    /**
     * Rebuilt by loadActiveSims each time the picker opens; the indexes the adapter passes back
     * point into this list.
     */
    private val subscriptionList: MutableList<DefaultSim> = mutableListOf()
    private fun restoreSavedSim() {
        val simDetailsJson = prefs.simDetails
        applySimDetailsJson(simDetailsJson)
    }

    private fun setupClickListeners() {
        view!!.findViewById<LinearLayout>(R.id.changeDefaultSim)
            .setOnClickListener {
                // The code 104 must match the one checked in onRequestPermissionsResult, or the
                // result is ignored.
                requestPermissions(phonePermissions, 104)
            }
        view!!.findViewById<Button>(R.id.saveSetting).setOnClickListener {
            saveSimSettings()
        }
    }

    private fun showSimPicker() {
        loadActiveSims()
        val dialog: Dialog = createDialog(R.layout.dialog_sim_lists)
        dialog.show()
        val onSimSlotClickListener: SimSlotAdapter.OnSimSlotClickListener =
            object : SimSlotAdapter.OnSimSlotClickListener {
                override fun onSlotClick(index: Int) {
                    // The chosen entry is serialized and then passed through applySimDetailsJson,
                    // so the same routine that restores saved settings also refreshes the labels.
                    simDetails = subscriptionList[index]
                    val simDetailsJson = Gson().toJson(simDetails)
                    applySimDetailsJson(simDetailsJson)
                    dialog.dismiss()
                }
            }
        dialog.findViewById<RecyclerView>(R.id.simListRecyclerView).layoutManager =
            LinearLayoutManager(
                baseActivity,
                RecyclerView.VERTICAL,
                false
            )
        dialog.findViewById<RecyclerView>(R.id.simListRecyclerView).addItemDecoration(
            DividerItemDecoration(baseActivity, RecyclerView.VERTICAL)
        )
        dialog.findViewById<RecyclerView>(R.id.simListRecyclerView).adapter =
            SimSlotAdapter(baseActivity, subscriptionList, onSimSlotClickListener)
    }

    @SuppressLint("MissingPermission")
    private fun loadActiveSims() {
        // Cleared first so that opening the picker again does not duplicate entries.
        subscriptionList.clear()
        val subscriptionManager =
            baseActivity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        // orEmpty turns a null subscription list into an empty picker. The slot index is
        // zero-based and shown plus one, so slot index 0 appears as "1".
        for (subscriptionInfo in subscriptionManager.activeSubscriptionInfoList.orEmpty()) subscriptionList.add(
            DefaultSim(
                subscriptionInfo.subscriptionId,
                (subscriptionInfo.simSlotIndex + 1).toString(),
                subscriptionInfo.carrierName.toString()
            )
        )
    }

    private fun showPermissionDeniedDialog() {
        val dialog: Dialog = createDialog(R.layout.dialog_permision_never_ask)
        dialog.findViewById<TextView>(R.id.details).text =
            requireContext().getString(
                R.string.permission_requires_to_get_sim
            )
        dialog.findViewById<Button>(R.id.cancelPermissionDialog)
            .setOnClickListener {
                dialog.dismiss()
                // Cancel returns to ComposeFragment and checks the sendSms drawer item, so the
                // menu highlight matches the screen being shown.
                baseActivity.replaceFragment(ComposeFragment())
                val navigationView = baseActivity.findViewById<NavigationView>(
                    R.id.navigationView
                )
                val menuItem = navigationView.menu.findItem(R.id.sendSms)
                menuItem.isChecked = true
            }
        dialog.findViewById<Button>(R.id.changeInSettings)
            .setOnClickListener {
                dialog.dismiss()
                AppSettingsOpener().openAppSettings(baseActivity)
            }
        dialog.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 0: all granted, 1: denied but may ask again, 2: denied permanently, -1: the request was
        // interrupted (empty results), which does nothing
        var currentState = if (grantResults.isEmpty()) -1 else 0

        if (requestCode == 104) {
            // Stops at the first permission that is not granted. If the rationale call returns
            // true the user can still be asked (state 1); if it returns false, further requests
            // are treated as permanently denied (state 2). With empty results the state stays -1,
            // which matches no branch below.
            for (indexRequestedPermission in 0..permissions.lastIndex) {
                if (grantResults[indexRequestedPermission] != PackageManager.PERMISSION_GRANTED) {
                    currentState =
                        if (shouldShowRequestPermissionRationale(permissions[indexRequestedPermission])) 1 else 2
                    break
                }
            }
            when (currentState) {
                0 -> showSimPicker()
                // State 1 requests again right away, so the prompt keeps coming back until the
                // user grants it or it reaches state 2.
                1 -> requestPermissions(
                    phonePermissions,
                    104
                )
                2 -> showPermissionDeniedDialog()

            }
        }
    }

    private fun saveSimSettings() {
        persistSimDetails()
    }

    /**
     * Serializes whatever simDetails holds at that moment, which is the restored SIM or the one
     * most recently picked.
     */
    private fun persistSimDetails() {

        val simDetailsJson = Gson().toJson(simDetails)
        prefs.saveSimDetails(simDetailsJson)
    }

    /**
     * Deserializes the JSON into a DefaultSim and copies its slot and carrier into the labels.
     * view!! needs the fragment view to exist, so this runs only from onViewCreated and the picker
     * callback.
     */
    private fun applySimDetailsJson(simDetailsJson: String) {
        val type = object : TypeToken<DefaultSim>() {}.type
        simDetails = Gson().fromJson(simDetailsJson, type)
        view!!.findViewById<TextView>(
            R.id.simSlot
        ).text = simDetails.simSlot
        view!!.findViewById<TextView>(R.id.simCarrier).text =
            simDetails.carrierName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The restore runs before the listeners are set, so the labels show the saved SIM before
        // any tap can replace it.
        restoreSavedSim()
        setupClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
