/*
 * Drives SendSmsActivity under Robolectric with two active SIMs, ids 1 and 2 in slots 0 and 1, and
 * both phone permissions granted in setUp. Each test starts the activity with a Gson-encoded
 * contact list in the FINAL_SMS_LIST extra, answers the READ_PHONE_STATE request (code 104) to get
 * the SIM dialog, picks a SIM, answers the SEND_SMS request (code 105), then waits for the picked
 * subscription's ShadowSmsManager to record a send. Sent and delivery results go back through the
 * recorded PendingIntents. stored polls the contacts DAO on the database thread until the run has
 * been saved.
 */
package com.evnetia.groupsmssender;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.controllers.activities.SendSmsActivity;
import com.evnetia.groupsmssender.room.b.ContactDto;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sending a composed list through a picked SIM, with its permission paths. */
@RunWith(RobolectricTestRunner.class)
public class MessageSendingTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the lifecycle, for example pausing and destroying the activity
     * mid-run.
     */
    private ActivityController<SendSmsActivity> controller;
    private SendSmsActivity activity;

    @Before
    public void setUp() {
        TestSupport.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        // Two subscriptions give the dialog two rows; the tests mostly pick index 1, Beta, whose
        // id 2 selects the SmsManager that must receive the sends.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("Alpha").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("Beta").buildSubscriptionInfo());
    }

    /**
     * Each call replaces controller and activity, so the helpers only ever see the latest
     * activity.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(SendSmsActivity.class, intent).setup();
        activity = controller.get();
        TestSupport.settle();
    }

    private void start(ContactDto... list) {
        // The contacts travel as one JSON array in the FINAL_SMS_LIST string extra.
        start(new Intent(app, SendSmsActivity.class).putExtra("FINAL_SMS_LIST", new Gson().toJson(Arrays.asList(list))));
    }

    /**
     * Only the low 16 bits of the answered request code are compared, with 104 for the phone-state
     * request and 105 for the send request, so a request for the wrong permission fails here.
     */
    private void answer(int code, boolean granted) {
        assertEquals(code, TestSupport.answerPermissions(activity,
                granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED) & 0xffff);
    }

    /**
     * Granting 104 opens the SIM dialog; its list must be measured and laid out before getChildAt
     * returns rows, and a click on a row must close the dialog.
     */
    private RecyclerView pickSim(int index) {
        answer(104, true);
        RecyclerView sims = ShadowDialog.getLatestDialog().findViewById(R.id.simListRecyclerView);
        layout(sims);
        sims.getChildAt(index).performClick();
        TestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return sims;
    }

    private ShadowSmsManager pickSimAndGrant() {
        RecyclerView sims = pickSim(1);
        assertEquals(2, sims.getChildCount());
        // Slot index 1 is shown as "2", so the slot text is one-based.
        assertEquals("2", ((TextView) sims.getChildAt(1).findViewById(R.id.simSlot)).getText().toString());
        assertEquals("Beta", ((TextView) sims.getChildAt(1).findViewById(R.id.carrierName)).getText().toString());
        answer(105, true);
        // Sends must go through the manager for subscription 2, the id of the picked Beta SIM.
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(2));
    }

    /**
     * A fixed 480 by 800 layout makes RecyclerView create its child views; without it getChildAt
     * returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Lays the list out again on each call so the row reflects the adapter's latest updates.
     */
    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.sendingSmsRecyclerView);
        layout(list);
        return list.getChildAt(position);
    }

    private int statusIcon(int position) {
        // getCreatedFromResId gives the drawable's resource id, so icons are compared with
        // R.drawable values.
        return shadowOf(((ImageView) row(position).findViewById(R.id.statusIcon)).getDrawable()).getCreatedFromResId();
    }

    private String sentTime(int position) {
        return ((TextView) row(position).findViewById(R.id.sentTime)).getText().toString();
    }

    private static void send(PendingIntent intent, int resultCode) throws Exception {
        // Fires the PendingIntent with a result code, as the radio reports a part's sent or
        // delivery outcome; null adds no extras.
        intent.send(RuntimeEnvironment.getApplication(), resultCode, null);
    }

    /**
     * The run counts as done once the done button is visible; by then the completion toast has
     * shown and pause and stop are hidden.
     */
    private void awaitDone() {
        TestSupport.await(() -> activity.findViewById(R.id.doneSending).getVisibility() == View.VISIBLE);
        TestSupport.settle();
        assertEquals("Sending Complete", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.pauseResumeSending).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.stopSending).getVisibility());
    }

    /**
     * Polls getAllContacts on the database thread until it holds count rows, keeping the newest
     * result at index 0 and returning it; blockingFirst takes only the first emission of each
     * query.
     */
    private static List<ContactDto> stored(int count) {
        List<List<ContactDto>> rows = new ArrayList<>();
        TestSupport.await(() -> {
            rows.add(0, TestSupport.onDatabaseThread(() ->
                    GroupSmsSender.companion.getDatabase().getContactsDao().getAllContacts().blockingFirst()));
            return rows.get(0).size() == count;
        });
        TestSupport.settle();
        return rows.get(0);
    }

    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    /**
     * Each recipient goes out through the picked SIM, 75 Cyrillic letters in two parts, rows follow
     * the radio's reports for every part, and the run is stored.
     */
    @Test
    public void sendsEachMessageThroughPickedSimAndStoresTheRun() throws Exception {
        // 75 copies of one Cyrillic letter exceed the 70 characters a single UCS-2 message holds,
        // so the text is split into two parts.
        String longText = repeat('\u0434', 75);
        // The first contact has a null icon, stored as an empty string; the second has no name, so
        // its row shows the number.
        start(new ContactDto(0, null, "Ann", "111", "hi", 0, 0L), new ContactDto(0, "", "", "222", longText, 0, 0L));
        ShadowSmsManager sim = pickSimAndGrant();

        TestSupport.await(() -> sim.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams single = sim.getLastSentTextMessageParams();
        assertEquals("111", single.getDestinationAddress());
        assertEquals("hi", single.getText());
        // Before any report the sent time is empty; RESULT_OK on the sent intent sets the sent
        // icon and a time, and the delivery report then switches to the delivered icon.
        assertEquals("", sentTime(0));
        send(single.getSentIntent(), Activity.RESULT_OK);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ic_sent_sms, statusIcon(0));
        assertNotEquals("", sentTime(0));
        send(single.getDeliveryIntent(), Activity.RESULT_OK);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ic_delivered_sms, statusIcon(0));
        assertEquals("Ann", ((TextView) row(0).findViewById(R.id.contactName)).getText().toString());

        TestSupport.await(() -> sim.getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams multi = sim.getLastSentMultipartTextMessageParams();
        assertEquals("222", multi.getDestinationAddress());
        assertEquals(longText, String.join("", multi.getParts()));
        assertEquals(2, multi.getSentIntents().size());
        send(multi.getSentIntents().get(0), Activity.RESULT_OK);
        // One part fails with RESULT_ERROR_NO_SERVICE while the other succeeds, and the row still
        // ends with the failed icon.
        send(multi.getSentIntents().get(1), SmsManager.RESULT_ERROR_NO_SERVICE);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.ic_failed_sms, statusIcon(1));
        assertEquals("222", ((TextView) row(1).findViewById(R.id.contactName)).getText().toString());
        // Nothing went out through the default SmsManager, only through the picked subscription's.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        awaitDone();
        // Both rows are stored, each with its recipient's final status icon.
        List<ContactDto> rows = stored(2);
        assertEquals("111", rows.get(0).getNumber());
        assertEquals("", rows.get(0).getIcon());
        assertEquals(R.drawable.ic_delivered_sms, rows.get(0).getStatusIcon());
        assertEquals(longText, rows.get(1).getMessage());
        assertEquals(R.drawable.ic_failed_sms, rows.get(1).getStatusIcon());

        // The done button finishes the activity.
        activity.findViewById(R.id.doneSending).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Leaving while it sends: the run goes on and is stored, and reports no longer reach the screen. */
    @Test
    public void leavingWhileSendingFinishesTheRun() throws Exception {
        start(new ContactDto(0, "", "Ann", "111", "hi", 0, 0L), new ContactDto(0, "", "Bob", "222", "hi", 0, 0L));
        ShadowSmsManager sim = pickSimAndGrant();
        TestSupport.await(() -> sim.getLastSentTextMessageParams() != null);
        // The activity is torn down while the first message is out; afterwards no receiver for the
        // SENT_RECEIVER action remains, yet the second recipient is still stored.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("SENT_RECEIVER")));
        assertEquals("222", stored(2).get(1).getNumber());
    }

    /** Pause and Stop each ask first; Stop ends a paused run, which is shown complete and stores what went out. */
    @Test
    public void pauseAndStopAskFirst() throws Exception {
        start(new ContactDto(0, "", "Ann", "111", "hi", 0, 0L), new ContactDto(0, "", "Bob", "222", "hi", 0, 0L));
        ShadowSmsManager sim = pickSimAndGrant();
        TestSupport.await(() -> sim.getLastSentTextMessageParams() != null);

        // Pause asks for confirmation; the positive button pauses the run, and four seconds of
        // looper time pass with it paused.
        activity.findViewById(R.id.pauseResumeSending).performClick();
        AlertDialog pause = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you really want to pause sending SMS?", shadowOf(pause).getMessage().toString());
        pause.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));

        activity.findViewById(R.id.stopSending).performClick();
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you really want to stop sending SMS?", shadowOf(stop).getMessage().toString());
        // The negative button on the stop dialog keeps the run paused; after a real 3.5 s sleep
        // for work on other threads, the run is still not done and 111 is still the last address
        // sent.
        stop.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Thread.sleep(3500);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.doneSending).getVisibility());
        assertEquals("111", sim.getLastSentTextMessageParams().getDestinationAddress());

        // Confirming stop ends the paused run: it is shown complete, the second message never went
        // out, and only the one sent row is stored.
        activity.findViewById(R.id.stopSending).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDone();
        assertEquals("111", sim.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("111", stored(1).get(0).getNumber());
    }

    /**
     * Without the extra: "No data"; a denied permission asks again or, denied for good, offers
     * settings or cancel; an interrupted request does nothing, and no active SIM gives an empty list.
     */
    @Test
    public void noDataAndDeniedPermissions() {
        // Without the extra the activity shows "No data" and an empty list.
        start(new Intent(app, SendSmsActivity.class));
        assertEquals("No data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.sendingSmsRecyclerView)).getAdapter().getItemCount());

        // With a rationale flagged, a denied phone-state request is asked again rather than
        // showing the settings dialog, so pickSim can still grant it.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        answer(104, false);
        pickSim(0);
        // Denying the send permission shows the dialog whose settings button closes it and opens
        // the app's details settings.
        answer(105, false);
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_requires_to_send_sms),
                ((TextView) denied.findViewById(R.id.details)).getText().toString());
        denied.findViewById(R.id.changeInSettings).performClick();
        assertFalse(denied.isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Without a rationale, a denied phone-state request goes straight to a new dialog; its
        // cancel button closes it and finishes the activity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        start(new Intent(app, SendSmsActivity.class));
        answer(104, false);
        assertNotSame(denied, ShadowDialog.getLatestDialog());
        denied = ShadowDialog.getLatestDialog();
        denied.findViewById(R.id.cancelPermissionDialog).performClick();
        TestSupport.settle();
        assertFalse(denied.isShowing());
        assertTrue(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        start(new Intent(app, SendSmsActivity.class));
        // Ending the request with no result shows no new dialog, so the latest one is still the
        // earlier instance.
        TestSupport.cancelPermissions(activity);
        assertSame(denied, ShadowDialog.getLatestDialog());
        // A null active-subscription list still yields a SIM dialog, with no rows.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(null);
        start(new Intent(app, SendSmsActivity.class));
        answer(104, true);
        assertEquals(0, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.simListRecyclerView)).getAdapter().getItemCount());
    }
}
