/*
 * Shows a list of gallery years and opens the picture screen for the year that is tapped. onCreate
 * loads the colors array and the spinner, then starts YearsLoadTask. Its background step fills the
 * json field from the response body, and its UI step turns each entry of the "data" array into a
 * GalleryItem in years and hands the list to the RecyclerView. galleryClick reads the tapped row's
 * year text and sends it as the int extra "year" to GalleryPictures, which reads that same key.
 */
package edu.selvevia.anokha2019.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.GalleryAdapter;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;

import app.ui.models.GalleryItem;

import i.a.a.a.a_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import l.c0;
import l.e0;
import l.h_2;
import l.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity
{
    h_2 httpClient;
    e0 response ;
    /**
     * Raw list of GalleryItem entries, filled only in onPostExecute and then passed to
     * GalleryAdapter.
     */
    ArrayList years = new ArrayList();
    private static final Random random = new Random();
    int [] colors; ProgressBar spinner;
    JSONObject json;

    private class YearsLoadTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids)
        {
            // An IOException, NullPointerException or JSONException is only printed, so json keeps
            // its previous value (null on the first run) and onPostExecute still runs.
            try {
                httpClient = ApiClientFactory.createSslClient(GalleryActivity.this);

                z.a_2 clientbuilder = new z.a_2();
                clientbuilder.a(httpClient);

                z client = clientbuilder.a();

                //Building a request
                c0.a_2 requestBuilder = new c0.a_2();
                requestBuilder.b(getString(R.string.url_gallery_years));
                requestBuilder.b();

                c0 request = requestBuilder.a();
                response = client.a(request).c();

                json = new JSONObject(response.a().y());

            } catch (IOException | NullPointerException | JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ProgressBar progressBar = spinner;
            // Tints the spinner with one random entry of colors: with five colors, nextInt(5)
            // picks an index from 0 to 4. colors must be set before execute(), because
            // onPreExecute runs inside that call.
            progressBar.getIndeterminateDrawable().setColorFilter(colors[random.nextInt(colors.length)], PorterDuff.Mode.SRC_IN); }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            try
            {
                // data is read before success is checked, so a body without "data" throws
                // JSONException and skips the whole list setup; only the spinner is then hidden.
                JSONArray data = json.getJSONArray("data");
                JSONObject obj;
                GalleryItem item;

                if (json.getBoolean("success"))
                {
                    for (int i = 0; i < data.length(); ++i)
                    {
                        obj = data.getJSONObject(i);

                        item = new GalleryItem(obj.getString("year"), obj.getString("placeholder"));
                        years.add(item);
                    }
                }

                //Load the recyclerview here
                final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

                final GalleryAdapter adapter = new GalleryAdapter(years);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());

                recyclerView.setLayoutManager(llm);
                // The RecyclerView gets the a_2 wrapper built from adapter and recyclerView, not
                // adapter itself.
                final a_2 itemAdapter = new a_2<>(adapter, recyclerView);
                recyclerView.setAdapter(itemAdapter);
            }
            catch (JSONException ex) { ex.printStackTrace(); }

            // Sits outside the try, so the spinner is hidden even after a JSONException.
            spinner.setVisibility(View.GONE);

            super.onPostExecute(aVoid);
        }
    }

    public void galleryClick(View view) {
        TextView galleryTextView = view.findViewById(R.id.galleryText);
        String year = galleryTextView.getText().toString();

        Intent intent = new Intent(GalleryActivity.this, GalleryPictures.class);

        // Integer.parseInt needs plain digits: a label of "2019" sends 2019, and any other text
        // throws NumberFormatException.
        intent.putExtra("year", Integer.parseInt(year));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Gallery");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // colors and spinner are assigned before execute(), which calls onPreExecute at once, and
        // onPreExecute uses both.
        colors = getResources().getIntArray(R.array.colors);
        spinner = findViewById(R.id.spin_kit);

        YearsLoadTask yearsLoadTask = new YearsLoadTask();
        yearsLoadTask.execute();
    }
}
