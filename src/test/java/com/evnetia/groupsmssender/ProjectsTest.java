/*
 * Drives the launcher screen under Robolectric to create and choose projects, and checks both what
 * the screen shows and what ends up in the Room project table. Each test builds LauncherActivity
 * through open, which taps one of its two cards and then waits for the app's RxJava work to
 * settle. click does the same after every tap, then moves the main looper a further second so work
 * the app posts with a delay also runs. Seeding and reading go through
 * TestSupport.onDatabaseThread. Success is judged by started, which reads the intent the launcher
 * sent to HomeActivity and decodes its JSON extra back into a ProjectDto.
 */
package com.evnetia.groupsmssender;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnetia.groupsmssender.controllers.activities.HomeActivity;
import com.evnetia.groupsmssender.controllers.activities.LauncherActivity;
import com.evnetia.groupsmssender.room.b.ProjectDto;
import com.evnetia.groupsmssender.room.dao.ProjectDao;
import com.evnetia.groupsmssender.utils.CryptoUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Starting a new project and choosing one, with their error paths. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private static ProjectDao dao() {
        return GroupSmsSender.companion.getDatabase().getProjectsDao();
    }

    private static List<ProjectDto> rows() throws Exception {
        // blockingFirst waits for the first list the getAllProjects stream emits and returns it,
        // so the result is a snapshot of the table at that moment.
        return TestSupport.onDatabaseThread(() -> dao().getAllProjects().blockingFirst());
    }

    private static void seed() throws Exception {
        // Both rows go in one insert, "Open" then "Locked", and the tests use list positions 0 and
        // 1 in that order. The "Locked" row stores CryptoUtils.encrypt("pw"), so typing "pw" later
        // unlocks and deletes it.
        TestSupport.onDatabaseThread(() -> dao().insert(new ProjectDto(0, "Open", 0L, 0L, 0L, "", new ArrayList<>()),
                new ProjectDto(0, "Locked", 0L, 0L, 30L, CryptoUtils.encrypt("pw"), new ArrayList<>())));
    }

    private static Activity open(int card) {
        TestSupport.install();
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        activity.findViewById(card).performClick();
        // settle lets any RxJava work started by the card tap finish, such as loading the list
        // that the chooseProject tests inspect.
        TestSupport.settle();
        return activity;
    }

    private static void click(View view) {
        view.performClick();
        TestSupport.settle();
        // settle stops once no RxJava task is pending and the looper is idle. idleFor then
        // advances the looper clock one second, so messages posted with a delay of up to a second
        // also run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String snack(Activity activity) {
        // Reads the text of the Snackbar in the activity. snackbar_text exists only while a
        // Snackbar is attached, so without one this throws a NullPointerException.
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static ProjectDto started(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call returns
        // the next one or null; newProjectErrors relies on that null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The launcher must finish itself after handing over, so it is not left under
        // HomeActivity.
        assertTrue(activity.isFinishing());
        // The project travels as JSON under "projectDto", the same form TestSupport.startHome
        // builds, and Gson maps it back field by field.
        return new Gson().fromJson(intent.getStringExtra("projectDto"), ProjectDto.class);
    }

    private static View item(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.projectsRecyclerView);
        // Measuring and laying out the list at 1000 by 2000 pixels makes it bind its rows before
        // one is asked for. findViewHolderForAdapterPosition gives null for a position that is not
        // laid out, and that would throw here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // A negative position returns the laid-out RecyclerView itself; passwordDialogAndDelete
        // uses it to read the adapter's item count.
        return position < 0 ? list : list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A protected project is stored with its password encrypted, and opens in HomeActivity. */
    @Test
    public void newProjectIsStoredAndOpened() throws Exception {
        Activity activity = open(R.id.startNewProject);
        ((EditText) activity.findViewById(R.id.projectName)).setText(" Alpha ");
        // Protection is switched on here through passwordProjectedLayout, while newProjectErrors
        // taps isPasswordProtected itself; both must reveal passwordLayout.
        activity.findViewById(R.id.passwordProjectedLayout).performClick();
        assertTrue(activity.findViewById(R.id.passwordLayout).isShown());
        EditText password = activity.findViewById(R.id.projectPassword);
        password.setText("secret");
        activity.findViewById(R.id.showHidePassword).performClick();
        // One tap on showHidePassword switches the field to HideReturnsTransformationMethod, which
        // shows the typed characters.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(activity.findViewById(R.id.createProject));

        ProjectDto project = started(activity);
        // The name was typed as " Alpha " and is stored trimmed.
        assertEquals("Alpha", project.getTitle());
        // Comparing against a fresh encrypt of "secret" passes only because encrypt gives the same
        // output for the same input.
        assertEquals(CryptoUtils.encrypt("secret"), project.getPassword());
        assertNotEquals("secret", project.getPassword());
        // Nothing is seeded in this test, so row 0 is the project just created, and it holds the
        // same encrypted value the intent carried.
        assertEquals(project.getPassword(), rows().get(0).getPassword());
    }

    /** Empty name, a taken name and protection without a password are refused. */
    @Test
    public void newProjectErrors() throws Exception {
        seed();
        Activity activity = open(R.id.startNewProject);
        EditText name = activity.findViewById(R.id.projectName);
        View create = activity.findViewById(R.id.createProject);
        // A blank name must both set an error on the field and show the project_name_empty
        // snackbar.
        click(create);
        assertNotNull(name.getError());
        assertEquals(activity.getString(R.string.project_name_empty), snack(activity));

        name.setText("Open");
        // The error is cleared by hand, so the next assertNotNull proves that the taken name
        // "Open" raised a new error rather than the old one remaining.
        name.setError(null);
        click(create);
        assertNotNull(name.getError());

        name.setText("New");
        // Protection is on and the password is left blank, so the third attempt fails on the
        // password field instead.
        activity.findViewById(R.id.isPasswordProtected).performClick();
        click(create);
        assertNotNull(((EditText) activity.findViewById(R.id.projectPassword)).getError());
        // None of the three attempts started HomeActivity, and the table still holds only the two
        // seeded rows.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, rows().size());
    }

    /** The list shows dates and a banded progress colour; a project without password opens at once. */
    @Test
    public void chooseProjectOpensIt() throws Exception {
        seed();
        Activity activity = open(R.id.chooseProject);
        // Position 1 is "Locked", the second seeded row.
        View locked = item(activity, 1);
        assertEquals("Locked", ((TextView) locked.findViewById(R.id.projectName)).getText().toString());
        assertTrue(((TextView) locked.findViewById(R.id.createdTime)).getText().toString().startsWith("Created: "));
        assertTrue(((TextView) locked.findViewById(R.id.lastModified)).getText().toString().startsWith("Modified: "));
        // The progress text is a Spanned, and its first ForegroundColorSpan carries the band
        // colour; for "Locked" the test expects the _26_to_50 colour resource.
        Spanned progress = (Spanned) ((TextView) locked.findViewById(R.id.projectProgress)).getText();
        assertEquals(activity.getColor(R.color._26_to_50),
                progress.getSpans(0, progress.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        click(item(activity, 0));
        assertEquals("Open", started(activity).getTitle());
    }

    /** The password dialog refuses empty and wrong input; delete asks for it and removes the project. */
    @Test
    public void passwordDialogAndDelete() throws Exception {
        seed();
        Activity activity = open(R.id.chooseProject);
        click(item(activity, 1));
        // Tapping "Locked" opens a dialog instead of starting HomeActivity, and getLatestDialog
        // returns that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.projectPassword);
        click(dialog.findViewById(R.id.verifyPassword));
        // With nothing typed the error reads "Field Empty"; the wrong "x" gives "Invalid", and
        // neither attempt starts HomeActivity.
        assertEquals("Field Empty", password.getError().toString());
        password.setText("x");
        click(dialog.findViewById(R.id.verifyPassword));
        assertEquals("Invalid", password.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // "pw" matches the value seeded through CryptoUtils.encrypt, so this attempt opens the
        // project.
        password.setText("pw");
        click(dialog.findViewById(R.id.verifyPassword));
        assertEquals("Locked", started(activity).getTitle());

        // Delete on "Locked" runs twice: first with the wrong "x", which must leave the row in
        // place, then with "pw", which removes it. Both rows survive the first pass, so position 1
        // is still valid for the second.
        for (String typed : new String[] {"x", "pw"}) {
            click(item(activity, 1).findViewById(R.id.projectDelete));
            dialog = ShadowDialog.getLatestDialog();
            // The delete dialog of a protected project shows passwordLayout; the one for "Open"
            // below must hide it.
            assertTrue(dialog.findViewById(R.id.passwordLayout).isShown());
            ((EditText) dialog.findViewById(R.id.projectPasswordDelete)).setText(typed);
            click(dialog.findViewById(R.id.deleteProject));
        }
        // Both the adapter and the table drop to one row, "Open".
        assertEquals(1, ((RecyclerView) item(activity, -1)).getAdapter().getItemCount());
        assertEquals("Open", rows().get(0).getTitle());

        click(item(activity, 0).findViewById(R.id.projectDelete));
        dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.passwordLayout).isShown());
        click(dialog.findViewById(R.id.deleteProject));
        // Deleting the last project must show noProjectFound and leave the table empty.
        assertTrue(activity.findViewById(R.id.noProjectFound).isShown());
        assertTrue(rows().isEmpty());
    }
}
