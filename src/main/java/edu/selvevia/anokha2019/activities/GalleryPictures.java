/*
 * Shows the pictures for one year, chosen by the "year" int extra that GalleryActivity sends.
 * onCreate stores year, sets the toolbar title and starts PicturesLoadTask. That task's
 * onPreExecute finds the ShimmerRecyclerView and shows the shimmer placeholder, and its background
 * step fills json from the response for the year's images path. Its onPostExecute turns each
 * "image_url" in "data" into a PictureItem, hides the shimmer and installs the adapter. The year
 * and recyclerView fields carry state from onCreate and onPreExecute into the later steps.
 */
package edu.selvevia.anokha2019.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.adapters.PictureAdapter;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;

import app.ui.models.PictureItem;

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

public class GalleryPictures extends AppCompatActivity
{
    ShimmerRecyclerView recyclerView;
    h_2 httpClient;
    e0 response ;
    /**
     * Holds one PictureItem per "image_url"; items are added only in onPostExecute.
     */
    ArrayList <PictureItem> pictures = new ArrayList();
    ProgressBar spinner; JSONObject json; int year;

    static {
        new Random();
    }

    private class PicturesLoadTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                httpClient = ApiClientFactory.createSslClient(GalleryPictures.this);

                z.a_2 clientbuilder = new z.a_2();
                clientbuilder.a(httpClient);

                z client = clientbuilder.a();

                //Building a request
                c0.a_2 requestBuilder = new c0.a_2();
                // The path is the url_gallery_domain string followed directly by the year and
                // "/images", with no separator added: year 2019 appends "2019/images".
                requestBuilder.b(getString(R.string.url_gallery_domain) + year + "/images");
                requestBuilder.b();

                c0 request = requestBuilder.a();
                response = client.a(request).c();

                json = new JSONObject(response.a().y());

            } catch (IOException | NullPointerException | JSONException e) {
                // Failures are only printed, so json stays null on the first run; onPostExecute's
                // broad catch absorbs that case.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            try {
                // Unlike the years screen, this catches every Exception, so a null json or a
                // missing "data" array skips the list setup but still hides the spinner below.
                JSONArray data = json.getJSONArray("data");
                JSONObject obj;
                PictureItem item;

                if (json.getBoolean("success")) {
                    for (int i = 0; i < data.length(); ++i) {
                        obj = data.getJSONObject(i);

                        item = new PictureItem(obj.getString("image_url"));
                        pictures.add(item);
                        // Logs the whole list after each addition, so n pictures produce n log
                        // lines of growing length.
                        Log.v("msg", pictures.toString());
                    }
                }

                //Load the recyclerview here
                recyclerView.hideShimmerAdapter();
                // The shimmer placeholder shown in onPreExecute was hidden just above; the real
                // adapter goes in below, through the a_2 wrapper.
                final PictureAdapter adapter = new PictureAdapter(pictures);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());

                recyclerView.setLayoutManager(llm);
                final a_2 itemAdapter = new a_2<>(adapter, recyclerView);
                recyclerView.setAdapter(itemAdapter);
            }
            catch (Exception ex) { ex.printStackTrace(); }

            spinner.setVisibility(View.GONE);

            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {

            // recyclerView is assigned here rather than in onCreate, and onPostExecute relies on
            // it. activity_gallery is also the years layout, so its my_recycler_view must be a
            // ShimmerRecyclerView for this assignment to succeed.
            recyclerView = findViewById(R.id.my_recycler_view);
            recyclerView.showShimmerAdapter();

            super.onPreExecute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        //Get the bundle
        Bundle bundle = getIntent().getExtras();

        // getInt returns 0 when the extra is absent, which gives a "Gallery - 0" title and a path
        // ending in "0/images". getExtras returns null when the intent has no extras at all, and
        // this line then throws.
        year = bundle.getInt("year");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Gallery - " + year);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getResources().getIntArray(R.array.colors);
        spinner = findViewById(R.id.spin_kit);

        new PicturesLoadTask().execute();
    }
}
