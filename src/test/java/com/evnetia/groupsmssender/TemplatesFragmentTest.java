/*
 * Exercises the message templates screen of HomeActivity and its links to compose. Every action
 * goes through dialogs: tapping a row opens an options dialog, and tapThen presses one of its
 * buttons and returns whichever dialog is newest afterwards. For edit, that is the form that save
 * fills and submits. seedAB writes the templates "A" and "B" straight to Room, so tests start with
 * known rows at positions 0 and 1. row is also used by SettingsFragmentTest to reach list items.
 */
package com.evnetia.groupsmssender;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.room.b.TemplateDto;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Templates added, used, edited, deleted and picked for compose. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesFragmentTest {
    static View row(RecyclerView rv, int pos) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, so this
        // throws a NullPointerException for a row that is not laid out.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void seedAB() {
        // One insert, "A" then "B"; the tests expect "B" at list position 1.
        TestSupport.onDatabaseThread(() -> GroupSmsSender.companion.getDatabase().getTemplateDao()
                .insert(new TemplateDto(0, "A", "one"), new TemplateDto(0, "B", "two")));
    }

    /**
     * Returns the dialog in whatever state the app leaves it, so a test can check isShowing or
     * read field errors, and can submit the same dialog again after a refusal.
     */
    private static Dialog save(Dialog d, String name, String text) {
        ((EditText) d.findViewById(R.id.templateName)).setText(name);
        ((EditText) d.findViewById(R.id.templateText)).setText(text);
        d.findViewById(R.id.addTemplate).performClick();
        // Lets the RxJava work started by the submit finish before the caller looks at the dialog
        // or the list.
        TestSupport.settle();
        return d;
    }

    private static Dialog tapThen(HomeActivity a, int pos, int option) {
        row(a.findViewById(R.id.templateRecyclerView), pos).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // After the row tap, the latest dialog is the options dialog; after option is pressed, it
        // is the dialog that option opened.
        return ShadowDialog.getLatestDialog();
    }

    private static String title(HomeActivity a, int pos) {
        return ((TextView) row(a.findViewById(R.id.templateRecyclerView), pos).findViewById(R.id.templateTitle)).getText().toString();
    }

    @Test
    public void addThenUseOpensComposeWithText() {
        HomeActivity a = TestSupport.startHomeAt(R.id.messageTemplates);
        // With no templates the noTemplates view is visible; one saved template hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.noTemplates).getVisibility());
        a.findViewById(R.id.fabAddTemplate).performClick();
        // A valid save closes the dialog.
        assertFalse(save(ShadowDialog.getLatestDialog(), "Greet", "Hello all").isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.noTemplates).getVisibility());
        assertEquals("Greet", title(a, 0));
        tapThen(a, 0, R.id.useTemplate);
        // Use switches to compose, so settle waits for that change before the message box is read;
        // the drawer then marks sendSms as checked.
        TestSupport.settle();
        assertTrue(((EditText) a.findViewById(R.id.messageBox)).getText().toString().contains("Hello all"));
        assertTrue(((NavigationView) a.findViewById(R.id.navigationView)).getMenu().findItem(R.id.sendSms).isChecked());
    }

    @Test
    public void editKeepsOwnNameAndDeleteAsksFirst() throws Exception {
        seedAB();
        HomeActivity a = TestSupport.startHomeAt(R.id.messageTemplates);
        Dialog d = tapThen(a, 1, R.id.editTemplate);
        // Edit reuses the add form: its button reads "Edit" and its fields come filled, here with
        // "two".
        assertEquals("Edit", ((TextView) d.findViewById(R.id.addTemplate)).getText().toString());
        assertEquals("two", ((EditText) d.findViewById(R.id.templateText)).getText().toString());
        // Saving under its own name "B" is accepted, so the taken-name check must skip the
        // template being edited.
        assertFalse(save(d, "B", "three").isShowing());
        assertEquals("three", ((TextView) row(a.findViewById(R.id.templateRecyclerView), 1)
                .findViewById(R.id.templateMessage)).getText().toString());
        // Pressing cancelDeleteTemplate must not delete anything. The final count of one row shows
        // that only the deleteTemplatePermanent press removed "B".
        tapThen(a, 1, R.id.deleteTemplate).findViewById(R.id.cancelDeleteTemplate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTemplate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTemplatePermanent).performClick();
        TestSupport.settle();
        RecyclerView rv = a.findViewById(R.id.templateRecyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("A", title(a, 0));
    }

    @Test
    public void validationRefusesEmptyAndTakenNames() throws Exception {
        seedAB();
        HomeActivity a = TestSupport.startHomeAt(R.id.messageTemplates);
        a.findViewById(R.id.fabAddTemplate).performClick();
        // A title of one space counts as empty, so spaces are trimmed before the check; the text "
        // " is refused the same way on the next save.
        Dialog d = save(ShadowDialog.getLatestDialog(), " ", "x");
        assertEquals("Enter a title", ((EditText) d.findViewById(R.id.templateName)).getError().toString());
        save(d, "C", " ");
        assertEquals("Enter the template text", ((EditText) d.findViewById(R.id.templateText)).getError().toString());
        // A taken name keeps the dialog open and shows a toast instead of a field error.
        save(d, "A", "x");
        assertTrue(d.isShowing());
        assertEquals("A template with this name already exists", ShadowToast.getTextOfLatestToast());
        d.dismiss();
        // reset clears the earlier toast, so the check below passes only if the edit path shows
        // its own toast.
        ShadowToast.reset();
        // Renaming "B" to "A" through edit is refused the same way, and the list keeps its two
        // rows.
        assertTrue(save(tapThen(a, 1, R.id.editTemplate), "A", "x").isShowing());
        assertEquals("A template with this name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.templateRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void pickerReturnsTextToCompose() throws Exception {
        seedAB();
        HomeActivity a = TestSupport.startHome();
        a.findViewById(R.id.messageAttachment).performClick();
        // Insert from compose opens the templates list as a picker, and the toolbar shows no
        // navigation icon while it is open.
        ShadowDialog.getLatestDialog().findViewById(R.id.insertTemplate).performClick();
        TestSupport.settle();
        assertNull(((Toolbar) a.findViewById(R.id.toolbar)).getNavigationIcon());
        row(a.findViewById(R.id.templateRecyclerView), 1).performClick();
        TestSupport.settle();
        // Picking row 1, "B" with text "two", pops the picker off the back stack and puts that
        // text in the message box; the icon then returns.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(((EditText) a.findViewById(R.id.messageBox)).getText().toString().contains("two"));
        assertNotNull(((Toolbar) a.findViewById(R.id.toolbar)).getNavigationIcon());
    }
}
