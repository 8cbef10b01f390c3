/*
 * Signs in once, then asks the package manager for every activity the app declares and builds each
 * one through Robolectric's setup with a single shared intent. A failure message names the class
 * of any screen that comes out null. The test also fails if fewer than 35 activities are listed,
 * so a short or empty list cannot pass without checking anything.
 */
package edu.selvevia.anokha2019;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivitiesTest extends AppTest {
    /** Every activity of the manifest is created with the extras its callers put. */
    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        // Signing in first fills AppConfig, so every screen is created with an account already
        // signed in.
        signIn("demo@fest.example", "demo1234");
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        assertTrue(activities.length >= 35);
        for (ActivityInfo info : activities) {
            // One intent carries every extra the screens' callers put. Each screen reads only its
            // own keys, and the webview extra takes its URL from resources.
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("dept_id", 1).putExtra("event_id", 1).putExtra("workshop_id", 1)
                    .putExtra("buttons", true).putExtra("choice", 0).putExtra("year", 2018)
                    .putExtra("dept", "Design").putExtra("key", 1).putExtra("Event Name", "Main Auditorium")
                    .putExtra("email", "demo@fest.example").putExtra("current_disable", true)
                    .putExtra("webview", app.getString(R.string.sponsors_url))
                    .putExtra("faq", "FAQ").putExtra("cashback", "Cashback").putExtra("Details", "[]")
                    .putExtra("teamname", "T").putExtra("proname", "P").putExtra("field", "F");
            // The cast is unchecked because the class name is known only at run time.
            // Class.forName throws if a listed activity class cannot be loaded.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            // A screen that throws during setup also fails the test.
            assertNotNull(info.name, Robolectric.buildActivity(type, intent).setup().get());
        }
    }
}
