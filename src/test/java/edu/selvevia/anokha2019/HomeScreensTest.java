/*
 * Drives the screens reached from home inside Robolectric. Each test builds one activity up to its
 * resumed state and, where data comes from the API, waits for it with the inherited waitFor or
 * waitForImage. It then reads the resulting views or the Intent the screen queued. The caption
 * helper reads cell text from crew table rows, whose cells are either a bare text view or a group
 * that holds one.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import edu.selvevia.anokha2019.activities.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The screens the home screen reaches: developers, crew, sponsors and the chatbot. */
public class HomeScreensTest extends AppTest {
    /**
     * A child that is a ViewGroup must hold its TextView at index 1, and any other child must
     * itself be a TextView. A cell of any other shape throws ClassCastException rather than
     * failing an assertion.
     */
    private static String caption(ViewGroup row, int cell) {
        View view = row.getChildAt(cell);
        return ((TextView) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(1) : view)).getText().toString();
    }

    @Test
    public void developersShowFiveNamesWithPhotos() {
        // setup() takes the activity through create, start and resume, so the grid's adapter
        // exists as soon as get() returns.
        DevelopersActivity activity = Robolectric.buildActivity(DevelopersActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.developer_grid);
        String[] names = {"Alex Morgan", "Sam Taylor", "Jamie Lee", "Chris Jordan", "Robin Park"};
        assertEquals(5, grid.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // A null convertView makes the adapter inflate and bind a fresh cell for each
            // position, so no recycled cell carries over an earlier name.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.developer_text)).getText().toString());
            waitForImage(cell.findViewById(R.id.developer_picture));
        }
    }

    @Test
    public void crewDepartmentsComeFromTheApiAndOpenTheirPictures() {
        CrewDepartmentsActivity activity = Robolectric.buildActivity(CrewDepartmentsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.simpleListView);
        // The adapter is only set once the department list has arrived, so counting rows before
        // this point would hit a null adapter.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View design = list.getAdapter().getView(0, null, list);
        assertEquals("Design", ((TextView) design.findViewById(R.id.dept_name)).getText().toString());
        design.performClick();
        // getNextStartedActivity removes the Intent it returns, and it returns null if the click
        // started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrewPicsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Design", next.getStringExtra("dept"));
    }

    @Test
    public void crewPicturesStandInRowsOfThreeUnderTheirGroup() {
        // The dept extra is the only input that selects whose pictures are fetched.
        Intent intent = new Intent(app, CrewPicsActivity.class).putExtra("dept", "Design");
        CrewPicsActivity activity = Robolectric.buildActivity(CrewPicsActivity.class, intent).setup().get();
        TableLayout table = activity.findViewById(R.id.container);
        // The five rows are two group headings and three rows of pictures, which is how the rows
        // array below is laid out.
        waitFor(() -> table.getChildCount() == 5);
        // Posters has four people and so fills one row of three plus one of one, while Stage has
        // one. That gives 1 + 2 + 1 + 1 = 5 table rows.
        String[][] rows = {{"Posters"}, {"Asha", "Ravi", "Meera"}, {"Kiran"}, {"Stage"}, {"Vikram"}};
        for (int r = 0; r < rows.length; r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            assertEquals(rows[r].length, row.getChildCount());
            for (int c = 0; c < rows[r].length; c++) assertEquals(rows[r][c], caption(row, c));
        }
        assertEquals(View.VISIBLE, table.getVisibility());
    }

    @Test
    public void unknownCrewDepartmentShowsTheServerError() {
        // The server knows no department by this name, so its error text is what ends up in the
        // toast.
        Intent intent = new Intent(app, CrewPicsActivity.class).putExtra("dept", "Nobody");
        Robolectric.buildActivity(CrewPicsActivity.class, intent).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No crew department Nobody", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sponsorLogosLoadFromTheApi() {
        SponsorsActivity activity = Robolectric.buildActivity(SponsorsActivity.class).setup().get();
        int[] logos = {R.id.suryan, R.id.british, R.id.dinamalar, R.id.fasttrack, R.id.infoview, R.id.souled, R.id.hr};
        for (int id : logos) {
            ImageView logo = activity.findViewById(id);
            waitForImage(logo);
            // Each logo must already be decoded to a bitmap 160 pixels wide. The cast fails if the
            // drawable is not a BitmapDrawable.
            assertEquals(160, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void chatbotLoadsTheBotPageAndStaysOnIt() {
        BotActivity activity = Robolectric.buildActivity(BotActivity.class).setup().get();
        // The name is fully qualified because the wildcard activities import also brings in a
        // class called WebView.
        android.webkit.WebView web = activity.findViewById(R.id.chat_view);
        ShadowWebView shadow = shadowOf(web);
        String bot = app.getString(R.string.api_BOT);
        assertEquals(bot, shadow.getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        WebViewClient client = shadow.getWebViewClient();
        // Returning false lets the WebView load the bot page itself. The next assertion shows that
        // any other URL is taken over by the client.
        assertFalse(client.shouldOverrideUrlLoading(web, bot));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        // The test fires onPageFinished by hand because Robolectric's WebView never calls its
        // client. The progress dialog must close in response.
        client.onPageFinished(web, bot);
        assertFalse(progress.isShowing());
    }
}
