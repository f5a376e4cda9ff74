/*
 * Robolectric tests for the contact-groups screen, backed by the app's Room database through
 * ContactsGroupDao. Groups are either seeded straight into the DAO or built through the add
 * dialog, which sends the user to the contacts picker and comes back with the chosen contacts as
 * removable chips. Each test then checks toasts, the saved rows read back through saved(), the
 * title and contact lists, and the handoff to compose. setUp resets the static selection state of
 * ContactsFragment and GroupTitleAdapter, since both would otherwise leak between tests, and
 * reuses ContactsFragmentTest's fake provider.
 */
package com.evnetia.groupsmssender;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.controllers.adapters.GroupTitleAdapter;
import com.evnetia.groupsmssender.controllers.fragments.ComposeFragment;
import com.evnetia.groupsmssender.controllers.fragments.ContactsFragment;
import com.evnetia.groupsmssender.controllers.fragments.GroupsFragment;
import com.evnetia.groupsmssender.room.b.ContactDto;
import com.evnetia.groupsmssender.room.b.ContactsGroupDto;
import com.evnetia.groupsmssender.room.dao.ContactsGroupDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evnetia.groupsmssender.ContactsFragmentTest.answer;
import static com.evnetia.groupsmssender.ContactsFragmentTest.current;
import static com.evnetia.groupsmssender.ContactsFragmentTest.row;
import static com.evnetia.groupsmssender.ContactsFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Contact groups added through the contacts picker, shown, edited, deleted and handed to compose. */
@RunWith(RobolectricTestRunner.class)
public class GroupsFragmentTest {
    HomeActivity activity;

    /**
     * The group DAO of the database held by the app's companion object.
     */
    static ContactsGroupDao dao() {
        return GroupSmsSender.companion.getDatabase().getContactsGroupDao();
    }

    /**
     * Each seeded contact's number is its name plus "1" (e.g. "dan1"); the insert runs through
     * onDatabaseThread, whose result saved() relies on, so the group exists before the screen
     * opens.
     */
    static void seed(String title, String... names) throws Exception {
        List<ContactDto> contacts = new ArrayList<>();
        for (String name : names) {
            contacts.add(new ContactDto(0, "", name, name + "1", "", 0, 0L));
        }
        TestSupport.onDatabaseThread(() -> dao().insert(new ContactsGroupDto(0, title, contacts)));
    }

    /**
     * Formats every stored group as title followed by its contact names, e.g. "[Family[alice,
     * carol]]", from the first emission of getAllGroups.
     */
    static String saved() throws Exception {
        List<String> groups = new ArrayList<>();
        for (ContactsGroupDto group : TestSupport.onDatabaseThread(() -> dao().getAllGroups().blockingFirst())) {
            List<String> names = new ArrayList<>();
            for (ContactDto contact : group.getContactsList()) {
                names.add(contact.getName());
            }
            groups.add(group.getTitle() + names);
        }
        return groups.toString();
    }

    /** Opens the picker from the add dialog, checks the given rows (long press, then taps) and uses them. */
    Dialog pick(Dialog dialog, int... rows) {
        dialog.findViewById(R.id.fetchContact).performClick();
        TestSupport.settle();
        answer(activity, 0);
        View picker = current(activity).getView();
        row(picker, rows[0]).performLongClick();
        TestSupport.settle();
        for (int i = 1; i < rows.length; i++) {
            row(picker, rows[i]).performClick();
        }
        picker.findViewById(R.id.useContacts).performClick();
        TestSupport.settle();
        return ShadowDialog.getLatestDialog();
    }

    Dialog addDialog(View root) {
        root.findViewById(R.id.fabContactsGroup).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void removeChip(Dialog dialog, int position) {
        // Settles first so the chip holders are laid out and findViewHolderForAdapterPosition does
        // not return null.
        TestSupport.settle();
        RecyclerView chips = dialog.findViewById(R.id.groupContactsRecyclerView);
        chips.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.removeContact).performClick();
    }

    /**
     * Sets the title, then presses the add/edit button, which both adds and updates.
     */
    static void save(Dialog dialog, String title) {
        ((EditText) dialog.findViewById(R.id.groupTitle)).setText(title);
        dialog.findViewById(R.id.addEditGroup).performClick();
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        TestSupport.install();
        ContactsFragment.setMultiple(false);
        // The first group is selected on opening, so its contacts show without a tap.
        GroupTitleAdapter.Companion.setSelectedIndex(0);
        activity = ContactsFragmentTest.home();
    }

    /** Add: a title, contacts from the picker shown as chips, one removed, saved and listed. */
    @Test
    public void addsGroupThroughPicker() throws Exception {
        View root = TestSupport.openDrawerItem(activity, R.id.contactsGroup).getView();
        // With no groups, the empty notice shows and Select contacts is hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.noGroupFound).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.selectContacts).getVisibility());
        Dialog dialog = addDialog(root);
        // The add-more button stays hidden until the dialog holds contacts.
        assertEquals(View.GONE, dialog.findViewById(R.id.addMore).getVisibility());
        ((EditText) dialog.findViewById(R.id.groupTitle)).setText("Family");
        // Picks alice, Bob and carol; the title typed before the picker survives the round trip.
        dialog = pick(dialog, 0, 1, 2);
        assertTrue(current(activity) instanceof GroupsFragment);
        assertEquals("Family", ((EditText) dialog.findViewById(R.id.groupTitle)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.addMore).getVisibility());
        // texts needs a root view, and the dialog's decor view contains the chip list.
        View chips = dialog.getWindow().getDecorView();
        assertEquals(Arrays.asList("alice", "Bob", "carol"), texts(chips, R.id.groupContactsRecyclerView, R.id.contactName));
        // Removing chip 1 drops Bob, so only alice and carol are saved.
        removeChip(dialog, 1);
        assertEquals(Arrays.asList("alice", "carol"), texts(chips, R.id.groupContactsRecyclerView, R.id.contactName));
        save(dialog, "Family");
        assertEquals("Group Added", ShadowToast.getTextOfLatestToast());
        assertEquals("[Family[alice, carol]]", saved());
        assertEquals(Arrays.asList("Family"), texts(root, R.id.groupNameRecyclerView, R.id.contactGroupTitle));
        assertEquals(Arrays.asList("alice", "carol"), texts(root, R.id.contactsRecyclerView, R.id.contactName));
        // Once a group exists, Select contacts appears.
        assertEquals(View.VISIBLE, root.findViewById(R.id.selectContacts).getVisibility());
    }

    /** Refused: an empty title, a group without contacts, a title that exists. */
    @Test
    public void refusesBadGroups() throws Exception {
        seed("Family", "dan");
        View root = TestSupport.openDrawerItem(activity, R.id.contactsGroup).getView();
        Dialog dialog = addDialog(root);
        // A whitespace-only title counts as empty and sets an error on the field.
        save(dialog, " ");
        assertEquals("Field Empty", ((EditText) dialog.findViewById(R.id.groupTitle)).getError().toString());
        // A valid title with no contacts is refused with a toast.
        save(dialog, "Work");
        assertEquals(activity.getString(R.string.contact_list_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.groupTitle)).setText("Family");
        // A duplicate of a stored title is refused even with contacts; the dialog stays open and
        // the database keeps only the seeded group.
        dialog = pick(dialog, 0);
        save(dialog, "Family");
        assertEquals(activity.getString(R.string.group_title_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("[Family[dan]]", saved());
    }

    /** Selecting shows a group's contacts; a long press edits or deletes it; Select contacts opens compose with them. */
    @Test
    public void selectsEditsDeletesAndComposes() throws Exception {
        seed("A", "ann");
        seed("B", "ben", "bea");
        View root = TestSupport.openDrawerItem(activity, R.id.contactsGroup).getView();
        // Group A, selected by default, shows only its own contact.
        assertEquals(Arrays.asList("ann"), texts(root, R.id.contactsRecyclerView, R.id.contactName));
        RecyclerView titles = root.findViewById(R.id.groupNameRecyclerView);
        // Tapping the second title switches the contact list to group B's.
        titles.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.settle();
        assertEquals(Arrays.asList("ben", "bea"), texts(root, R.id.contactsRecyclerView, R.id.contactName));

        // A long press on a title opens a menu offering edit and delete.
        titles.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.editGroup).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("B", ((EditText) edit.findViewById(R.id.groupTitle)).getText().toString());
        // The edit dialog comes filled with B's title and chips; removing chip 1 drops bea before
        // saving.
        removeChip(edit, 1);
        save(edit, "B");
        assertEquals("Group Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("[A[ann], B[ben]]", saved());

        titles.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteGroup).performClick();
        TestSupport.settle();
        assertEquals("Group Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("[A[ann]]", saved());
        // After deleting B, the lists fall back to A and its contact.
        assertEquals(Arrays.asList("A"), texts(root, R.id.groupNameRecyclerView, R.id.contactGroupTitle));
        assertEquals(Arrays.asList("ann"), texts(root, R.id.contactsRecyclerView, R.id.contactName));

        // Select contacts opens compose, with the group's contacts appended at the end of its
        // list.
        root.findViewById(R.id.selectContacts).performClick();
        TestSupport.settle();
        ComposeFragment compose = (ComposeFragment) current(activity);
        List<String> names = texts(compose.getView(), R.id.contactsRecyclerView, R.id.contactName);
        assertEquals("ann", names.get(names.size() - 1));
    }

    /** As compose's picker: no add button, no drawer icon, and Select contacts returns the group's contacts. */
    @Test
    public void picksForCompose() throws Exception {
        seed("B", "ben", "bea");
        ComposeFragment compose = (ComposeFragment) current(activity);
        compose.getView().findViewById(R.id.contactsFab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.importFromGroup).performClick();
        TestSupport.settle();
        View root = current(activity).getView();
        // Opened as compose's picker, the screen hides its add button and the toolbar's drawer
        // icon.
        assertFalse(root.findViewById(R.id.fabContactsGroup).isShown());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNull(toolbar.getNavigationIcon());
        root.findViewById(R.id.selectContacts).performClick();
        TestSupport.settle();
        assertTrue(current(activity) instanceof ComposeFragment);
        // The drawer icon returns with compose, and both of group B's contacts are appended in
        // order.
        assertNotNull(toolbar.getNavigationIcon());
        List<String> names = texts(compose.getView(), R.id.contactsRecyclerView, R.id.contactName);
        assertEquals("[ben, bea]", names.subList(names.size() - 2, names.size()).toString());
    }
}
