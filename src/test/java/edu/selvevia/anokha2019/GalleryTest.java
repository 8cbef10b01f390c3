/*
 * Checks the gallery screens against the seeded API. The year list shows one row per year with a
 * Picasso image, and a tap starts the pictures screen with that row's year. The pictures screen
 * titles its toolbar with the year and shows one image per picture. A year with no pictures ends
 * its load without an a_2 adapter. The shared helper waits for the spinner to be hidden and, if an
 * adapter is set, lays out the list so its rows exist as children.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import edu.selvevia.anokha2019.activities.GalleryActivity;
import edu.selvevia.anokha2019.activities.GalleryPictures;
import i.a.a.a.a_2;


import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryTest extends AppTest {
    private static RecyclerView loaded(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // The spinner goes away when the load ends, whether or not an adapter was set, so the last
        // test relies on this wait too.
        waitFor(() -> activity.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        if (list.getAdapter() != null) {
            // An explicit measure and layout at 480 by 4000 pixels makes the RecyclerView create
            // child rows, and the height leaves room for every row of these short lists. With no
            // adapter there is nothing to lay out.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
        }
        return list;
    }

    @Test
    public void yearsShowARowWithPlaceholderEachAndTapOpensThatYear() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = loaded(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 1 is the second year's row, whose text, image and tap are checked.
        View row = list.getChildAt(1);
        assertEquals("2017", ((TextView) row.findViewById(R.id.galleryText)).getText().toString());
        ImageView image = row.findViewById(R.id.galleryImage);
        // Picasso hands loads to the main thread in batches, so the wait also advances the paused
        // clock.
        waitForImage(image);
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPictures.class.getName(), next.getComponent().getClassName());
        // The started intent carries the tapped row's year under "year".
        assertEquals(2017, next.getIntExtra("year", 0));
    }

    @Test
    public void picturesOfTheYearShowOneImageEach() {
        Intent intent = new Intent(app, GalleryPictures.class).putExtra("year", 2018);
        GalleryPictures activity = Robolectric.buildActivity(GalleryPictures.class, intent).setup().get();
        RecyclerView list = loaded(activity);
        assertEquals("Gallery - 2018", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        // After the layout all three rows are children, so the third row's image can be reached.
        assertEquals(3, list.getChildCount());
        ImageView image = list.getChildAt(2).findViewById(R.id.galleryImage);
        waitForImage(image);
    }

    @Test
    public void yearWithoutPicturesEndsTheLoadWithNoList() {
        Intent intent = new Intent(app, GalleryPictures.class).putExtra("year", 1999);
        GalleryPictures activity = Robolectric.buildActivity(GalleryPictures.class, intent).setup().get();
        // Only the absence of the a_2 adapter is checked. The list may still hold another adapter
        // or none.
        assertFalse(loaded(activity).getAdapter() instanceof a_2);
    }
}
