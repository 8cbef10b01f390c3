/*
 * Runs the Techfair flow end to end: the rules screen, team member entry, project submission, and
 * the list of own submissions with details and delete. Tests sign in with enter, which also drops
 * the MainActivity start queued by sign-in, so later Intent checks see only the screen under test.
 * Server state is set up and checked with call, which uses whatever AppConfig.token the latest
 * sign-in left. The helpers wrap typing, picking a birth date, selecting a spinner position and
 * waiting for a toast. Accounts made by freshAccount keep tests that submit from seeing each
 * other's projects.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.ivbaranov.mli.MaterialLetterIcon;

import edu.selvevia.anokha2019.activities.MainActivity;
import edu.selvevia.anokha2019.activities.TechFairActivity;
import edu.selvevia.anokha2019.activities.TechFairMembers;
import edu.selvevia.anokha2019.activities.TechFairMySubmissionDetails;
import edu.selvevia.anokha2019.activities.TechFairSubmission;
import edu.selvevia.anokha2019.activities.TechfairMySubmission;
import edu.selvevia.anokha2019.helpers.AppConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TechFairTest extends AppTest {
    /** Calls the stand-in API with the signed-in token; a form body when it has '=' else JSON. */
    private JSONObject call(String path, String body) throws Exception {
        // The token is read at call time, so the identity follows the most recent enter.
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.domain) + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + AppConfig.token);
        // A null body sends no output, which leaves the connection's default GET.
        if (body != null) {
            c.setDoOutput(true);
            // A body starting with a brace is sent as JSON and anything else as form data. The
            // register call is form data and the submit call is JSON.
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For status 400 and up the error stream is read, so a server error still comes back as a
        // JSON object rather than an exception from getInputStream.
        return new JSONObject(new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8));
    }

    private String freshAccount() throws Exception {
        // nanoTime makes each email unique, so two calls in one test give two separate accounts.
        // The register response is not checked.
        String email = "tf" + System.nanoTime() + "@fest.example";
        call("/api/register", "email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=pass1234&name=Tf&gender=Male&phone_number=9000000000&college=C");
        return email;
    }

    private JSONArray mySubmissions() throws Exception {
        // Lists the submissions of whoever the current token belongs to.
        return call("/api/techfair/my_submissions", null).getJSONArray("data");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void pick(Activity a, int dobId, int year) {
        // Clicking the date field opens a DatePickerDialog, which the next line fetches as the
        // latest dialog.
        a.findViewById(dobId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months here are zero-based, so year 2000 with month 2 and day 5 shows as 5/3/2000. A
        // year of 0 skips the update and keeps the dialog's starting date.
        if (year > 0) dialog.updateDate(year, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait lets the date listener fill the field before the caller reads it.
        waitFor(() -> !dialog.isShowing());
    }

    /** Signs in and drops the MainActivity start the sign-in queued. */
    private void enter(String email, String password) {
        signIn(email, password);
        // Clears every queued start on the application, not only the one that sign-in queued.
        shadowOf(app).clearNextStartedActivities();
    }

    private static void select(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        waitFor(() -> true);
    }

    @Test
    public void rulesShownAndProceedOnlyWhileTicked() {
        enter("demo@fest.example", "demo1234");
        TechFairActivity a = Robolectric.buildActivity(TechFairActivity.class).setup().get();
        // The rules layout only turns visible once the about and rules text are in place.
        waitFor(() -> a.findViewById(R.id.entirelayout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) a.findViewById(R.id.about)).getText().toString().startsWith("Techfair is the project exhibition"));
        assertTrue(((TextView) a.findViewById(R.id.rules)).getText().toString().contains("One submission per team."));
        View proceed = a.findViewById(R.id.rules_proceed), box = a.findViewById(R.id.rules_checkbox);
        // Proceed is enabled only while the box is ticked, and each click on the box toggles it.
        assertFalse(proceed.isEnabled());
        box.performClick();
        assertTrue(proceed.isEnabled());
        box.performClick();
        assertFalse(proceed.isEnabled());
        // The box is ticked again so that proceed can open the members screen.
        box.performClick();
        proceed.performClick();
        assertEquals(TechFairMembers.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void membersVerifiedOpenSubmissionWithDetails() throws Exception {
        enter("demo@fest.example", "demo1234");
        TechFairMembers a = Robolectric.buildActivity(TechFairMembers.class).setup().get();
        EditText leader = a.findViewById(R.id.username);
        // The leader row is filled with the signed-in email and cannot be edited.
        assertEquals("demo@fest.example", leader.getText().toString());
        assertFalse(leader.isEnabled());
        int[] cards = {R.id.membercards1, R.id.membercards2, R.id.membercards3, R.id.membercards4};
        // Spinner position n-1 means n members. For n = 2, cards 0 and 1 are visible and cards 2
        // and 3 are gone. Ending on 2 leaves exactly two member cards for the form below.
        for (int n : new int[]{4, 1, 2}) {
            select(a, R.id.memberspinner, n - 1);
            for (int i = 0; i < 4; i++)
                assertEquals("count " + n + " card " + i, i < n ? View.VISIBLE : View.GONE, a.findViewById(cards[i]).getVisibility());
        }
        type(a, R.id.yearofstudy, "2");
        type(a, R.id.idcardno, "CB1");
        pick(a, R.id.dobtext, 2000);
        assertEquals("5/3/2000", ((EditText) a.findViewById(R.id.dobtext)).getText().toString());
        type(a, R.id.username2, "nowallet@fest.example");
        type(a, R.id.yearofstudy2, "3");
        type(a, R.id.idcardno2, "CB2");
        // The second date is typed rather than picked.
        type(a, R.id.dobtext2, "1/1/2001");
        a.findViewById(R.id.techfair_register).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TechFairSubmission.class.getName(), next.getComponent().getClassName());
        // The next screen receives the team as a JSON array in the Details extra, leader first.
        JSONArray details = new JSONArray(next.getStringExtra("Details"));
        assertEquals(2, details.length());
        assertEquals("demo@fest.example", details.getJSONObject(0).getString("email"));
        assertTrue(details.getJSONObject(0).getBoolean("is_leader"));
        assertEquals("nowallet@fest.example", details.getJSONObject(1).getString("email"));
        assertEquals("CB2", details.getJSONObject(1).getString("id_card"));
    }

    @Test
    public void membersRefusesEmptyYoungAndUnregistered() {
        enter("demo@fest.example", "demo1234");
        TechFairMembers a = Robolectric.buildActivity(TechFairMembers.class).setup().get();
        View register = a.findViewById(R.id.techfair_register);
        // An empty form fails locally, with no server call.
        register.performClick();
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast());
        type(a, R.id.yearofstudy, "2");
        type(a, R.id.idcardno, "CB1");
        // The dialog's starting date is kept, and the age check rejects it.
        pick(a, R.id.dobtext, 0);
        register.performClick();
        assertEquals("Participants should be atleast 16 years of age", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.dobtext, 1999);
        // Position 1 means two members, so the second card's email is checked with the server.
        select(a, R.id.memberspinner, 1);
        type(a, R.id.username2, "nobody@fest.example");
        type(a, R.id.yearofstudy2, "1");
        type(a, R.id.idcardno2, "CB9");
        type(a, R.id.dobtext2, "1/1/2001");
        register.performClick();
        // The rejection comes from the server, so the test waits for the toast instead of reading
        // it at once.
        waitToast("nobody@fest.example is not registered");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * The Details extra holds only the leader. Field position 13 is the one that reveals the
     * fieldother text box, as both submission tests rely on.
     */
    private TechFairSubmission submissionScreen(String leader) throws Exception {
        JSONArray details = new JSONArray().put(new JSONObject().put("email", leader).put("is_leader", true));
        Intent intent = new Intent(app, TechFairSubmission.class).putExtra("Details", details.toString());
        TechFairSubmission a = Robolectric.buildActivity(TechFairSubmission.class, intent).setup().get();
        type(a, R.id.teamname, "Rovers");
        type(a, R.id.proname, "Mars Rover");
        type(a, R.id.prostatement, "Rough ground");
        type(a, R.id.abstractidea, "Six wheels");
        type(a, R.id.uniqueidea, "Cheap");
        select(a, R.id.fieldspinner, 13);
        return a;
    }

    @Test
    public void submissionStoredAndBackToMain() throws Exception {
        // A fresh account starts with no submissions, so index 0 below is this test's own project.
        String email = freshAccount();
        enter(email, "pass1234");
        TechFairSubmission a = submissionScreen(email);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fieldother).getVisibility());
        type(a, R.id.fieldother, "Space");
        type(a, R.id.imagelink, "https://example.org/rover.png");
        a.findViewById(R.id.submitidea).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("Submitted Mars Rover", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK sends the user back to a new home screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        JSONObject stored = mySubmissions().getJSONObject(0).getJSONObject("project");
        assertEquals("Rovers", stored.getString("team_name"));
        assertEquals("Space", stored.getString("field"));
        // No video link was typed, so the stored value is JSON null.
        assertTrue(stored.isNull("video_link"));
    }

    @Test
    public void submissionChecksOthersTextAndShowsServerError() throws Exception {
        String email = freshAccount();
        enter(email, "pass1234");
        TechFairSubmission a = submissionScreen(email);
        View submit = a.findViewById(R.id.submitidea);
        // fieldother is still empty, so this click stops locally with a toast.
        submit.performClick();
        assertEquals("Please fill the field column", ShadowToast.getTextOfLatestToast());
        // Position 0 hides the extra field label, so the next click goes to the server.
        select(a, R.id.fieldspinner, 0);
        assertEquals(View.GONE, a.findViewById(R.id.flabelother).getVisibility());
        submit.performClick();
        // The server rejects the missing image link, and nothing is stored.
        waitToast("image_link is required");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, mySubmissions().length());
    }

    private TechfairMySubmission listScreen() {
        TechfairMySubmission a = Robolectric.buildActivity(TechfairMySubmission.class).setup().get();
        ListView list = a.findViewById(R.id.submission_list);
        // Waits until every row is laid out as a child, so getChildAt(0) returns a real row.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return a;
    }

    @Test
    public void approvedSubmissionShortlistedAndDetailsShown() {
        // The demo account has an approved submission named Green Bits.
        enter("demo@fest.example", "demo1234");
        TechfairMySubmission a = listScreen();
        View row = ((ListView) a.findViewById(R.id.submission_list)).getChildAt(0);
        assertEquals("Green Bits", ((TextView) row.findViewById(R.id.teamname)).getText().toString());
        // The row icon shows the team name's first letter.
        assertEquals("G", ((MaterialLetterIcon) row.findViewById(R.id.teamicon)).getLetter());
        assertEquals(View.VISIBLE, row.findViewById(R.id.shortlisted).getVisibility());
        // Both the shortlisted badge and the delete control are visible to this account on its own
        // submission.
        assertEquals(View.VISIBLE, row.findViewById(R.id.deleteContainer).getVisibility());
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        Activity d = Robolectric.buildActivity(TechFairMySubmissionDetails.class, next).setup().get();
        // Pairs of view id, kept as a string, and the text that view must show in the details
        // screen.
        String[][] shown = {{"" + R.id.teamname, "Green Bits"}, {"" + R.id.proname, "Smart Compost Bin"},
                {"" + R.id.fieldname, "Environment"}, {"" + R.id.problemname, "Household compost goes bad unnoticed."},
                {"" + R.id.abstractname, "Sensors report moisture and heat of a compost bin."},
                {"" + R.id.uniquename, "Costs under 500 rupees."}, {"" + R.id.imagelink, "https://example.org/compost.png"}};
        for (String[] s : shown)
            assertEquals(s[1], ((TextView) d.findViewById(Integer.parseInt(s[0]))).getText().toString());
        // r8 stays hidden when the project has no video link.
        assertEquals(View.GONE, d.findViewById(R.id.r8).getVisibility());
    }

    @Test
    public void leaderDeletesAfterYesMemberCannot() throws Exception {
        String lead = freshAccount(), mate = freshAccount();
        enter(lead, "pass1234");
        // The lead submits with the mate listed in users, so the same project shows up for both
        // accounts.
        call("/api/techfair/submit", new JSONObject().put("users", new JSONArray().put(mate)).put("team_name", "Zeta")
                .put("project_name", "Drone").put("field", "IoT").put("problem_statement", "p").put("abstract", "a")
                .put("uniqueness", "u").put("image_link", "https://example.org/d.png").put("video_link", "https://example.org/d.mp4").toString());
        enter(mate, "pass1234");
        View row = ((ListView) listScreen().findViewById(R.id.submission_list)).getChildAt(0);
        // The teammate sees the row but no delete control.
        assertEquals(View.GONE, row.findViewById(R.id.deleteContainer).getVisibility());

        enter(lead, "pass1234");
        TechfairMySubmission a = listScreen();
        ListView list = a.findViewById(R.id.submission_list);
        row = list.getChildAt(0);
        // The badge is hidden for this new project, unlike the demo account's approved one.
        assertEquals(View.GONE, row.findViewById(R.id.shortlisted).getVisibility());
        row.performClick();
        Activity d = Robolectric.buildActivity(TechFairMySubmissionDetails.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("https://example.org/d.mp4", ((TextView) d.findViewById(R.id.videol)).getText().toString());
        // r8 shows once a video link exists.
        assertEquals(View.VISIBLE, d.findViewById(R.id.r8).getVisibility());

        row.findViewById(R.id.deletebtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog without deleting anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog()); // no "Deleting Submission" progress
        // The project is still stored after the cancelled delete.
        assertEquals(1, mySubmissions().length());
        row.findViewById(R.id.deletebtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the list must empty, the toast must appear and the server must hold
        // nothing.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("Submission deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mySubmissions().length());
        // empty_sub is shown once no submissions are left.
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_sub).getVisibility());
    }
}
