/*
 * Checks the artist screen against the seeded API. With two artists it builds one pager page and
 * one dot each, fills names, descriptions and a Picasso photo, and stays open. When the artist
 * list is swapped for an empty array, it shows a toast and finishes itself.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import edu.selvevia.anokha2019.activities.EventideActivity;


import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EventideTest extends AppTest {

    /**
     * The cast fails the test if the id names a view that is not a TextView.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOnePagePerArtist() {
        EventideActivity activity = Robolectric.buildActivity(EventideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The adapter is set only after the background load returns, so the looper is idled until
        // it appears.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // The dots are counted inside the indicator's first child group, not the indicator itself.
        ViewGroup dots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.dots_indicator)).getChildAt(0);
        // Pages and dots are added after the adapter, so both counts must reach two before any
        // page is read.
        waitFor(() -> dots.getChildCount() == 2 && pager.getChildCount() == 2);

        View first = pager.getChildAt(0);
        assertEquals("The Night Owls", text(first, R.id.speaker_name));
        assertEquals("A five-piece rock band closing the first night.", text(first, R.id.speaker_description));
        assertEquals("DJ Kavya", text(pager.getChildAt(1), R.id.speaker_name));
        ImageView photo = first.findViewById(R.id.speaker_image);
        // The photo loads through Picasso, so the wait advances the paused clock until the image
        // has a drawable.
        waitForImage(photo);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noArtistsSaysComingSoonAndCloses() throws Exception {
        // swapSeeded returns the list it replaced. The finally block puts it back so later tests
        // see both artists again.
        JSONArray seeded = api.swapSeeded("artists", new JSONArray());
        try {
            EventideActivity activity = Robolectric.buildActivity(EventideActivity.class).setup().get();
            waitFor(activity::isFinishing);
            assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
        } finally {
            api.swapSeeded("artists", seeded);
        }
    }
}
