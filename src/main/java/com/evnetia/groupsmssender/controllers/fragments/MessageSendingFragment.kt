/*
 * Sends a batch of SMS taken from the hosting SendSmsActivity one at a time, and shows each
 * message's sent, delivered or failed state in a list as the system reports it. Setup runs as a
 * chain. On Android 5.1 and later, the phone-state permission leads to a SIM chooser whose pick
 * sets the SmsManager; then the receivers are registered and the send permission is asked, and
 * granting it starts the run. On older versions the chooser is skipped. The run works on an io
 * thread: it appends each message to the shared messages list and tags its PendingIntents with the
 * message's index, which the broadcast receivers use to update that row. Pause and stop dialogs on
 * the UI thread steer the run through volatile flags, and when it ends the finished buttons are
 * shown and the list is written to the database.
 */
package com.evnetia.groupsmssender.controllers.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnetia.groupsmssender.R
import com.evnetia.groupsmssender.controllers.activities.SendSmsActivity
import com.evnetia.groupsmssender.controllers.adapters.SendingSmsAdapter
import com.evnetia.groupsmssender.controllers.adapters.SimSlotAdapter
import com.evnetia.groupsmssender.room.b.ContactDto
import com.evnetia.groupsmssender.model.DefaultSim
import com.evnetia.groupsmssender.utils.AppSettingsOpener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class MessageSendingFragment : BaseFragment() {

    /**
     * Rows shown by the list. The sending loop appends one entry per message in smsList order, so
     * an entry's index equals the message's index in smsList, which is the position the receivers
     * get back.
     */
    private val messages = mutableListOf<ContactDto>()
    private val simCards = mutableListOf<DefaultSim>()
    /**
     * Stays the default manager until a SIM pick in showSimChooser replaces it with that
     * subscription's manager; on versions before 5.1 the default is kept.
     */
    private var smsManager: SmsManager = SmsManager.getDefault()
    /**
     * Set while a pause or stop dialog is showing and cleared when it is dismissed; the loop waits
     * while it is set, so no message goes out while the user is deciding.
     */
    @Volatile private var pauseRequested = false
    /**
     * Set by the pause dialog's buttons; the loop waits while it is true unless stopped is also
     * true.
     */
    @Volatile private var paused = false
    /**
     * Once the Stop button sets it, the loop leaves at its next message and the run then completes
     * as if it had finished.
     */
    @Volatile private var stopped = false
    /**
     * Guards onDestroyView, since unregistering a receiver that was never registered throws.
     */
    private var receiversRegistered = false
    private val phoneStatePermissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
    private val smsPermissions = arrayOf(Manifest.permission.SEND_SMS)

    /**
     * Handles the report for each SMS or SMS part. RESULT_OK and the listed failure codes update
     * the row; any other code leaves it as it was. The extra defaults to -1, which recordSmsStatus
     * and markFailed ignore.
     */
    private val sentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val position = intent.getIntExtra("SMS_POSITION", -1)
            when (resultCode) {
                Activity.RESULT_OK -> recordSmsStatus(position, R.drawable.ic_sent_sms)
                SmsManager.RESULT_ERROR_GENERIC_FAILURE,
                SmsManager.RESULT_ERROR_RADIO_OFF,
                SmsManager.RESULT_ERROR_NULL_PDU,
                SmsManager.RESULT_ERROR_NO_SERVICE,
                SmsManager.RESULT_ERROR_LIMIT_EXCEEDED -> markFailed(position)
            }
            refreshSendingList()
        }
    }

    /**
     * Handles delivery reports; RESULT_OK overwrites the time set when the message was sent with
     * the delivery time.
     */
    private val deliveredReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val position = intent.getIntExtra("SMS_POSITION", -1)
            when (resultCode) {
                Activity.RESULT_OK -> recordSmsStatus(position, R.drawable.ic_delivered_sms)
                Activity.RESULT_CANCELED -> markFailed(position)
            }
            refreshSendingList()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_message_sending, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSendingList()
        setupButtons()

        // Before 5.1 there is no per-subscription SmsManager, so the SIM choice and its
        // phone-state permission are skipped and setup goes straight to the receivers and the send
        // permission.
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 -> {
                registerReceivers()
            }
            else -> requestPhoneState()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 0 - all permissions granted
        // 1 - permission denied, it can be requested again
        // 2 - permission denied and never to be asked again
        when (requestCode) {
            // Phone-state request: granting opens the SIM chooser, and a plain denial asks again.
            104 -> {
                when (validatePermissionResult(permissions, grantResults)) {
                    0 -> showSimChooser()
                    1 -> requestPhoneState()
                    2 -> showPermissionDenied()
                }
            }
            // Send request: granting starts the run, and a plain denial asks again.
            105 -> {
                when (validatePermissionResult(permissions, grantResults)) {
                    0 -> sendAllMessages()
                    1 -> requestSendMessage()
                    2 -> showPermissionDenied()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reports that come after the screen has gone have no rows to update.
        if (receiversRegistered) {
            baseActivity.unregisterReceiver(sentReceiver)
            baseActivity.unregisterReceiver(deliveredReceiver)
        }
    }

    /**
     * Returns the status of the first denied permission, 0 if none was denied, and -1 when the
     * arrays are empty: an interrupted request, which the callers ignore.
     */
    private fun validatePermissionResult(permissions: Array<out String>, grantResults: IntArray): Int {
        // Example: one permission that was denied, with shouldShowRequestPermissionRationale true,
        // gives 1; with it false, it gives 2. The loop stops at the first denied permission, since
        // result is then always above 0.
        var result = if (grantResults.isEmpty()) -1 else 0
        for (index in permissions.indices) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                result = if (!shouldShowRequestPermissionRationale(permissions[index])) 2 else 1
                if (result > 0) break
            }
        }
        return result
    }

    private fun refreshSendingList() {
        // This is called from broadcast receivers and the io thread, so the adapter update is
        // posted to the UI thread. It relies on initSendingList having set the adapter; once the
        // screen has gone, the sending goes on with no list to update.
        baseActivity.runOnUiThread { view?.findViewById<RecyclerView>(R.id.sendingSmsRecyclerView)?.adapter?.notifyDataSetChanged() }
    }

    /**
     * Must run before any refresh, since refreshSendingList finds the adapter through this
     * RecyclerView.
     */
    private fun initSendingList() {
        view!!.findViewById<RecyclerView>(R.id.sendingSmsRecyclerView).layoutManager =
                LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)

        view!!.findViewById<RecyclerView>(R.id.sendingSmsRecyclerView).addItemDecoration(
            DividerItemDecoration(
                baseActivity,
                DividerItemDecoration.VERTICAL
            )
        )

        view!!.findViewById<RecyclerView>(R.id.sendingSmsRecyclerView).adapter =
                SendingSmsAdapter(baseActivity, messages)
    }

    private fun setupButtons() {
        view!!.findViewById<Button>(R.id.pauseResumeSending).setOnClickListener { showPauseConfirmation() }
        view!!.findViewById<Button>(R.id.stopSending).setOnClickListener { showStopConfirmation() }
        // Closes the hosting activity.
        view!!.findViewById<Button>(R.id.doneSending).setOnClickListener {
            baseActivity.finish()
        }
    }

    /**
     * Ignores positions outside the list, such as the -1 default of a report without the extra.
     */
    private fun recordSmsStatus(position: Int, @DrawableRes statusIcon: Int) {
        if (position !in messages.indices) return
        messages[position].time = System.currentTimeMillis()
        messages[position].statusIcon = statusIcon
    }

    private fun markFailed(position: Int) {
        if (position !in messages.indices) return
        messages[position].statusIcon = R.drawable.ic_failed_sms
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun showSimChooser() {
        // Fills simCards before the adapter below is built from it.
        loadSimCards()

        val simListDialog = createDialog(R.layout.dialog_sim_lists)
        simListDialog.show()

        // Picking a SIM switches smsManager to that subscription and goes on with the setup chain;
        // a dialog closed without a pick goes no further.
        val slotClickListener = object : SimSlotAdapter.OnSimSlotClickListener {
            override fun onSlotClick(position: Int) {
                smsManager = SmsManager.getSmsManagerForSubscriptionId(simCards[position].subscriptionId)
                registerReceivers()
                simListDialog.dismiss()
            }
        }

        simListDialog.findViewById<RecyclerView>(R.id.simListRecyclerView).layoutManager =
                LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)

        simListDialog.findViewById<RecyclerView>(R.id.simListRecyclerView).addItemDecoration(
            DividerItemDecoration(
                baseActivity,
                DividerItemDecoration.VERTICAL
            )
        )

        simListDialog.findViewById<RecyclerView>(R.id.simListRecyclerView).adapter =
                SimSlotAdapter(baseActivity, simCards, slotClickListener)
    }

    /**
     * The lint check is silenced because this is reached only through showSimChooser, which
     * onRequestPermissionsResult calls only after READ_PHONE_STATE was granted.
     */
    @SuppressLint("MissingPermission")
    private fun loadSimCards() {
        simCards.clear()

        val subscriptionManager =
                baseActivity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        // activeSubscriptionInfoList is null when no SIM is active, which leaves the list empty.
        subscriptionManager.activeSubscriptionInfoList.orEmpty().forEach {
            // The slot index is zero-based, so the SIM in slot 0 is labelled "1".
            simCards.add(
                DefaultSim(
                    it.subscriptionId,
                    (it.simSlotIndex + 1).toString(),
                    it.carrierName.toString()
                )
            )
        }
    }

    private fun showPermissionDenied() {
        val permissionDialog = createDialog(R.layout.dialog_permision_never_ask)
        permissionDialog.findViewById<TextView>(R.id.details).text =
            resources.getString(R.string.permission_requires_to_send_sms)

        permissionDialog.findViewById<Button>(R.id.cancelPermissionDialog).setOnClickListener {
            permissionDialog.dismiss()
            // Cancelling closes this screen, which returns to the compose screen that opened it.
            baseActivity.finish()
        }

        permissionDialog.findViewById<Button>(R.id.changeInSettings).setOnClickListener {
            permissionDialog.dismiss()
            AppSettingsOpener().openAppSettings(baseActivity)
        }

        permissionDialog.show()
    }

    /**
     * Registers the receivers before the send permission is asked, so they are listening before
     * the first message can go out.
     */
    private fun registerReceivers() {
        baseActivity.registerReceiver(sentReceiver, IntentFilter("SENT_RECEIVER"))
        baseActivity.registerReceiver(deliveredReceiver, IntentFilter("DELIVERED_RECEIVER"))
        receiversRegistered = true
        requestSendMessage()
    }

    /**
     * Runs the loop on an io thread. The subscribe block runs on the main thread once the loop
     * ends, whether it reached the last message or broke on a stop.
     */
    private fun sendAllMessages() {
        Observable.fromCallable {
            val smsList = (baseActivity as SendSmsActivity).smsList

            for ((index, smsDto) in smsList.withIndex()) {
                // Wait while a pause or stop confirmation is shown
                while (pauseRequested) {
                }

                // Wait while paused, unless sending was stopped
                while (paused && !stopped) {
                }

                if (stopped) {
                    onSendingAborted()
                    break
                }

                // Added only after the wait and stop checks, so a stopped run never lists a
                // message it did not send.
                messages.add(smsDto)
                refreshSendingList()

                // divideMessage splits by the SMS encoding's own limits. For example, 160 plain
                // letters go as one SMS, while 71 Cyrillic letters take two parts.
                if (smsManager.divideMessage(smsDto.message).size == 1) sendSingleSms(index, smsDto.number, smsDto.message)
                else sendMultipartSms(index, smsDto.number, smsDto.message)

                // Fixed gap after each message, so 20 messages take at least 60 seconds of sleep.
                Thread.sleep(3000L)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                refreshSendingList()
                showToast("Sending Complete")
                // Only after the loop has ended, so the saved list holds every message that was
                // sent.
                showFinishedState()
            }
    }

    private fun onSendingAborted() {

    }

    private fun showFinishedState() {
        // A run that ends after the screen has gone is still saved.
        view?.findViewById<Button>(R.id.pauseResumeSending)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.stopSending)?.visibility = View.GONE
        view?.findViewById<Button>(R.id.doneSending)?.visibility = View.VISIBLE
        persistMessages()
    }

    /**
     * Inserts every listed row with the status it has at that moment; status reports that arrive
     * after the insert stay only in memory.
     */
    private fun persistMessages() {
        Observable.fromCallable {
            database.getContactsDao().insert(messages)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { }
    }

    /**
     * Pause and Cancel both set paused, so choosing Cancel on a later press resumes a paused run;
     * closing the dialog another way leaves paused as it was. In every case the dismiss listener
     * clears pauseRequested and lets the loop move again.
     */
    private fun showPauseConfirmation() {
        pauseRequested = true
        val greenColor = Color.parseColor("#4CAF50")
        val dialog = AlertDialog.Builder(baseActivity).create()
        val clickListener = DialogInterface.OnClickListener { _, which ->
            paused = which == DialogInterface.BUTTON_POSITIVE
        }
        dialog.setOnDismissListener { pauseRequested = false }
        dialog.setMessage("Are you really want to pause sending SMS?")
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Pause", clickListener)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", clickListener)
        dialog.show()

        val pauseButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        pauseButton.setBackgroundColor(Color.TRANSPARENT)
        cancelButton.setBackgroundColor(Color.TRANSPARENT)
        pauseButton.setTextColor(greenColor)
        cancelButton.setTextColor(greenColor)
    }

    /**
     * Stop sets stopped and the loop ends at its next message; Cancel leaves the run going.
     */
    private fun showStopConfirmation() {
        pauseRequested = true
        val greenColor = Color.parseColor("#4CAF50")
        val dialog = AlertDialog.Builder(baseActivity).create()
        val clickListener = DialogInterface.OnClickListener { _, which ->
            stopped = which == DialogInterface.BUTTON_POSITIVE
        }
        dialog.setOnDismissListener { pauseRequested = false }
        dialog.setMessage("Are you really want to stop sending SMS?")
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Stop", clickListener)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", clickListener)
        dialog.show()

        val stopButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        stopButton.setBackgroundColor(Color.TRANSPARENT)
        cancelButton.setBackgroundColor(Color.TRANSPARENT)
        stopButton.setTextColor(greenColor)
        cancelButton.setTextColor(greenColor)
    }

    /**
     * Passes the sent and delivered intents for this position, so both reports update the same
     * row.
     */
    private fun sendSingleSms(position: Int, phoneNumber: String, text: String) {
        smsManager.sendTextMessage(
            phoneNumber, null, text,
            createSentIntent(position), createDeliveredIntent(position)
        )
    }

    private fun sendMultipartSms(position: Int, phoneNumber: String, text: String) {
        // The same split as the size check in sendAllMessages, so the part count here matches the
        // one that chose this method.
        val messageList = smsManager.divideMessage(text)
        val sentIntents = mutableListOf<PendingIntent>()
        val deliveredIntents = mutableListOf<PendingIntent>()

        // Each part gets the sent and delivered intent of the same position, which can fire once
        // per part, so every part reports against one list row.
        for (i in messageList.indices) {
            sentIntents.add(createSentIntent(position))
            deliveredIntents.add(createDeliveredIntent(position))
        }

        smsManager.sendMultipartTextMessage(
            phoneNumber, null, ArrayList(messageList),
            ArrayList(sentIntents), ArrayList(deliveredIntents)
        )
    }

    /**
     * The position is the request code, so each row gets its own PendingIntent. With
     * FLAG_UPDATE_CURRENT, a repeated call for the same position returns the existing one with its
     * extras replaced. Sent and delivered intents stay apart because their actions differ.
     */
    private fun createSentIntent(position: Int): PendingIntent {
        val sendIntent = Intent("SENT_RECEIVER")
        sendIntent.putExtra("SMS_POSITION", position)
        return PendingIntent.getBroadcast(
            baseActivity, position, sendIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun createDeliveredIntent(position: Int): PendingIntent {
        val deliveredIntent = Intent("DELIVERED_RECEIVER")
        deliveredIntent.putExtra("SMS_POSITION", position)
        return PendingIntent.getBroadcast(
            baseActivity, position, deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun requestPhoneState() {
        // 104 and 105 are matched in onRequestPermissionsResult, so changing one code means
        // changing both.
        requestPermissions(phoneStatePermissions, 104)
    }

    private fun requestSendMessage() {
        requestPermissions(smsPermissions, 105)
    }
}
