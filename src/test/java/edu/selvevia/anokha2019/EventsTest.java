/*
 * Drives the department, event, workshop, favourites, detail and registered screens against the
 * seeded fest API, reading values from adapter rows, dialogs and started intents. The helpers open
 * a screen with at most one int extra and wait out its loading, build list rows straight from the
 * adapter, and tap dialog buttons, then wait for the next dialog that carries a message.
 * Registration and team tests first sign up a new account over HTTP, so registrations or teams
 * left by earlier tests cannot change the server's replies. Favourites are read back from shared
 * preferences under AppConfig.FAVOURITES_KEY.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.diegodobelo.expandingview.ExpandingItem;
import com.diegodobelo.expandingview.ExpandingList;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sackcentury.shinebuttonlib.ShineButton;

import edu.selvevia.anokha2019.activities.*;
import edu.selvevia.anokha2019.helpers.AppConfig;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Issue 6: departments, event and workshop lists, favourites, details, registration, passes, teams. */
public class EventsTest extends AppTest {
    /**
     * Combined with nanoTime in each new email, so two sign-ups in one run cannot share an
     * address.
     */
    private static int accounts;

    /** Starts the screen with its callers' extras (details: with "buttons") and waits for its load. */
    private <T extends Activity> T open(Class<T> c, String key, int value) {
        // A null key starts the screen with no extra, which is how the favourites and registered
        // screens are opened.
        Intent i = key == null ? new Intent(app, c) : new Intent(app, c).putExtra(key, value);
        // Detail screens, whose class names end in Description, also get buttons=true, matching
        // what assertOpens expects list rows to send.
        T a = Robolectric.buildActivity(c, c.getName().endsWith("Description") ? i.putExtra("buttons", true) : i).setup().get();
        // Screens without a spinner pass at once. Others wait until the spinner is no longer
        // shown, which marks the end of their load.
        waitFor(() -> a.findViewById(R.id.spin_kit) == null || !a.findViewById(R.id.spin_kit).isShown());
        // Only the favourites screen has fav_list, and its adapter is set after loading.
        waitFor(() -> a.findViewById(R.id.fav_list) == null || ((AdapterView<?>) a.findViewById(R.id.fav_list)).getAdapter() != null);
        return a;
    }

    private static View row(Activity a, int listId, int i) {
        AdapterView<?> list = a.findViewById(listId);
        // Builds the row fresh with no recycled view, so it works for rows the list never laid
        // out. Taps on it act only through listeners the adapter attached to the row.
        return list.getAdapter().getView(i, null, list);
    }

    private static int count(Activity a, int listId) {
        return ((AdapterView<?>) a.findViewById(listId)).getAdapter().getCount();
    }

    private static String text(Object in, int id) {
        // Accepts a dialog, an activity or a view, since all three need the same lookup.
        View v = in instanceof Dialog ? ((Dialog) in).findViewById(id)
                : in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static void assertOpens(Activity from, View tapped, Class<?> screen, String key, int id) {
        tapped.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra(key, 0));
        // The buttons flag must be false when a department tile opens a list (key dept_id) and
        // true otherwise. For example, key event_id expects true.
        assertEquals(!key.equals("dept_id"), next.getBooleanExtra("buttons", false));
    }

    /** Taps the button and returns the text of the result dialog that follows. */
    private static String result(View button) {
        // The dialog already showing, such as the confirmation whose button is tapped, is kept so
        // the wait below does not stop on it.
        Dialog before = getLatestDialog();
        button.performClick();
        // The wait continues until the latest dialog is new and also has the message view.
        waitFor(() -> getLatestDialog() != before && getLatestDialog().findViewById(R.id.textmsg) != null);
        return text(getLatestDialog(), R.id.textmsg);
    }

    /** Taps the screen's button and confirms; returns the result dialog's text. */
    private static String confirm(Activity a, int button) {
        a.findViewById(button).performClick();
        // The screen's button opens a confirmation dialog. Its okay button sends the request, and
        // result waits for the reply dialog.
        return result(getLatestDialog().findViewById(R.id.okay));
    }

    /** Signs up a new account over the API and signs it in through the app; returns its email. */
    private String freshSignIn() throws Exception {
        // The third call in a run, for example, gives "reg3." followed by the current nanoTime.
        String email = "reg" + (++accounts) + "." + System.nanoTime() + "@fest.example";
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.domain) + "/api/register").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form fields are fixed except the email. A 200 response means the account exists
        // before signIn uses it.
        c.getOutputStream().write(("name=T&gender=M&phone_number=9&college=C&password=pass1234&email=" + email).getBytes());
        assertEquals(200, c.getResponseCode());
        // Signing in starts the next screen, and clearing that intent keeps it from being taken as
        // the result of a later tap.
        shadowOf(signIn(email, "pass1234")).clearNextStartedActivities();
        return email;
    }

    @Test
    public void departmentsGridOpensEventsOrWorkshops() {
        DepartmentsActivity events = open(DepartmentsActivity.class, "choice", 0);
        // Four tiles: events tile 3 opens department 40, and workshops tile 1 opens department 2.
        assertEquals(4, count(events, R.id.simpleGridView));
        View cse = row(events, R.id.simpleGridView, 0);
        assertEquals("COMPUTER SCIENCE", text(cse, R.id.textView));
        waitForImage(cse.findViewById(R.id.imageView));
        assertOpens(events, row(events, R.id.simpleGridView, 3), EventsActivity.class, "dept_id", 40);
        DepartmentsActivity workshops = open(DepartmentsActivity.class, "choice", 1);
        assertOpens(workshops, row(workshops, R.id.simpleGridView, 1), WorkshopsActivity.class, "dept_id", 2);
    }

    @Test
    public void listsShowADepartmentsEventsOrWorkshops() {
        EventsActivity school = open(EventsActivity.class, "dept_id", 40); // as the School Zone tile opens it
        assertEquals(2, count(school, R.id.event_list));
        View young = row(school, R.id.event_list, 1);
        assertEquals("Young Coders", text(young, R.id.event_name));
        assertEquals("Scratch and Python for school students", text(young, R.id.event_subtitle));
        assertOpens(school, young, EventDescription.class, "event_id", 5);
        // Department 2's first event has no subtitle, so its subtitle view is GONE rather than
        // showing empty text.
        View quest = row(open(EventsActivity.class, "dept_id", 2), R.id.event_list, 0);
        assertEquals("Circuit Quest", text(quest, R.id.event_name));
        assertEquals(View.GONE, quest.findViewById(R.id.event_subtitle).getVisibility());

        WorkshopsActivity mech = open(WorkshopsActivity.class, "dept_id", 3);
        assertEquals(1, count(mech, R.id.event_list));
        assertEquals("Drone Building", text(row(mech, R.id.event_list, 0), R.id.event_name));
        assertOpens(mech, row(mech, R.id.event_list, 0), WorkshopDescription.class, "workshop_id", 2);

        // An unknown department finishes the screen during setup, with a toast naming the id.
        assertTrue(open(EventsActivity.class, "dept_id", 99).isFinishing());
        assertEquals("No department with id 99", getTextOfLatestToast());
    }

    private JSONObject favourites(String type) throws Exception {
        // Called only after a star has been saved. On the default empty object, getJSONObject
        // would throw because there is no events or workshops map.
        return new JSONObject(app.getSharedPreferences("favourites", 0).getString(AppConfig.FAVOURITES_KEY, "{}")).getJSONObject(type);
    }

    private ShineButton star(Class<? extends Activity> c, int dept) {
        // Each call opens a new list, so the star's checked state comes from storage, not from an
        // earlier tap.
        return row(open(c, "dept_id", dept), R.id.event_list, 0).findViewById(R.id.favbtn);
    }

    @Test
    public void favouritesAreStarredListedAndUnstarred() throws Exception {
        FavoritesActivity none = open(FavoritesActivity.class, null, 0);
        // Before anything is starred, the list has no rows and the empty view is shown.
        assertTrue(count(none, R.id.fav_list) == 0 && shown(none, R.id.empty_fav));

        star(EventsActivity.class, 1).performClick();
        star(WorkshopsActivity.class, 3).performClick();
        assertEquals("Code Sprint", favourites("events").getString("1"));
        assertEquals("Drone Building", favourites("workshops").getString("2"));
        // A newly opened list shows the saved star as checked. This button is kept and tapped
        // again below to unstar.
        ShineButton code = star(EventsActivity.class, 1);
        assertTrue(code.isChecked());

        FavoritesActivity fav = open(FavoritesActivity.class, null, 0);
        assertEquals(2, count(fav, R.id.fav_list));
        View event = row(fav, R.id.fav_list, 0), workshop = row(fav, R.id.fav_list, 1);
        assertEquals("Code Sprint", text(event, R.id.fav_name));
        // The icon keeps its letter in the private field mLetter, read by reflection: E for
        // events, W for workshops.
        assertEquals("E", ReflectionHelpers.getField(event.findViewById(R.id.fav_icon), "mLetter"));
        assertEquals("W", ReflectionHelpers.getField(workshop.findViewById(R.id.fav_icon), "mLetter"));
        assertOpens(fav, event, EventDescription.class, "event_id", 1);
        assertOpens(fav, workshop, WorkshopDescription.class, "workshop_id", 2);

        // Tapping the kept star removes entry 1 from the events map, and a newly opened list shows
        // it unchecked.
        code.performClick();
        assertFalse(favourites("events").has("1"));
        assertFalse(star(EventsActivity.class, 1).isChecked());
    }

    /** Section i of the expanding list: its title and its text. */
    private static String section(Activity a, int i) {
        // Each expanding item holds a title and one sub item with the text. Item 1 of event 2, for
        // example, gives "Rules: " followed by its rules.
        ExpandingItem item = (ExpandingItem) ((ExpandingList) a.findViewById(R.id.expanding_list_main)).getChildAt(i);
        return text(item, R.id.title) + ": " + text(item.getSubItemView(0), R.id.sub_title);
    }

    @Test
    public void detailsShowTheirFields() {
        EventDescription race = open(EventDescription.class, "event_id", 2);
        // The fee chips use the currency string from resources, so the expected texts are built
        // from it.
        String rs = app.getString(R.string.Rs);
        assertEquals("Robo Race", text(race, R.id.event_title));
        assertEquals(" Fee: " + rs + " 200 ", text(race, R.id.chipfee));
        assertEquals(" Team Size: 2-4 ", text(race, R.id.chipteamsize));
        assertEquals(" Difficulty: 4/5 ", text(race, R.id.chipdifficulty));
        assertEquals("Prizes worth " + rs + " 15000", text(race, R.id.event_prize));
        assertEquals("Karthik", text(race, R.id.event_contact1_name));
        assertEquals("09:00 AM - 12:00 PM", text(race, R.id.event_day2));
        // Event 2, with team size 2-4, shows join. Event 1 below, with team size 1, shows register
        // and no join.
        assertTrue(!shown(race, R.id.day3layout) && shown(race, R.id.poster) && shown(race, R.id.event_join));
        assertEquals("Description: Teams race their own robots on an obstacle track.", section(race, 0));
        assertEquals("Rules: Robot at most 30 x 30 cm. Wired control allowed.", section(race, 1));
        assertEquals("Winning Criteria: Fastest clean lap.", section(race, 2));
        EventDescription quest = open(EventDescription.class, "event_id", 3);
        assertEquals(" Fee: Free ", text(quest, R.id.chipfee));
        // Event 3 hides its prize card, poster and first-day slot, and its rules section shows the
        // stay-tuned text.
        assertTrue(!shown(quest, R.id.prizeCard) && !shown(quest, R.id.poster) && !shown(quest, R.id.day1layout));
        assertEquals("Rules: Content will be updated soon. Stay tuned.", section(quest, 1));
        EventDescription solo = open(EventDescription.class, "event_id", 1);
        assertEquals(" Team Size: 1 ", text(solo, R.id.chipteamsize));
        assertTrue(shown(solo, R.id.event_register) && !shown(solo, R.id.event_join));

        WorkshopDescription drone = open(WorkshopDescription.class, "workshop_id", 2);
        assertEquals(" Fee: " + rs + " 750 ", text(drone, R.id.chipfee));
        assertEquals(" Team Size: 2-3 ", text(drone, R.id.chipteamsize));
        assertEquals("09:00 AM - 05:00 PM", text(drone, R.id.workshop_day1));
        assertTrue(!shown(drone, R.id.day3layout) && shown(drone, R.id.poster) && shown(drone, R.id.workshop_join));
        assertEquals("Description: Teams assemble a quadcopter and fly it.", section(drone, 0));
        WorkshopDescription web = open(WorkshopDescription.class, "workshop_id", 3);
        assertTrue(!shown(web, R.id.poster) && !shown(web, R.id.workshop_join) && shown(web, R.id.workshop_register));
        assertEquals(" Fee: Free ", text(open(WorkshopDescription.class, "workshop_id", 1), R.id.chipfee));

        // An unknown event id finishes the screen with a toast and starts the main screen.
        EventDescription none = open(EventDescription.class, "event_id", 99);
        assertTrue(none.isFinishing() && "Unexpected error".equals(getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    /** Confirms the offline pass; returns the code in the QR image of the full-brightness dialog. */
    private static String pass(Activity a, int button) throws Exception {
        a.findViewById(button).performClick();
        getLatestDialog().findViewById(R.id.okay).performClick();
        // The okay tap sends the request, and the wait ends once the latest dialog has the QR
        // image.
        waitFor(() -> getLatestDialog().findViewById(R.id.qrimage) != null);
        Dialog d = getLatestDialog();
        // The pass dialog raises its window to full brightness, checked as 1f.
        assertTrue(d.isShowing() && d.getWindow().getAttributes().screenBrightness == 1f);
        Bitmap qr = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.qrimage)).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels go through ZXing's binarizer and QR reader, and the decoded
        // text is compared with the server's code.
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    @Test
    public void offlinePassShowsTheServersCodeAsQr() throws Exception {
        signIn("demo@fest.example", "demo1234");
        assertEquals("EV1-ANK19-0001", pass(open(EventDescription.class, "event_id", 1), R.id.event_registeroffline));
        assertEquals("WS4-ANK19-0001", pass(open(WorkshopDescription.class, "workshop_id", 4), R.id.workshop_registeroffline));
        // The same code is also printed as text in the last dialog.
        assertEquals("WS4-ANK19-0001", text(getLatestDialog(), R.id.qrcodetext));
    }

    /** Free: the server's message, then its error on a second try; paid: the payment page; then the registered list. */
    private void register(Class<? extends Activity> c, String key, int button, int free, String name, int paid,
                          String kind, Class<? extends Activity> registered, int empty, String paidName) throws Exception {
        // The new account starts with nothing registered, so the registered screen shows its empty
        // view and the first free registration succeeds.
        freshSignIn();
        assertTrue(shown(open(registered, null, 0), empty));
        String message = confirm(open(c, key, free), button);
        // The message ends with a team code, so only its prefix is checked.
        assertTrue(message, message.startsWith("Registered for " + name + ". Team code: "));
        // A second confirmation from the same account returns the server's already-registered
        // message.
        assertEquals("You are already registered for " + name, confirm(open(c, key, free), button));

        Activity a = open(c, key, paid);
        a.findViewById(button).performClick();
        getLatestDialog().findViewById(R.id.okay).performClick();
        // For a paid item, the okay tap starts the web screen instead of a result dialog, and the
        // wait ends once an intent is queued.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        // The payment URL carries the item kind, its id and the signed-in user's id.
        String url = app.getString(R.string.domain) + "/pay?item=" + kind + "&id=" + paid + "&user=" + AppConfig.userId;
        assertEquals(url, pay.getStringExtra("webview"));
        WebView page = Robolectric.buildActivity(WebView.class, pay).setup().get();
        // Building the web screen from that intent checks that its WebView loaded exactly that
        // URL.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        Activity list = open(registered, null, 0);
        // Both the free and the paid item are listed, and the free one is first.
        assertEquals(2, count(list, R.id.list));
        assertEquals(name, ((AdapterView<?>) list.findViewById(R.id.list)).getItemAtPosition(0));
        ((AdapterView<?>) list.findViewById(R.id.list)).performItemClick(row(list, R.id.list, 1), 1, 1);
        // Tapping the second row shows its name, a six-character code and "Not paid".
        String shown = text(getLatestDialog(), R.id.textmsg);
        assertTrue(shown, shown.matches(paidName + "\n\nTeam Code : [A-Z0-9]{6}\nPaid By : Not paid"));
    }

    @Test
    public void eventsRegisterAndListUnpaid() throws Exception {
        register(EventDescription.class, "event_id", R.id.event_register, 1, "Code Sprint", 2, "event",
                RegisteredEvents.class, R.id.empty_events, "Robo Race");
    }

    @Test
    public void workshopsRegisterAndListUnpaid() throws Exception {
        register(WorkshopDescription.class, "workshop_id", R.id.workshop_register, 1, "Intro to IoT", 3, "workshop",
                RegisteredWorkshops.class, R.id.empty_workshops, "Web Basics");
    }

    /** A lead registers; a member reaches the team-code dialog by the lead's email or directly, and joins. */
    private void team(Class<? extends Activity> c, String key, int id, int register, int join, String name, boolean byEmail)
            throws Exception {
        String lead = freshSignIn(), message = confirm(open(c, key, id), register);
        // The team code is the last six characters of the registration message.
        String code = message.substring(message.length() - 6);
        // A second account signs in to join the lead's team.
        freshSignIn();
        Activity a = open(c, key, id);
        a.findViewById(join).performClick();
        if (byEmail) {
            ((EditText) getLatestDialog().findViewById(R.id.email)).setText("nobody@fest.example");
            assertEquals("No account with the email nobody@fest.example: they must sign up first",
                    result(getLatestDialog().findViewById(R.id.submitemail)));
            a.findViewById(join).performClick();
            ((EditText) getLatestDialog().findViewById(R.id.email)).setText(lead);
            getLatestDialog().findViewById(R.id.submitemail).performClick();
            // Submitting the lead's email leads on to the team-code dialog.
            waitFor(() -> getLatestDialog().findViewById(R.id.teamcode) != null);
        } else {
            // Without an email, the dialog's already-has-code button goes straight to the
            // team-code dialog.
            getLatestDialog().findViewById(R.id.already_has_teamcode).performClick();
        }
        Dialog byCode = getLatestDialog();
        EditText field = byCode.findViewById(R.id.teamcode);
        // A wrong code returns an error while the code dialog stays reachable, so the same field
        // is reused for the real code.
        field.setText("ZZZZZZ");
        assertEquals("No team with the code ZZZZZZ", result(byCode.findViewById(R.id.submitteamcode)));
        field.setText(code);
        assertEquals("You joined the team " + code + " for " + name, result(byCode.findViewById(R.id.submitteamcode)));
    }

    @Test
    public void eventTeamIsJoinedByEmailThenCode() throws Exception {
        team(EventDescription.class, "event_id", 3, R.id.event_register, R.id.event_join, "Circuit Quest", true);
    }

    @Test
    public void workshopTeamIsJoinedByCode() throws Exception {
        team(WorkshopDescription.class, "workshop_id", 4, R.id.workshop_register, R.id.workshop_join, "Kids Robotics", false);
    }

    @Test
    public void registeredListFailingGoesBackHome() throws Exception {
        // The token comes from the API with -60, and the stored password is replaced, so the
        // registered list's request fails.
        AppConfig.token = api.issueToken(freshSignIn(), -60);
        AppConfig.password = "changed elsewhere";
        RegisteredEvents list = open(RegisteredEvents.class, null, 0);
        assertTrue(list.isFinishing() && "Unexpected error".equals(getTextOfLatestToast()));
        // After the failure, the screen finishes with a toast and starts the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
