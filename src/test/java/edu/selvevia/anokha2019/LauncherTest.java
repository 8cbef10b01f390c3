package edu.selvevia.anokha2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import edu.selvevia.anokha2019.activities.MainActivity;
import edu.selvevia.anokha2019.activities.SignInActivity;
import edu.selvevia.anokha2019.helpers.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTest {
    @Test
    public void signInOpensWithItsFieldsAndReachesHome() {
        SignInActivity activity = signIn("demo@fest.example", "demo1234");
        assertNotNull(activity.findViewById(R.id.checkBox1));
        assertEquals("demo@fest.example", AppConfig.userEmail);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeShowsItsTenTiles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView tiles = activity.findViewById(R.id.landing_grid);
        assertEquals(10, tiles.getAdapter().getCount());
        assertEquals(6, ((GridView) activity.findViewById(R.id.about_grid)).getAdapter().getCount());
    }
}
