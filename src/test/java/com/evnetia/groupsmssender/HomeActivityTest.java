/*
 * Exercises HomeActivity under Robolectric; each test starts from TestSupport.install and
 * startHome, and keeps the activity and its DrawerLayout in fields the helpers use. select fires a
 * navigation menu item and settles pending work, current reads the fragment in the container, and
 * frames steps the main looper in 50 ms slices while calling computeScroll so the drawer's slide
 * can finish. The tests cover the header version, the fragment behind each drawer item, back
 * presses on the drawer, a picker and compose, and the product ids sent to the billing client,
 * read through reflection.
 */
package com.evnetia.groupsmssender;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.controllers.fragments.*;
import com.evnetia.groupsmssender.utils.AppPreferences;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** HomeActivity's header, drawer, back handling and billing. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;
    private DrawerLayout drawer;

    @Before
    public void start() {
        // install runs before startHome so the activity is created under TestSupport's setup.
        TestSupport.install();
        home = TestSupport.startHome();
        drawer = home.findViewById(R.id.drawerLayout);
    }

    private Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void select(int id) {
        NavigationView nav = home.findViewById(R.id.navigationView);
        // performIdentifierAction returns true only when the menu holds the id and handled it, so
        // a missing item fails here.
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        TestSupport.settle();
    }

    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the drawer's slide, which the host draws no frames for. */
    private void frames() {
        // Twenty steps of 50 ms give the drawer one second of looper time to finish sliding before
        // isDrawerOpen is checked.
        for (int i = 0; i < 20; i++) {
            idle(50);
            drawer.computeScroll();
        }
    }

    private String text(Fragment f) {
        // Relies on the plain screens having a TextView as the first child of their root view
        // group; any other layout fails the cast.
        return ((TextView) ((android.view.ViewGroup) f.getView()).getChildAt(0)).getText().toString();
    }

    /** The header's version and the screen behind each drawer item, the four plain ones with their text. */
    @Test
    public void drawerShowsEachScreen() {
        NavigationView nav = home.findViewById(R.id.navigationView);
        assertEquals("v.1.0.0.3", ((TextView) nav.getHeaderView(0).findViewById(R.id.version)).getText());
        assertTrue(current() instanceof ComposeFragment);
        // ids and screens are parallel: entry i of one goes with entry i of the other, so
        // reordering one needs the same change in the other.
        int[] ids = {R.id.phoneBook, R.id.contactsGroup, R.id.messageTemplates, R.id.sentHistory, R.id.drafts,
                R.id.smsScheduler, R.id.settings, R.id.purchaseInApp, R.id.aboutUs, R.id.sendSms};
        List<Class<?>> screens = Arrays.asList(ContactsFragment.class, GroupsFragment.class, TemplatesFragment.class,
                HistoryFragment.class, DraftsFragment.class, SchedulersFragment.class, SettingsFragment.class,
                PurchaseFragment.class, AboutUsFragment.class, ComposeFragment.class);
        for (int i = 0; i < ids.length; i++) {
            drawer.openDrawer(GravityCompat.START);
            select(ids[i]);
            assertEquals(screens.get(i), current().getClass());
            assertTrue(current().isResumed() && current().getView().isShown());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // Only drafts, schedulers, purchase and about (indices 4, 5, 7 and 8) have a fixed
            // text to compare; 0 skips the text check.
            int text = i == 4 ? R.string.drafts_empty : i == 5 ? R.string.schedulers_empty
                    : i == 7 ? R.string.purchase_info : i == 8 ? R.string.about_us_info : 0;
            if (text != 0) {
                assertEquals(home.getString(text), text(current()));
            }
        }
    }

    /** Back closes the drawer, pops a picker, and leaves compose on a second press within 2 s. */
    @Test
    public void backPresses() {
        // The drawer starts closed; frames lets the opening slide finish before the check.
        drawer.openDrawer(GravityCompat.START);
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        frames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // Opens the attachment dialog and chooses the template item, which replaces compose with
        // the templates picker.
        home.findViewById(R.id.messageAttachment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.insertTemplate).performClick();
        TestSupport.settle();
        assertTrue(current() instanceof TemplatesFragment);
        // Back on the picker pops it and returns to compose without opening the drawer.
        home.onBackPressed();
        TestSupport.settle();
        assertTrue(current() instanceof ComposeFragment);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The first back on compose shows the exit prompt; idling 100 ms lets it appear before the
        // view tree is searched for its text.
        home.onBackPressed();
        idle(100);
        ArrayList<View> shown = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(shown, "Press back again to Exit", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        // After 2000 ms the window for a second press has passed, so the next back only shows the
        // prompt again and the press after it finishes the activity.
        idle(2000);
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Back on a screen other than compose opens the drawer instead of leaving. */
    @Test
    public void backOpensDrawerElsewhere() {
        // On drafts, back opens the drawer instead of finishing.
        select(R.id.drafts);
        home.onBackPressed();
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
    }

    /** The billing stand-in connects and the product ids are queried, with nothing bought. */
    @Test
    public void billingQueriesProductIds() throws Exception {
        // billingClient is private, so reflection reads it; the queries are checked in order: the
        // lifetime product id as INAPP first, then the subscription array as SUBS.
        Field f = HomeActivity.class.getDeclaredField("billingClient");
        f.setAccessible(true);
        List<SkuDetailsParams> q = ((BillingClient) f.get(home)).getQueriedParams();
        assertEquals(2, q.size());
        assertEquals(BillingClient.SkuType.INAPP, q.get(0).getSkuType());
        assertEquals(Collections.singletonList(home.getString(R.string.sms_sender_lifetime)), q.get(0).getSkusList());
        assertEquals(BillingClient.SkuType.SUBS, q.get(1).getSkuType());
        assertEquals(Arrays.asList(home.getResources().getStringArray(R.array.subscription)), q.get(1).getSkusList());
        // With nothing bought, the premium flag in AppPreferences stays false.
        assertFalse(new AppPreferences(home).isPremium());
    }
}
