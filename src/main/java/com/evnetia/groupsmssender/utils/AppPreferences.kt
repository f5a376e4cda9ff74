/*
 * Reads and writes two settings in the private preferences file named AppPreferences: a premium
 * flag and the chosen SIM, stored as DefaultSim JSON. Every instance opens that same file by name,
 * so all instances share the values.
 */
package com.evnetia.groupsmssender.utils

import android.content.Context
import android.telephony.SubscriptionManager
import com.evnetia.groupsmssender.model.DefaultSim
import com.google.gson.Gson

/**
 * The app's settings, kept in its SharedPreferences.
 */
class AppPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)

    // The purchase flag: false unless a purchase has stored it.
    fun isPremium(): Boolean = preferences.getBoolean(KEY_PREMIUM, false)

    /**
     * The saved default SIM as DefaultSim JSON. Before one is saved, a DefaultSim with the
     * defaults of its mask constructor (subscription INVALID_SUBSCRIPTION_ID, slot "?") and no carrier.
     */
    val simDetails: String
        get() = preferences.getString(KEY_SIM_DETAILS, null) ?: Gson().toJson(DefaultSim(SubscriptionManager.INVALID_SUBSCRIPTION_ID, "?", ""))

    fun saveSimDetails(json: String) {
        // apply writes to disk in the background. A read right after already sees the new value
        // from memory.
        preferences.edit().putString(KEY_SIM_DETAILS, json).apply()
    }

    companion object {
        private const val KEY_PREMIUM = "isPremium"
        private const val KEY_SIM_DETAILS = "simDetails"
    }
}
