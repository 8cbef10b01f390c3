/*
 * Checks MainActivity's landing tiles, About grid and options menu, plus the Lumiere venue button
 * that leads to the map. The helpers build a fresh home screen per test, bind grid cells straight
 * from the adapter, force the connectivity service offline and pop the next started Intent.
 * Permission state is set on the application before the activity is built, because the Maps tile
 * checks it on click. Offline state is set after building and before clicking, so the check runs
 * at click time.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import edu.selvevia.anokha2019.activities.*;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Home: the landing tiles, the About grid and the menu of MainActivity. */
public class HomeTest extends AppTest {
    /**
     * Each call builds a new MainActivity, so started Intents and dialogs from another test or
     * another call are not visible here.
     */
    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The cell comes from getView with no recycled view, so its click listeners are the adapter's
     * own.
     */
    private static View cell(MainActivity home, int grid, int position) {
        GridView view = home.findViewById(grid);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * Reports a disconnected Wi-Fi network as the active one, with subtype 0 and the available
     * flag set. Any check of the active network's connected state then sees no connection.
     */
    private static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Pops the Intent, so a second call without a new start returns null.
     */
    private static Intent next(MainActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void everyTileShowsItsIconAndOpensItsScreen() {
        // Without the grant, the Maps tile at index 9 would ask for permission instead of opening
        // MapsActivity.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = home();
        String[] titles = {"Events", "Workshops", "School Zone", "Techfair", "Lumiere", "Eventide", "Gallery",
                "Chatbot", "E-Wallet", "Maps"};
        // Parallel to titles. Events and Workshops both open DepartmentsActivity and differ only
        // by the choice extra checked below.
        Class<?>[] screens = {DepartmentsActivity.class, DepartmentsActivity.class, EventsActivity.class,
                TechFairActivity.class, LumiereActivity.class, EventideActivity.class, GalleryActivity.class,
                BotActivity.class, WalletActivity.class, MapsActivity.class};
        // The tiles are kept so that their icons can be awaited once all ten clicks are done.
        View[] tiles = new View[10];
        for (int i = 0; i < 10; i++) {
            tiles[i] = cell(home, R.id.landing_grid, i);
            assertEquals(titles[i], ((TextView) tiles[i].findViewById(R.id.landing_text)).getText().toString());
            // The click listener sits on the greetings_card child, not on the tile root.
            tiles[i].findViewById(R.id.greetings_card).performClick();
            Intent intent = next(home);
            assertOpens(screens[i], intent);
            // Events sends choice 0 and Workshops choice 1. School Zone sends dept_id 40, and Maps
            // sends key 0.
            if (i < 2) assertEquals(i, intent.getIntExtra("choice", -1));
            if (i == 2) assertEquals(40, intent.getIntExtra("dept_id", -1));
            if (i == 9) assertEquals(0, intent.getIntExtra("key", -1));
        }
        // each icon is the stand-in's image for the tile's title (it answers 404 to unknown titles)
        for (View tile : tiles) waitForImage(tile.findViewById(R.id.landing_picture));
    }

    @Test
    public void offlineTileTapsAskForTheInternet() {
        MainActivity home = home();
        offline(home);
        cell(home, R.id.landing_grid, 0).findViewById(R.id.greetings_card).performClick();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        // A null here shows the offline check returned before any startActivity call.
        assertNull(next(home));
    }

    @Test
    public void mapsTileWithoutLocationPermissionAsksForIt() {
        // A denied location permission makes the Maps tile show a toast and request the
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = home();
        cell(home, R.id.landing_grid, 9).findViewById(R.id.greetings_card).performClick();
        assertEquals("You have not given location access!", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(next(home).getComponent()); // the permission prompt, no map
    }

    @Test
    public void venueButtonOpensTheMapOnItsVenue() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LumiereActivity lumiere = Robolectric.buildActivity(LumiereActivity.class).setup().get();
        lumiere.findViewById(R.id.event_venue3).performClick();
        Intent intent = shadowOf(lumiere).getNextStartedActivity();
        assertOpens(MapsActivity.class, intent);
        // The venue button sends key 1 and the event name, whereas the Maps tile sends key 0.
        assertEquals(1, intent.getIntExtra("key", -1));
        assertEquals("Lumiere", intent.getStringExtra("Event Name"));
        // Feeding the same Intent to MapsActivity shows that it accepts these extras and inflates
        // its map fragment.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        assertNotNull(maps.getSupportFragmentManager().findFragmentById(R.id.map));
    }

    @Test
    public void aboutEntriesOpenTheirScreens() {
        MainActivity home = home();
        cell(home, R.id.about_grid, 0).performClick();
        // Position 0 passes the About URL to a web view screen in the webview extra.
        assertEquals(app.getString(R.string.url_about), next(home).getStringExtra("webview"));
        cell(home, R.id.about_grid, 1).performClick();
        assertOpens(DevelopersActivity.class, next(home));
        cell(home, R.id.about_grid, 2).performClick();
        assertOpens(CrewDepartmentsActivity.class, next(home));
        cell(home, R.id.about_grid, 3).performClick();
        Intent sponsors = next(home);
        // WebView here is the app's own activity from the activities package, not
        // android.webkit.WebView.
        assertOpens(WebView.class, sponsors);
        assertEquals(app.getString(R.string.sponsors_url), sponsors.getStringExtra("webview"));
        // Position 5 is clicked before 4 because position 4 opens a dialog rather than starting an
        // activity.
        cell(home, R.id.about_grid, 5).performClick();
        assertOpens(PrivacyPolicy.class, next(home));
        cell(home, R.id.about_grid, 4).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineAboutNetworkEntriesAskForTheInternet() {
        MainActivity home = home();
        offline(home);
        for (int i = 0; i < 4; i++) {
            // Clearing the toast before each click means each iteration checks its own message,
            // not one left by the previous position.
            ShadowToast.reset();
            cell(home, R.id.about_grid, i).performClick();
            // This message uses a lowercase "internet", unlike the landing tiles' "Internet".
            assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
        }
        // None of positions 0 to 3 started anything while offline.
        assertNull(next(home));
        // Privacy policy needs no network, so it still opens while offline.
        cell(home, R.id.about_grid, 5).performClick();
        assertOpens(PrivacyPolicy.class, next(home));
    }

    @Test
    public void menuOpensTheScreensNothingElseStarts() {
        MainActivity home = home();
        int[] items = {R.id.action_favorites, R.id.action_registered_events, R.id.action_registered_workshops,
                R.id.action_techfair_submission, R.id.action_settings, R.id.action_sponsors};
        Class<?>[] screens = {FavoritesActivity.class, RegisteredEvents.class, RegisteredWorkshops.class,
                TechfairMySubmission.class, SettingsActivity.class, SponsorsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true only if the activity handled the item.
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            assertOpens(screens[i], next(home));
        }
    }
}
