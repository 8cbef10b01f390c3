/*
 * Lists the events of one department, whose id arrives as the "dept_id" extra. EventsTask builds
 * the address from the domain resource, the resource held in deptPath and the id, and stores the
 * parsed reply in responseJson. onPostExecute keeps only the entries whose dep_id matches and
 * hands them to EventAdapter along with the type label. Error replies either show the server's own
 * message or send the user back to MainActivity in a fresh task.
 */
package edu.selvevia.anokha2019.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;

import app.ui.models.Event;

import app.ui.adapters.EventAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import l.c0;
import l.e0;
import l.h_2;
import l.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsActivity extends AppCompatActivity {

    ListView listView;
    TextView emptyView;
    /**
     * Stays 0 when the intent carries no extras.
     */
    int deptId;
    ArrayList<Event> events;
    EventAdapter adapter;
    private static final Random random = new Random();
    int[] colors;
    ProgressBar progressBar;
    e0 response;
    JSONObject responseJson;
    h_2 client;
    // WorkshopsActivity lists a department's workshops through the same screen.
    int deptPath = R.string.api_event_dept;
    String type = "events";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            // requireNonNull turns missing extras into a NullPointerException. finish() only
            // schedules the close, so the fetch below still starts, with deptId 0.
            deptId = Objects.requireNonNull(getIntent().getExtras()).getInt("dept_id");
        } catch (NullPointerException e) {
            finish();
            e.printStackTrace();
        }

        listView = findViewById(R.id.event_list);

        events = new ArrayList<>();
        colors = getResources().getIntArray(R.array.colors);
        emptyView = findViewById(R.id.empty_events);
        progressBar = findViewById(R.id.spin_kit);
        new EventsTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class EventsTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Tints the spinner with a random entry of R.array.colors, so that array must not be
            // empty.
            progressBar.getIndeterminateDrawable().setColorFilter(colors[random.nextInt(colors.length)],
                    PorterDuff.Mode.SRC_IN);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                client = ApiClientFactory.createSslClient(EventsActivity.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(client);

                z httpClient = httpClientBuilder.a();

                c0.a_2 requestBuilder = new c0.a_2();
                // The three parts are joined with nothing in between. With deptId 12, the address
                // is the domain string, then the deptPath string, then "12".
                requestBuilder.b(getString(R.string.domain) + getResources().getString(deptPath)
                        + deptId);
                requestBuilder.b();

                c0 httpRequest = requestBuilder.a();
                response = httpClient.a(httpRequest).c();
                responseJson = new JSONObject(response.a().y());
            } catch (IOException | NullPointerException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                JSONArray data = responseJson.getJSONArray("data");
                // A reply with "success" false adds nothing and sets no adapter, so neither the
                // list nor the empty view is attached.
                if (responseJson.getBoolean("success")) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        // Entries are filtered again by dep_id, so any entries for other
                        // departments are dropped.
                        if (object.getInt("dep_id") == deptId) {
                            String title = object.getString("name");
                            String subtitle = object.getString("subtitle");
                            // org.json's getString gives the text "null" for a JSON null, so that
                            // case becomes a real null for the adapter. The else branch reads the
                            // same value again.
                            if (subtitle.equals("null"))
                                subtitle = null;
                            else
                                subtitle = object.getString("subtitle");

                            int event_id = object.getInt("id");
                            // This local name shadows the field, so the list is reached through
                            // EventsActivity.this.
                            Event events = new Event(title, subtitle, event_id);
                            EventsActivity.this.events.add(events);
                        }
                    }
                    adapter = new EventAdapter(EventsActivity.this, events, type);
                    listView.setAdapter(adapter);
                    // emptyView shows only when no entry matched the department.
                    listView.setEmptyView(emptyView);
                }

            } catch (Exception e) {
                try {
                    // Parsing failed. A reply with an "error" key shows that message in a long
                    // toast and closes the screen. A null responseJson throws here instead and
                    // goes to the outer catch.
                    if (responseJson.has("error")) {
                        try {
                            Toast.makeText(EventsActivity.this, responseJson.getString("error"), Toast.LENGTH_LONG).show();
                            finish();
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        e.printStackTrace();
                        Toast.makeText(EventsActivity.this, "Unexpected error", Toast.LENGTH_SHORT).show();
                        // NEW_TASK together with CLEAR_TASK clears the current task, so
                        // MainActivity becomes its only screen.
                        startActivity(new Intent(EventsActivity.this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                } catch (Exception e2) {
                    Toast.makeText(EventsActivity.this, "Some error occured.", Toast.LENGTH_SHORT).show();
                    // The same restart as above, used when the error handling itself throws, as
                    // with no reply at all.
                    startActivity(new Intent(EventsActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    e2.printStackTrace();
                }
            }
            // Runs on every path, so the spinner is hidden even after an error.
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            super.onPostExecute(aVoid);
        }
    }
}
