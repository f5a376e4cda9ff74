/*
 * Robolectric tests for the contacts screen, run inside HomeActivity against Phones, a fake
 * contacts provider registered under the ContactsContract authority before the activity starts.
 * Each test opens the screen from the navigation drawer or from compose's picker dialog, answers
 * the permission request, then checks what the list shows, searching, single and multiple
 * selection, and the dialog for a permission denied for good. The static helpers read row texts
 * and highlight positions straight from the RecyclerView, and GroupsFragmentTest reuses them.
 * setUp resets ContactsFragment's static multiple-selection flag, which would otherwise carry over
 * from one test to the next.
 */
package com.evnetia.groupsmssender;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.controllers.fragments.ComposeFragment;
import com.evnetia.groupsmssender.controllers.fragments.ContactsFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's contacts, searched, picked one or many, and the permission denied for good. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    /**
     * Checked by Phones before every query, and matched by name when a test grants only this
     * permission.
     */
    static final String READ = "android.permission.READ_CONTACTS";
    HomeActivity activity;

    /** The phone's contacts: one row per number, sorted by the query's own sort order; read access is checked. */
    public static class Phones extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, created with the provider
         * instance and dropped with it, so each test starts from the same four rows.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            db.execSQL("CREATE TABLE p (contact_id INTEGER, display_name TEXT, data1 TEXT)");
            // Rows go in reverse of the expected display order, so the order seen must come from
            // the query's sort, not insertion. Names mix case so the order is tested too:
            // case-insensitive gives alice, Bob, carol, while plain byte order would put Bob
            // first. alice's two numbers differ only by a space, so they collapse into one row
            // once spaces are stripped.
            String[][] rows = {{"3", "carol", "+44 20 7946"}, {"2", "Bob", "0700 111"}, {"1", "alice", "555 0101"},
                    {"1", "alice", "5550101"}};
            for (String[] r : rows) {
                ContentValues v = new ContentValues();
                v.put("contact_id", r[0]);
                v.put("display_name", r[1]);
                v.put("data1", r[2]);
                db.insert("p", null, v);
            }
            return true;
        }

        @Override public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
            // 0 is PERMISSION_GRANTED; anything else throws SecurityException, as a real provider
            // would, so the fragment must not query before the grant.
            if (getContext().checkCallingOrSelfPermission(READ) != 0) throw new SecurityException(READ);
            // Projection, selection, arguments and sort reach SQLite unchanged, so the table's
            // columns carry the names that Phone.CONTACT_ID, Phone.DISPLAY_NAME and Phone.NUMBER
            // resolve to. Any URI other than Phone.CONTENT_URI gets a null cursor.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_URI.equals(uri)
                    ? db.query("p", proj, sel, args, null, null, sort) : null;
        }

        /**
         * Read-only: type lookups and writes do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static HomeActivity home() {
        // Must run before the activity starts, so the fragment's queries to the contacts authority
        // reach Phones.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        return TestSupport.startHome();
    }

    /**
     * The fragment now shown in the activity's container, used to tell which screen a step ended
     * on.
     */
    static Fragment current(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Answers the screen's permission request as the user would. */
    static void answer(Activity activity, int result) {
        TestSupport.answerPermissions(activity, result);
        TestSupport.settle();
    }

    /** Texts of the row views (name, then number) that the list shows now. */
    static List<CharSequence> rows(View root) {
        // Settles first so the laid-out children reflect the latest data and filter.
        TestSupport.settle();
        RecyclerView list = root.findViewById(R.id.contactsRecyclerView);
        List<CharSequence> texts = new ArrayList<>();
        // Walks only the laid-out children, not the adapter count, and adds two entries per row,
        // so three contacts give six entries.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(R.id.contactName)).getText());
            texts.add(((TextView) row.findViewById(R.id.contactNumber)).getText());
        }
        return texts;
    }

    /** The texts of one view in every row of a list, as its adapter binds them. */
    static List<String> texts(View root, int listId, int textId) {
        RecyclerView list = root.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binds a fresh holder of view type 0 for every adapter position, so rows that are
            // scrolled away or not laid out are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Where each text's highlight starts (2 long), or -1. */
    static String highlights(List<CharSequence> texts) {
        List<Integer> starts = new ArrayList<>();
        for (CharSequence text : texts) {
            // Plain text that is not Spanned counts as having no highlight; when a text has
            // several spans, only the first one's start is kept.
            Object[] spans = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class) : new Object[0];
            // For search "7946", carol's number "+44207946" has the match starting at index 5 and
            // her name none, giving "[-1, 5]".
            starts.add(spans.length == 0 ? -1 : ((Spanned) text).getSpanStart(spans[0]));
        }
        return starts.toString();
    }

    /** The row view shown for an adapter position. */
    static View row(View root, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out; all
        // three contacts fit on screen here.
        return ((RecyclerView) root.findViewById(R.id.contactsRecyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Before
    public void setUp() {
        TestSupport.install();
        ContactsFragment.setMultiple(false);
        activity = home();
    }

    /**
     * From the drawer, with read access alone: sorted, numbers without spaces, duplicates once, none
     * logged; search, clear (also before any search), multi-select and back.
     */
    @Test
    public void listsSearchesAndSelects() {
        // The drawer's phone-book item opens the screen; logging is captured only while the
        // permission answer makes the list load.
        View root = TestSupport.openDrawerItem(activity, R.id.phoneBook).getView();
        List<String> logged = new ArrayList<>();
        // Collects every message reaching the root logger, so the test can check that no phone
        // number is written to the log.
        Handler log = new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger.getLogger("").addHandler(log);
        // Grants READ_CONTACTS alone; every other requested permission is answered as refused
        // (-1).
        TestSupport.answerPermissions(activity, name -> READ.equals(name) ? 0 : -1);
        Logger.getLogger("").removeHandler(log);
        // Sorted case-insensitively, spaces stripped ("0700 111" becomes "0700111"), and alice's
        // two numbers shown as one row.
        assertEquals("[alice, 5550101, Bob, 0700111, carol, +44207946]", rows(root).toString());
        assertFalse(logged.toString().contains("5550101"));

        EditText search = root.findViewById(R.id.searchContact);
        // An empty query, set before any search has run, keeps all three contacts (six entries).
        search.setText("");
        assertEquals(6, rows(root).size());
        search.setText("bo");
        // Filtering may finish later, so this waits until only Bob's row remains before reading
        // highlights.
        TestSupport.await(() -> rows(root).size() == 2);
        assertEquals("[0, -1]", highlights(rows(root)));
        search.setText("7946");
        TestSupport.await(() -> rows(root).size() == 2);
        assertEquals("carol", rows(root).get(0).toString());
        // carol matches on her number alone, so only the number carries a highlight.
        assertEquals("[-1, 5]", highlights(rows(root)));
        View clear = root.findViewById(R.id.clearSearch);
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing restores the full list, empties the field and hides the clear button again.
        clear.performClick();
        TestSupport.await(() -> rows(root).size() == 6);
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // A long press on Bob's row (position 1) enters multiple selection, shows Use and checks
        // that row.
        row(root, 1).performLongClick();
        TestSupport.settle();
        assertTrue(ContactsFragment.isMultiple());
        assertEquals(View.VISIBLE, root.findViewById(R.id.useContacts).getVisibility());
        assertTrue(((CheckBox) row(root, 1).findViewById(R.id.selectContact)).isChecked());
        // Back first leaves selection mode and hides the checkboxes; the screen stays, as the last
        // assertion confirms.
        activity.onBackPressed();
        TestSupport.settle();
        assertFalse(ContactsFragment.isMultiple());
        assertEquals(View.GONE, root.findViewById(R.id.useContacts).getVisibility());
        assertEquals(View.GONE, row(root, 1).findViewById(R.id.selectContact).getVisibility());
        assertTrue(current(activity) instanceof ContactsFragment);
    }

    /**
     * From compose: a long press and a tap check two contacts, which stay checked when a row is
     * bound anew, and Use adds them; a single pick fills the edit dialog.
     */
    @Test
    public void picksForCompose() throws Exception {
        ComposeFragment compose = (ComposeFragment) current(activity);
        // compose's contacts button opens a dialog whose phone-book entry opens the picker.
        compose.getView().findViewById(R.id.contactsFab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.importFromPhone).performClick();
        TestSupport.settle();
        answer(activity, 0);
        View root = current(activity).getView();
        // A long press checks alice and starts selection mode; the tap that follows then checks
        // carol instead of picking her alone.
        row(root, 0).performLongClick();
        TestSupport.settle();
        row(root, 2).performClick();
        RecyclerView list = root.findViewById(R.id.contactsRecyclerView);
        // Binds position 1 (Bob) into carol's holder; Use still adds alice and carol only, so
        // checked state follows the contact, not the view.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(2), 1);
        root.findViewById(R.id.useContacts).performClick();
        TestSupport.settle();
        assertTrue(current(activity) instanceof ComposeFragment);
        // compose's list already holds three entries, and the picked contacts follow at indices 3
        // and 4.
        assertEquals(Arrays.asList("alice", "carol"),
                texts(compose.getView(), R.id.contactsRecyclerView, R.id.contactName).subList(3, 5));

        // The private openContactPicker is called through reflection; with false the picker shows
        // no Use button and one tap hands the contact straight back.
        Method open = ComposeFragment.class.getDeclaredMethod("openContactPicker", boolean.class);
        open.setAccessible(true);
        open.invoke(compose, false);
        TestSupport.settle();
        answer(activity, 0);
        root = current(activity).getView();
        assertEquals(View.GONE, root.findViewById(R.id.useContacts).getVisibility());
        row(root, 1).performClick();
        TestSupport.settle();
        assertTrue(current(activity) instanceof ComposeFragment);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The single pick fills the edit dialog with the name and the space-stripped number.
        assertEquals("Bob", ((EditText) edit.findViewById(R.id.updateName)).getText().toString());
        assertEquals("0700111", ((EditText) edit.findViewById(R.id.updateNumber)).getText().toString());
    }

    /** A picker's selection mode ends with it; from the drawer, a long press and Use open compose with the checked contact. */
    @Test
    public void drawerPhoneBookAfterPickerUsesChecked() {
        // A picker is opened from compose and closed with Use without anything checked, so the
        // drawer's phone book must not inherit its selection mode.
        current(activity).getView().findViewById(R.id.contactsFab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.importFromPhone).performClick();
        TestSupport.settle();
        answer(activity, 0);
        current(activity).getView().findViewById(R.id.useContacts).performClick();
        TestSupport.settle();

        View root = TestSupport.openDrawerItem(activity, R.id.phoneBook).getView();
        answer(activity, 0);
        // Selection mode ended with the picker: no Use button and no checkboxes on arrival.
        assertEquals(View.GONE, root.findViewById(R.id.useContacts).getVisibility());
        assertEquals(View.GONE, row(root, 0).findViewById(R.id.selectContact).getVisibility());
        // Bob is checked by the long press, and Use hands him to compose from the drawer as well.
        row(root, 1).performLongClick();
        TestSupport.settle();
        root.findViewById(R.id.useContacts).performClick();
        TestSupport.settle();
        assertTrue(current(activity) instanceof ComposeFragment);
        // Bob lands at index 3 of compose's list, with his space-stripped number.
        assertEquals(Arrays.asList("Bob", "0700111"), Arrays.asList(
                texts(current(activity).getView(), R.id.contactsRecyclerView, R.id.contactName).get(3),
                texts(current(activity).getView(), R.id.contactsRecyclerView, R.id.contactNumber).get(3)));
    }

    /**
     * An interrupted request loads nothing; denied for good: the dialog's buttons open the app's
     * settings, or compose with its drawer item checked.
     */
    @Test
    public void deniedForGood() {
        View root = TestSupport.openDrawerItem(activity, R.id.phoneBook).getView();
        // An interrupted request (no answer) loads no rows and shows no dialog.
        TestSupport.cancelPermissions(activity);
        assertEquals(0, rows(root).size());
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.openDrawerItem(activity, R.id.phoneBook);
        // While the system still would show a rationale, a denial is not final, so no dialog
        // appears.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        answer(activity, -1);
        assertNull(ShadowDialog.getLatestDialog());
        // No rationale after a denial means it is permanent, and the screen shows its dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        answer(activity, -1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.changeInSettings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a "package:" URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        TestSupport.openDrawerItem(activity, R.id.phoneBook);
        answer(activity, -1);
        // Cancel closes the dialog and falls back to compose, with the send item checked in the
        // drawer so the menu matches the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelPermissionDialog).performClick();
        TestSupport.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current(activity) instanceof ComposeFragment);
        assertTrue(((NavigationView) activity.findViewById(R.id.navigationView)).getMenu().findItem(R.id.sendSms).isChecked());
    }
}
