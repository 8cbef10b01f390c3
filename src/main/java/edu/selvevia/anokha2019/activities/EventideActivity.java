/*
 * Loads the festival's artist list and shows it as swipeable pages with dot indicators.
 * EventideTask shows the spinner, then stores the parsed reply in the static
 * AppConfig.eventideJson off the main thread. Back on the main thread it rebuilds
 * AppConfig.artists from that reply, and only then creates ScreenPagerAdapter and binds the
 * indicator to the pager. Both the reply and the list are shared static state in AppConfig, not
 * fields of this activity.
 */
package edu.selvevia.anokha2019.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppConfig;

import app.ui.adapters.ScreenPagerAdapter;

import java.util.ArrayList;

import app.ui.models.Artist;

import l.c0;
import l.e0;
import l.h_2;
import l.z;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventideActivity extends AppCompatActivity {

    ScreenPagerAdapter pagerAdapter;
    DotsIndicator dotsIndicator;
    ViewPager viewPager;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventide);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Eventide");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = findViewById(R.id.viewpager);
        dotsIndicator = findViewById(R.id.dots_indicator);

        progressBar = findViewById(R.id.spin_kit);

        new EventideTask().execute();

    }

    @SuppressLint("StaticFieldLeak")
    class EventideTask extends AsyncTask<Void, Void, Void> {

        private h_2 client;

        @Override
        protected void onPreExecute() {
            // The spinner is shown before the fetch starts and hidden again once parsing has
            // finished.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The factory's h_2 goes into z.a_2 and the artists URL resource into c0.a_2. The
                // string from response.a().y() is then parsed as JSON.
                client = ApiClientFactory.createSslClient(EventideActivity.this);
                e0 response;
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(client);

                z httpClient = httpClientBuilder.a();

                c0.a_2 requestBuilder = new c0.a_2();
                requestBuilder.b(getResources().getString(R.string.api_eventide_artists));
                requestBuilder.b();
                c0 httpRequest = requestBuilder.a();
                response = httpClient.a(httpRequest).c();
                // On any exception the static field keeps its earlier value, which is null if no
                // load has succeeded yet.
                AppConfig.eventideJson = new JSONObject(response.a().y());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Reset before parsing so that artists from an earlier load never mix with this one.
            // On error it stays empty.
            AppConfig.artists = new ArrayList<>();

            try {
                JSONArray data = AppConfig.eventideJson.getJSONArray("data");
                // This reply marks success with "status", not "success". A false status or an
                // empty array shows "Coming soon" and closes the screen.
                if (AppConfig.eventideJson.getBoolean("status") && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject eventObject = data.getJSONObject(i);
                        Artist artist = new Artist(
                                eventObject.getString("name"),
                                eventObject.getString("description"),
                                eventObject.getString("image")
                        );
                        AppConfig.artists.add(artist);
                    }
                } else {
                    Toast.makeText(EventideActivity.this, "Coming soon", Toast.LENGTH_SHORT).show();
                    // finish() only schedules the close, so the pager setup below still runs with
                    // an empty list.
                    finish();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Toast.makeText(EventideActivity.this, "Unexpected error", Toast.LENGTH_SHORT).show();
                    // A null eventideJson or a missing key lands here. After the toast,
                    // MainActivity opens with no back-stack entry of its own, and this screen is
                    // not finished.
                    startActivity(new Intent(EventideActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
                } catch (Exception e2) {
                    Toast.makeText(EventideActivity.this, "Some error occured.", Toast.LENGTH_SHORT).show();
                    // Reached only when the error toast or opening MainActivity itself throws.
                    finish();
                    e2.printStackTrace();

                }
            }
            progressBar.setVisibility(View.GONE);
            // Built on every path, after AppConfig.artists is final for this load.
            pagerAdapter = new ScreenPagerAdapter(EventideActivity.this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            dotsIndicator.setViewPager(viewPager);
            super.onPostExecute(aVoid);
        }

    }
}
