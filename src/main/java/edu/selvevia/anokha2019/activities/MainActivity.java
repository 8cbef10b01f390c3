/*
 * Home screen. onCreate sets the layout and toolbar, fills the landing grid through
 * LandingGridAdapter and fills the About grid with six fixed AboutItems. onCreateOptionsMenu
 * inflates menu_main, and onOptionsItemSelected maps six of its ids to one activity each and
 * passes any other id up to AppCompatActivity. No state is kept between these methods.
 */
package edu.selvevia.anokha2019.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.adapters.AboutAdapter;
import app.ui.adapters.LandingGridAdapter;

import app.ui.models.AboutItem;

import edu.selvevia.anokha2019.R;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, so the menu inflated in onCreateOptionsMenu shows in
        // it.
        setSupportActionBar(toolbar);

        GridView landingGrid = findViewById(R.id.landing_grid);
        landingGrid.setAdapter(new LandingGridAdapter(this));

        // The About grid shows these entries in the order they are added; each pairs a string
        // resource with a drawable, so a new entry needs both resources.
        ArrayList<AboutItem> aboutItems = new ArrayList<>();
        aboutItems.add(new AboutItem(getString(R.string.about_anokha), R.drawable.ic_about_anokha));
        aboutItems.add(new AboutItem(getString(R.string.about_developers), R.drawable.ic_about_developers));
        aboutItems.add(new AboutItem(getString(R.string.about_crew), R.drawable.ic_about_crew));
        aboutItems.add(new AboutItem(getString(R.string.about_sponsors), R.drawable.ic_about_sponsors));
        aboutItems.add(new AboutItem(getString(R.string.about_contact), R.drawable.ic_about_contact));
        aboutItems.add(new AboutItem(getString(R.string.about_privacy), R.drawable.ic_about_privacy));
        GridView aboutGrid = findViewById(R.id.about_grid);
        aboutGrid.setAdapter(new AboutAdapter(this, aboutItems));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id starts its screen and returns true to consume the click; unmatched ids
        // fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.action_favorites:
                startActivity(new Intent(this, FavoritesActivity.class));
                return true;
            case R.id.action_registered_events:
                startActivity(new Intent(this, RegisteredEvents.class));
                return true;
            case R.id.action_registered_workshops:
                startActivity(new Intent(this, RegisteredWorkshops.class));
                return true;
            case R.id.action_techfair_submission:
                startActivity(new Intent(this, TechfairMySubmission.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_sponsors:
                startActivity(new Intent(this, SponsorsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
