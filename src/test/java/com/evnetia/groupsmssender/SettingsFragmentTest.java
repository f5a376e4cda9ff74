/*
 * Checks the settings screen of HomeActivity, where a default SIM is picked from the active
 * subscriptions and saved. Robolectric's SubscriptionManager shadow supplies the SIMs, and its
 * package and application shadows decide whether READ_PHONE_STATE is granted and whether a
 * rationale is due. answer replies to the request the screen makes through TestSupport and lets
 * the app's work settle. text reads a TextView from a row view, a dialog or an activity, so one
 * helper serves all three.
 */
package com.evnetia.groupsmssender;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.controllers.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import static android.Manifest.permission.READ_PHONE_STATE;
import static com.evnetia.groupsmssender.TemplatesFragmentTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The default SIM shown, changed and saved. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only id, slot and carrier are set. The slot is zero-based, and the screen shows it plus one.
     */
    private static SubscriptionInfo sim(int id, int slot, String carrier) {
        return SubscriptionInfoBuilder.newBuilder().setId(id).setSimSlotIndex(slot).setCarrierName(carrier).buildSubscriptionInfo();
    }

    private static void answer(Activity a, int result) {
        TestSupport.answerPermissions(a, result);
        TestSupport.settle();
    }

    private static String text(Object v, int id) {
        // A View is searched directly, and a Dialog or Activity is searched from its window's
        // decor view. Anything else fails the cast to Activity.
        View root = v instanceof View ? (View) v : v instanceof Dialog ? ((Dialog) v).getWindow().getDecorView()
                : ((Activity) v).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void changeListsSimsAndSaveKeepsPick() {
        // The permission is granted before the screen starts, yet the tap below is answered
        // through answer, which needs a pending request, so the screen must still make one.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(sim(7, 0, "Alpha"), sim(9, 1, "Beta"));
        HomeActivity a = TestSupport.startHomeAt(R.id.settings);
        // Before any pick, the slot reads "?".
        assertEquals("?", text(a, R.id.simSlot));
        a.findViewById(R.id.changeDefaultSim).performClick();
        answer(a, PackageManager.PERMISSION_GRANTED);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.simListRecyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        // "Alpha" is in slot 0 and shows as "1"; "Beta" in slot 1 later shows as "2".
        assertEquals("1", text(row(rv, 0), R.id.simSlot));
        assertEquals("Beta", text(row(rv, 1), R.id.carrierName));
        row(rv, 1).performClick();
        // Tapping a row closes the dialog and copies its slot and carrier to the screen.
        assertFalse(d.isShowing());
        assertEquals("2", text(a, R.id.simSlot));
        assertEquals("Beta", text(a, R.id.simCarrier));
        a.findViewById(R.id.saveSetting).performClick();
        // A second HomeActivity reads the choice back, which proves saveSetting stored it and the
        // first screen did not merely keep it.
        HomeActivity b = TestSupport.startHomeAt(R.id.settings);
        assertEquals("2", text(b, R.id.simSlot));
        assertEquals("Beta", text(b, R.id.simCarrier));
    }

    @Test
    public void deniedAsksAgainThenForGoodShowsDialog() {
        HomeActivity a = TestSupport.startHomeAt(R.id.settings);
        a.findViewById(R.id.changeDefaultSim).performClick();
        // The rationale flag is set after the request is made and before it is answered. A denial
        // with rationale true must ask again, giving a new request object, and show no dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        answer(a, PackageManager.PERMISSION_DENIED);
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        // With rationale false, a further denial counts as final and must open the dialog whose
        // details read permission_requires_to_get_sim.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        answer(a, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.permission_requires_to_get_sim), text(ShadowDialog.getLatestDialog(), R.id.details));
    }
}
