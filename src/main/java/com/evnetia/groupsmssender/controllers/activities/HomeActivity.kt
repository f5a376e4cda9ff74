/*
 * Hosts the app's main screen: a navigation drawer that swaps fragments into one container, a
 * two-press back-to-exit rule, and a billing client connection. onCreate sets up the drawer,
 * starts billing, shows the compose screen and then installs the drawer item listener. Billing
 * runs asynchronously: once setup reports OK, product id lists are built from resources and two
 * detail queries are sent, one for in-app products and one for subscriptions, whose responses are
 * only logged. onBackPressed checks an ordered set of cases, and only when none applies does it
 * fall through to the timed exit confirmation, which shares exitPending with a delayed reset.
 */
package com.evnetia.groupsmssender.controllers.activities

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.evnetia.groupsmssender.R
import com.evnetia.groupsmssender.controllers.fragments.AboutUsFragment
import com.evnetia.groupsmssender.controllers.fragments.ComposeFragment
import com.evnetia.groupsmssender.controllers.fragments.ContactsFragment
import com.evnetia.groupsmssender.controllers.fragments.DraftsFragment
import com.evnetia.groupsmssender.controllers.fragments.GroupsFragment
import com.evnetia.groupsmssender.controllers.fragments.HistoryFragment
import com.evnetia.groupsmssender.controllers.fragments.PurchaseFragment
import com.evnetia.groupsmssender.controllers.fragments.SchedulersFragment
import com.evnetia.groupsmssender.controllers.fragments.SettingsFragment
import com.evnetia.groupsmssender.controllers.fragments.TemplatesFragment

/**
 * Responsible for billing connection, drawer navigation, and back-press behaviour.
 */
class HomeActivity : BaseActivity() {

    // Set after the first back press; a second press within the delay exits
    private var exitPending = false
    /**
     * Used both as the Snackbar duration and as the reset delay, so the message disappears at
     * about the time a second press stops counting as an exit.
     */
    private val exitDelayMillis = 2000

    /**
     * Incremented on each service disconnect and not reset after a successful setup, so a
     * reconnect happens only after the first and second disconnects.
     */
    private var retryCount = 0

    /**
     * Assigned in startBillingConnection; each reconnect builds a new client that replaces the
     * previous one.
     */
    private lateinit var billingClient: BillingClient

    /**
     * Built only after setup reports OK; querySkuDetails reads both params, so calling it before
     * buildSkuDetailsParams would throw on the uninitialized lateinit.
     */
    private lateinit var skuDetailsParamsInapp: SkuDetailsParams

    private lateinit var skuDetailsParamsSubs: SkuDetailsParams

    /**
     * Both id lists are cleared and refilled on every successful setup, so a repeated setup does
     * not add duplicate ids.
     */
    private val inAppSkus = mutableListOf<String>()

    private val subsSkus = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setupDrawer()
        startBillingConnection()
        showHomeFragment()
        setupNavigationListener()
    }

    /**
     * The first press arms the exit and the second calls the default back handling. Example: a
     * press at 0 s arms, a press at 1.5 s exits, and a press at 2.5 s only arms again.
     */
    private fun handleBackPress() {
        if (exitPending) {
            super.onBackPressed()
            return
        }
        exitPending = true

        Snackbar.make(
            findViewById<FrameLayout>(R.id.fragmentContainer),
            "Press back again to Exit",
            exitDelayMillis
        ).show()

        // Posts to the looper of the calling thread, here the main thread, so the reset does not
        // race with later back presses.
        Handler().postDelayed({ exitPending = false }, exitDelayMillis.toLong())
    }

    private fun setupDrawer() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState()
    }

    private fun showHomeFragment() {
        replaceFragment(ComposeFragment())
        // Index 0 is the first header view inflated into the NavigationView; it must contain the
        // version TextView or this call fails.
        findViewById<NavigationView>(R.id.navigationView)
            .getHeaderView(0)
            .findViewById<TextView>(R.id.version).text = "v.1.0.0.3"
    }

    private fun setupNavigationListener() {
        findViewById<NavigationView>(R.id.navigationView)
            .setNavigationItemSelectedListener(navigationListener)
    }

    private fun startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchaseListener)
            .build()
        billingClient.startConnection(billingCallback)
    }

    private fun buildSkuDetailsParams() {
        inAppSkus.clear()
        subsSkus.clear()

        // Subscription ids come from a string array resource, while the in-app list always holds
        // the single lifetime id.
        resources.getStringArray(R.array.subscription).forEach { plan ->
            subsSkus.add(plan)
        }
        inAppSkus.add(resources.getString(R.string.sms_sender_lifetime))

        skuDetailsParamsInapp = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.INAPP)
            .setSkusList(inAppSkus)
            .build()

        skuDetailsParamsSubs = SkuDetailsParams.newBuilder()
            .setType(BillingClient.SkuType.SUBS)
            .setSkusList(subsSkus)
            .build()
    }

    private fun querySkuDetails() {
        billingClient.querySkuDetailsAsync(skuDetailsParamsInapp, InAppSkuDetailsLogger)
        billingClient.querySkuDetailsAsync(skuDetailsParamsSubs, SubsSkuDetailsLogger)
    }

    override fun onBackPressed() {
        val current = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)

        // The first matching case wins: a fully open drawer is closed before anything else, and
        // the exit confirmation is reached only on the compose screen with no back stack.
        when {
            drawer.isDrawerOpen(GravityCompat.START) -> {
                drawer.closeDrawer(GravityCompat.START)
            }

            fragmentIsContactSelectable(current) -> {
                // ContactsFragment.setMultiple is called on the class rather than on the instance,
                // so the multi-select flag is shared and must be cleared before leaving selection
                // mode.
                if (findViewById<Toolbar>(R.id.toolbar).navigationIcon == null) {
                    (current as ContactsFragment).openSendSmsScreen()
                } else {
                    ContactsFragment.setMultiple(false)
                    (current as ContactsFragment).exitSelectionMode()
                }
            }

            supportFragmentManager.backStackEntryCount > 0 -> {
                supportFragmentManager.popBackStack()
            }

            // isDrawerVisible is also true while the drawer is partly slid open, so this opens the
            // drawer only when it is fully hidden. On any other screen, back opens the drawer
            // instead of exiting.
            current !is ComposeFragment && !drawer.isDrawerVisible(GravityCompat.START) -> {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
            }

            else -> handleBackPress()
        }
    }

    private fun fragmentIsContactSelectable(current: Fragment?): Boolean {
        return current is ContactsFragment && ContactsFragment.isMultiple()
    }

    /**
     * Every selection creates a new fragment instance, even for the screen already shown. Unknown
     * ids still close the drawer, and returning true marks the item as selected.
     */
    private val navigationListener = NavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.sendSms       -> replaceFragment(ComposeFragment())
            R.id.phoneBook     -> replaceFragment(ContactsFragment())
            R.id.contactsGroup -> replaceFragment(GroupsFragment())
            R.id.messageTemplates -> replaceFragment(TemplatesFragment())
            R.id.sentHistory   -> replaceFragment(HistoryFragment())
            R.id.drafts        -> replaceFragment(DraftsFragment())
            R.id.smsScheduler  -> replaceFragment(SchedulersFragment())
            R.id.settings      -> replaceFragment(SettingsFragment())
            R.id.purchaseInApp -> replaceFragment(PurchaseFragment())
            R.id.aboutUs       -> replaceFragment(AboutUsFragment())
        }
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        true
    }

    private val billingCallback = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            retryCount++
            if (retryCount < 3) {
                startBillingConnection()
            }
        }

        // Any response other than OK does nothing here, so no ids are built and no query is sent.
        override fun onBillingSetupFinished(responseCode: Int) {
            if (responseCode == BillingClient.BillingResponse.OK) {
                buildSkuDetailsParams()
                querySkuDetails()
            }
        }
    }

    /**
     * Passed to every client that startBillingConnection builds.
     */
    private val purchaseListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(
            responseCode: Int,
            purchases: MutableList<Purchase>?
        ) {
        }
    }

    /**
     * Logs only the response code at error level and never reads the details list.
     */
    private object InAppSkuDetailsLogger : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(
            responseCode: Int,
            skuDetailsList: MutableList<SkuDetails>?
        ) {
            Log.e("onSkuDetailsResponse", responseCode.toString())
        }
    }

    /**
     * Uses the same tag as the in-app logger, so the log alone does not show which query a code
     * belongs to.
     */
    private object SubsSkuDetailsLogger : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(
            responseCode: Int,
            skuDetailsList: MutableList<SkuDetails>?
        ) {
            Log.e("onSkuDetailsResponse", responseCode.toString())
        }
    }
}
