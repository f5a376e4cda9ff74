/*
 * Drives the compose screen end to end under Robolectric. Each test starts HomeActivity through
 * TestSupport with a fake contacts provider and the contact permissions granted, then clicks,
 * types and swipes in the real views. It checks the resulting rows, dialogs, toasts and started
 * intents. Helpers call TestSupport.settle before reading views, since lists, dialogs and fragment
 * changes appear asynchronously. The tall screen qualifier gives the lists room to lay out every
 * row, so attached child views can stand for list items.
 */
package com.evnetia.groupsmssender;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.controllers.activities.SendSmsActivity;
import com.evnetia.groupsmssender.controllers.fragments.ComposeFragment;
import com.evnetia.groupsmssender.room.b.ContactDto;
import com.evnetia.groupsmssender.room.b.ContactsGroupDto;
import com.evnetia.groupsmssender.room.b.TemplateDto;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The compose screen, HomeActivity's first screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ComposeFragmentTest {
    /**
     * The name text of the placeholder rows the contact list starts with. The tests expect three
     * of them, and they give no preview.
     */
    private static final String SLIDE = "Slide to edit";
    private HomeActivity activity;
    private ComposeFragment compose;

    /** Two phone contacts, as the contacts provider gives them. */
    public static class Phones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same two rows, whatever its URI or selection. Ann's number has a
         * space, which importsCheckedPhoneContactsAndAGroup expects the import to remove, giving
         * 5550101.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"contact_id", "data1", "display_name"});
            c.addRow(new Object[]{1, "555 0101", "Ann"});
            c.addRow(new Object[]{2, "5550202", "Bob"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void start() {
        TestSupport.install();
        // Registered under the contacts authority, so the app's contact queries reach Phones.
        Robolectric.setupContentProvider(Phones.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        activity = TestSupport.startHome();
        // Right after start, the compose screen is the fragment in fragmentContainer.
        compose = (ComposeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private <T extends View> T view(int id) {
        return compose.getView().findViewById(id);
    }

    /**
     * Looks in whichever fragment is on top now, for screens the compose screen opens, such as the
     * phone contact list and the template list.
     */
    private View top(int id) {
        TestSupport.settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView().findViewById(id);
    }

    /**
     * Reads only attached child views, so it depends on every row fitting on the tall test screen.
     */
    private List<String> rows(RecyclerView list, int textId) {
        TestSupport.settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private List<String> names() {
        return rows(view(R.id.contactsRecyclerView), R.id.contactName);
    }

    /**
     * Opens a chooser with opener and clicks one entry in it. The returned dialog is whichever is
     * latest after settling, normally the one that entry opened.
     */
    private Dialog pick(int opener, int item) {
        view(opener).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        TestSupport.settle();
        return ShadowDialog.getLatestDialog();
    }

    private void grantContacts() {
        TestSupport.settle();
        TestSupport.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        TestSupport.settle();
    }

    /**
     * Sends a single-pointer event, timed now, to the list itself, in the list's own coordinates.
     */
    private void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Swipes the row to the left and taps the underlay button at index button (0 Delete, 1 Edit). */
    private void swipeAndTap(int row, int button) {
        RecyclerView list = view(R.id.contactsRecyclerView);
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        // Starts 5 px inside the right edge and moves left in ten equal steps to the far left, so
        // the drag passes the touch slop and the swipe threshold.
        float x = list.getWidth() - 5;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 10f, y);
        }
        touch(list, MotionEvent.ACTION_UP, 5, y);
        // Two seconds of looper time let the settle animation end and onSwiped run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        float width = 80 * activity.getResources().getDisplayMetrics().density;
        // Expects two 80 dp buttons at the right edge: button 0 is centred at right minus 2w plus
        // w/2, and button 1 at right minus w/2. At density 2, w is 160, so in a 720 px row the
        // centres are 480 and 640.
        float bx = item.getRight() - width * (2 - button) + width / 2;
        touch(list, MotionEvent.ACTION_DOWN, bx, y);
        touch(list, MotionEvent.ACTION_UP, bx, y);
        TestSupport.settle();
    }

    @Test
    public void addByHandRefusesEmptyNumberThenEmptyName() {
        // Three placeholders before anything is added.
        assertEquals(Arrays.asList(SLIDE, SLIDE, SLIDE), names());
        Dialog add = pick(R.id.contactsFab, R.id.importManually);
        EditText number = add.findViewById(R.id.addNumber);
        EditText name = add.findViewById(R.id.addName);
        // An empty form flags the number first; the name is checked only once a number is present.
        add.findViewById(R.id.addContact).performClick();
        assertEquals("Field Empty", String.valueOf(number.getError()));
        // The padded number is stored trimmed, as the check on the fourth row below shows.
        number.setText(" 555 ");
        add.findViewById(R.id.addContact).performClick();
        assertEquals("Field Empty", String.valueOf(name.getError()));
        name.setText("Cy");
        add.findViewById(R.id.addContact).performClick();
        assertFalse(add.isShowing());
        // The new contact is appended after the placeholders.
        assertEquals(Arrays.asList(SLIDE, SLIDE, SLIDE, "Cy"), names());
        assertEquals("555", rows(view(R.id.contactsRecyclerView), R.id.contactNumber).get(3));
        // Adding the same number and name again adds no row, so the count stays at four.
        add = pick(R.id.contactsFab, R.id.importManually);
        ((EditText) add.findViewById(R.id.addNumber)).setText("555");
        ((EditText) add.findViewById(R.id.addName)).setText("Cy");
        add.findViewById(R.id.addContact).performClick();
        assertEquals(4, names().size());
    }

    @Test
    public void importsCheckedPhoneContactsAndAGroup() throws Exception {
        // Opening the phone import asks for the contacts permission, which grantContacts answers.
        pick(R.id.contactsFab, R.id.importFromPhone);
        grantContacts();
        RecyclerView phones = (RecyclerView) top(R.id.contactsRecyclerView);
        assertEquals(Arrays.asList("Ann", "Bob"), rows(phones, R.id.contactName));
        // A long press turns on multiple selection and checks Ann.
        phones.getChildAt(0).performLongClick();
        top(R.id.useContacts).performClick();
        // Only the checked contact is added, after the placeholders.
        assertEquals(Arrays.asList(SLIDE, SLIDE, SLIDE, "Ann"), names());
        assertEquals("5550101", rows(view(R.id.contactsRecyclerView), R.id.contactNumber).get(3));

        // The group is written on the database thread and then imported, so its one contact, Dee,
        // follows Ann.
        TestSupport.onDatabaseThread(() -> GroupSmsSender.companion.getDatabase().getContactsGroupDao().insert(new ContactsGroupDto(0, "G",
                Collections.singletonList(new ContactDto(0, "", "Dee", "777", "", 0, 0L)))));
        pick(R.id.contactsFab, R.id.importFromGroup);
        top(R.id.selectContacts).performClick();
        assertEquals(Arrays.asList(SLIDE, SLIDE, SLIDE, "Ann", "Dee"), names());
    }

    @Test
    public void swipeEditsWithAPhoneContactAndDeletesWithUndo() {
        // The Edit button of the second row, a placeholder, whose edit dialog opens with an empty
        // name.
        swipeAndTap(1, 1);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("", ((EditText) edit.findViewById(R.id.updateName)).getText().toString());
        // pickContact opens the phone list, and tapping Bob outside selection mode fills the edit
        // dialog with him.
        edit.findViewById(R.id.pickContact).performClick();
        grantContacts();
        ((RecyclerView) top(R.id.contactsRecyclerView)).getChildAt(1).performClick();
        edit = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((EditText) edit.findViewById(R.id.updateName)).getText().toString());
        edit.findViewById(R.id.updateContact).performClick();
        // The placeholder is replaced in place, not appended.
        assertEquals(Arrays.asList(SLIDE, "Bob", SLIDE), names());
        assertEquals("5550202", rows(view(R.id.contactsRecyclerView), R.id.contactNumber).get(1));

        // Delete on the same row removes it, and the snackbar's action puts it back at its old
        // position.
        swipeAndTap(1, 0);
        assertEquals(Arrays.asList(SLIDE, SLIDE), names());
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(Arrays.asList(SLIDE, "Bob", SLIDE), names());
    }

    @Test
    public void counterShowsBytesKeepsSuffixAndStopsAt900() {
        EditText box = view(R.id.messageBox);
        TextView count = view(R.id.charactersCount);
        String suffix = "Sent via Group SMS Sender";
        assertEquals(suffix, box.getText().toString());
        // The count is in UTF-8 bytes: the suffix is 25 ASCII bytes, and "é " adds 2 + 1 to make
        // 28.
        assertEquals("25", count.getText().toString());
        box.getText().insert(0, "é ");
        assertEquals("28", count.getText().toString());
        box.getText().insert(0, "Choir at 7. ");
        // Cutting the suffix's last character resets the box to the suffix alone, dropping the
        // typed prefixes as well, and the count returns to 25.
        box.getText().delete(box.length() - 1, box.length());
        assertEquals(suffix, box.getText().toString());
        assertEquals("25", count.getText().toString());
        // 875 'a' characters plus the 25-byte suffix make exactly 900.
        box.getText().insert(0, new String(new char[875]).replace('\0', 'a'));
        assertEquals("900", count.getText().toString());
        // One more byte is refused: the count stays at 900 and a toast explains why.
        box.getText().insert(0, "b");
        assertEquals("900", count.getText().toString());
        assertEquals("The message has reached its size limit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fieldTemplateNextPreviewAndSend() throws Exception {
        // The template text "Hi ", inserted later from the template list.
        TestSupport.onDatabaseThread(() -> GroupSmsSender.companion.getDatabase().getTemplateDao().insert(new TemplateDto(0, "T", "Hi ")));
        Dialog add = pick(R.id.contactsFab, R.id.importManually);
        ((EditText) add.findViewById(R.id.addNumber)).setText("555");
        ((EditText) add.findViewById(R.id.addName)).setText("Cy");
        add.findViewById(R.id.addContact).performClick();
        // With one real contact added, Next moves from the contacts step to the messages step.
        view(R.id.nextAndSend).performClick();
        assertEquals(View.VISIBLE, view(R.id.layoutMessages).getVisibility());
        assertEquals(View.GONE, view(R.id.layoutContacts).getVisibility());

        Dialog field = pick(R.id.messageAttachment, R.id.insertField);
        // Cancel closes the field dialog but leaves the chooser open, so its insertField entry can
        // be clicked again.
        field.findViewById(R.id.cancelFieldDialog).performClick();
        assertFalse(field.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.insertField).performClick();
        field = ShadowDialog.getLatestDialog();
        // The preview wraps the typed name as <FIELD_...> in upper case, and characters such as [
        // are kept.
        assertEquals("<FIELD_>", ((TextView) field.findViewById(R.id.finalFieldName)).getText().toString());
        ((EditText) field.findViewById(R.id.fieldEditText)).setText("na[me");
        assertEquals("<FIELD_NA[ME>", ((TextView) field.findViewById(R.id.finalFieldName)).getText().toString());
        field.findViewById(R.id.addField).performClick();
        view(R.id.nextAndSend).performClick();
        // Taps on the step layouts; the checks below show they end on the messages step with the
        // button reading Next.
        view(R.id.checkboxPreviewMessageLayout).performClick();
        view(R.id.checkboxMessagesLayout).performClick();
        pick(R.id.messageAttachment, R.id.insertTemplate);
        ((RecyclerView) top(R.id.templateRecyclerView)).getChildAt(0).performClick();
        TestSupport.settle();
        EditText box = view(R.id.messageBox);
        assertEquals("<FIELD_NA[ME> Hi Sent via Group SMS Sender", box.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.layoutMessages).getVisibility());
        assertEquals("Next", ((TextView) view(R.id.nextAndSend)).getText().toString());

        view(R.id.nextAndSend).performClick();
        assertEquals(View.VISIBLE, view(R.id.layoutPreview).getVisibility());
        assertEquals("Send", ((TextView) view(R.id.nextAndSend)).getText().toString());
        RecyclerView preview = view(R.id.previewRecyclerView);
        assertEquals(Collections.singletonList("Cy"), rows(preview, R.id.toContact));
        // The field appears as "Edit Field" in both the preview and the message that is sent.
        String message = "Edit Field Hi Sent via Group SMS Sender";
        assertEquals(Collections.singletonList(message), rows(preview, R.id.previewMessage));

        view(R.id.nextAndSend).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendSmsActivity.class.getName(), sent.getComponent().getClassName());
        // The contacts to send travel as one JSON array in the FINAL_SMS_LIST extra, read back
        // with Gson as ContactDto.
        ContactDto[] list = new Gson().fromJson(sent.getStringExtra("FINAL_SMS_LIST"), ContactDto[].class);
        assertEquals(1, list.length);
        assertEquals(Arrays.asList("Cy", "555", message), Arrays.asList(list[0].getName(), list[0].getNumber(), list[0].getMessage()));
    }

    @Test
    public void placeholdersOnlyGiveAnEmptyPreview() {
        // With only placeholders, two taps reach the preview, which stays empty.
        view(R.id.nextAndSend).performClick();
        view(R.id.nextAndSend).performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, view(R.id.noPreview).getVisibility());
        assertEquals(0, ((RecyclerView) view(R.id.previewRecyclerView)).getAdapter().getItemCount());
        // Send is refused with a toast, and no activity is started.
        view(R.id.nextAndSend).performClick();
        assertEquals("No messages to send: add contacts first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
