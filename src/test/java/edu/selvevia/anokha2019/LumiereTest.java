/*
 * Covers the Lumiere screen's speaker pager, the pay button that leads to a payment web page, the
 * server error dialog and the offline pass dialog. Tests sign in first where the flow needs
 * AppConfig's token, user id or anokha id. They then open the screen and wait for its pager
 * adapter before touching anything else. Server-side state is read back through me, which queries
 * /api/me with the current token.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import edu.selvevia.anokha2019.activities.LumiereActivity;
import edu.selvevia.anokha2019.activities.WebView;
import edu.selvevia.anokha2019.helpers.AppConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LumiereTest extends AppTest {

    /**
     * The pager adapter is only set after the speakers load, so callers get an activity whose
     * pages can be counted.
     */
    private LumiereActivity open() {
        LumiereActivity activity = Robolectric.buildActivity(LumiereActivity.class).setup().get();
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);
        return activity;
    }

    /** Signs in and takes the home screen's Intent off the list of started activities. */
    private void signInAs(String email) {
        shadowOf(signIn(email, "demo1234")).getNextStartedActivity();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOnePagePerSpeakerAndEnablesPay() {
        LumiereActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Two speakers, so two pages.
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup dots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.dots_indicator)).getChildAt(0);
        // Both pages are children of the pager because ViewPager keeps one page on either side of
        // the current one by default. The dots live one level down, inside the indicator's first
        // child.
        waitFor(() -> dots.getChildCount() == 2 && pager.getChildCount() == 2);

        View first = pager.getChildAt(0), second = pager.getChildAt(1);
        assertEquals("Dr. A. Raman", text(first, R.id.speaker_name));
        assertEquals("Space Scientist", text(first, R.id.speaker_designation));
        assertEquals("Talks about small satellites built by students.", text(first, R.id.speaker_description));
        assertEquals("S. Iyer", text(second, R.id.speaker_name));
        ImageView photo = first.findViewById(R.id.speaker_image);
        waitForImage(photo);

        first.findViewById(R.id.speaker_link).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        // The link button opens the speaker's URL with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/raman", link.getDataString());
        // a JSON null link hides the button
        assertEquals(View.GONE, second.findViewById(R.id.speaker_link).getVisibility());

        assertTrue(activity.findViewById(R.id.pay).isEnabled());
        assertTrue(activity.findViewById(R.id.payoffline).isEnabled());
        // With speakers present the screen stays open; the next test shows an empty list closing
        // it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noSpeakersSaysComingSoonAndCloses() throws Exception {
        // swapSeeded returns the previous speakers, and the finally block restores them so later
        // tests see the usual two.
        JSONArray seeded = api.swapSeeded("speakers", new JSONArray());
        try {
            LumiereActivity activity = Robolectric.buildActivity(LumiereActivity.class).setup().get();
            waitFor(activity::isFinishing);
            assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
            // Pay stays disabled when there are no speakers.
            assertFalse(activity.findViewById(R.id.pay).isEnabled());
        } finally {
            api.swapSeeded("speakers", seeded);
        }
    }

    @Test
    public void payOpensTheUnpaidPaymentPageAndSignsInAgainWhenExpired() throws Exception {
        signInAs("demo@fest.example");
        LumiereActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.pay).isEnabled());

        activity.findViewById(R.id.pay).performClick();
        // peek leaves the Intent queued for the getNextStartedActivity call on the following line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebView.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("webview");
        // The URL carries the item name and the signed-in user's id.
        assertEquals(app.getString(R.string.domain) + "/pay?item=lumiere&user=" + AppConfig.userId, url);

        WebView page = Robolectric.buildActivity(WebView.class, next).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening the payment page does not give the account a lumiereID.
        assertFalse(me(AppConfig.token).getJSONObject("data").has("lumiereID"));

        // an expired session is renewed with the stored email and password before registering
        String expired = api.issueToken("demo@fest.example", -1000);
        AppConfig.token = expired;
        activity.findViewById(R.id.pay).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The retried pay reaches the same payment URL.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getStringExtra("webview"));
        // A different token shows that a new sign-in replaced the expired one.
        assertNotEquals(expired, AppConfig.token);
    }

    @Test
    public void payShowsTheServerErrorInADialog() {
        // This account's Lumiere request is refused by the server with the message checked below.
        signInAs("nowallet@fest.example");
        LumiereActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.pay).isEnabled());

        activity.findViewById(R.id.pay).performClick();
        // The dialog may exist before its layout is set, so the wait also requires the message
        // view to be found.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textmsg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You already hold the Lumiere pass LUM19-0002",
                ((TextView) dialog.findViewById(R.id.textmsg)).getText().toString());
        // An error leaves no activity started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlinePassShowsTheLumiereCodeAsQrAndText() {
        signInAs("demo@fest.example");
        LumiereActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.payoffline).isEnabled());

        activity.findViewById(R.id.payoffline).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.qrcodetext) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The code is the anokha id prefixed with LUM-, and the same code is drawn as the QR
        // image.
        assertEquals("LUM-" + AppConfig.anokhaId, ((TextView) dialog.findViewById(R.id.qrcodetext)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.qrimage)).getDrawable());
        dialog.findViewById(R.id.okaybtn).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The account behind the token, as GET /api/me answers it. */
    private JSONObject me(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.domain) + "/api/me").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // The \A delimiter makes Scanner return the whole body as one token. The try block closes
        // both the stream and the Scanner.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
