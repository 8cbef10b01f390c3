/*
 * Builds the favourites list from one JSON string in shared preferences and shows it with
 * FavoritesAdapter. FavoritesTask parses that string off the main thread into the favorites field,
 * and onPostExecute binds the adapter only afterwards, so the list is complete before any view
 * reads it. The stored object is read as optional "events" and "workshops" objects, each mapping
 * numeric ids to strings.
 */
package edu.selvevia.anokha2019.activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.AppConfig;

import app.ui.adapters.FavoritesAdapter;

import app.ui.models.Favorite;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists saved favourites read from the "favourites" preferences under AppConfig.FAVOURITES_KEY.
 */
public class FavoritesActivity extends AppCompatActivity {

    ListView listView;
    FavoritesAdapter adapter;
    ArrayList<Favorite> favorites;
    private SharedPreferences preferences;
    private JSONObject prefsJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        listView = findViewById(R.id.fav_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Created before the task starts, because doInBackground adds to it.
        favorites = new ArrayList<>();
        new FavoritesTask().execute();

    }

    class FavoritesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Mode 0 is MODE_PRIVATE.
            preferences = getBaseContext().getSharedPreferences("favourites", 0);
            try {
                // A missing entry defaults to "{}", which gives an empty list rather than an
                // error.
                prefsJson = new JSONObject(preferences.getString(AppConfig.FAVOURITES_KEY, "{}"));
                if (prefsJson.has("events")) {
                    JSONObject eventsJson = prefsJson.getJSONObject("events");
                    // Events are added first, then workshops, each in the JSONObject's key
                    // iteration order.
                    for (Iterator<String> iter = eventsJson.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        try {
                            // A value that getString cannot read skips only this key.
                            String value = eventsJson.getString(key);
                            // For example, {"events":{"42":"Robotics"}} yields Favorite("events",
                            // 42, "Robotics"). A non-numeric key throws NumberFormatException,
                            // which the inner catch does not take, so the outer catch ends reading
                            // and keeps the favourites added so far.
                            Favorite favorite = new Favorite("events", Integer.parseInt(key), value);
                            favorites.add(favorite);
                        } catch (JSONException ignored) {

                        }
                    }
                }
                // Workshops follow the same rules and are appended after all events.
                if (prefsJson.has("workshops")) {
                    JSONObject workshopJson = prefsJson.getJSONObject("workshops");
                    for (Iterator<String> iter = workshopJson.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        try {
                            String value = workshopJson.getString(key);
                            Favorite favorite = new Favorite("workshops", Integer.parseInt(key), value);
                            favorites.add(favorite);
                        } catch (JSONException ignored) {

                        }
                    }
                }
            } catch (Exception e) {
                // Any other failure, such as malformed JSON, stops parsing, and the favourites
                // added before it are still shown.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            adapter = new FavoritesAdapter(FavoritesActivity.this, favorites);
            listView.setAdapter(adapter);
            // empty_fav appears in the list's place when nothing was parsed.
            listView.setEmptyView(findViewById(R.id.empty_fav));
            super.onPostExecute(aVoid);
        }
    }
}
