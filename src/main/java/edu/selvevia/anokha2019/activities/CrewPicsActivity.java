/*
 * Shows crew photos fetched for the department named in the dept intent extra. It requests JSON
 * from the url_crew_pics address plus that name and /pics, then builds a TableLayout. For each
 * entry in the reply's data array, the table gets a header row with the entry's name, followed by
 * rows of up to three pictures. Each picture cell is a vertical LinearLayout holding a 300 by 300
 * image loaded by Picasso and a caption taken from the image file name. The network callback runs
 * off the main thread, so addDepartmentRow posts its view building with runOnUiThread.
 */
package edu.selvevia.anokha2019.activities;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;

import java.io.IOException;
import java.util.Random;

import l.c0;
import l.e0;
import l.f_2;
import l.g_2;
import l.h_2;
import l.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrewPicsActivity extends AppCompatActivity {
    TableLayout container;
    ScrollView scrollView;
    private ProgressBar progressBar;

    /**
     * Can be called from the callback thread, because all view work runs in the posted Runnable.
     * Posts run in the order departments arrive, so each header stays next to its own pictures.
     */
    private void addDepartmentRow(final String name, final JSONArray pics) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TableRow row = new TableRow(getApplicationContext());
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT);
                layoutParams.bottomMargin = 10;
                row.setLayoutParams(layoutParams);
                row.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView header = new TextView(getApplicationContext());
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 10;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                header.setLayoutParams(params);
                header.setText(name);
                header.setTextSize(25);
                header.setTextColor(getResources().getColor(R.color.colorAccent));
                header.setAllCaps(true);
                header.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/nexa_bold.ttf"));
                row.addView(header);
                container.addView(row);
                // Steps by three and takes items i, i+1 and i+2 for each row. With seven pictures,
                // rows start at 0, 3 and 6. In the last row item 6 is added, item 7 is out of
                // range and throws JSONException, and the catch keeps the one picture already
                // added.
                for (int i = 0; i < pics.length(); i += 3) {
                    TableRow picRow = new TableRow(getApplicationContext());
                    picRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT));
                    picRow.setGravity(Gravity.CENTER_HORIZONTAL);
                    try {
                        picRow.addView(createPicView(pics.getJSONObject(i).getString("image_url")));
                        picRow.addView(createPicView(pics.getJSONObject(i + 1).getString("image_url")));
                        picRow.addView(createPicView(pics.getJSONObject(i + 2).getString("image_url")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Added after the try, so a short final row still appears.
                    container.addView(picRow);
                }
                // Repeated for every department, but only the first call changes what is visible.
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The caption is the last path segment with its extension removed; for example,
     * .../crew/photo_1.jpg gives photo_1. The segment must contain a dot, because without one
     * substring(0, -1) throws, and that exception is not a JSONException.
     */
    private LinearLayout createPicView(String url) {
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        String name = fileName.substring(0, fileName.lastIndexOf('.'));
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.WRAP_CONTENT, 1);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(5, 5, 5, 5);
        linearLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(getApplicationContext());
        // The image height is fixed at 300 pixels, matching the 300 by 300 resize below.
        imageView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 300));

        // Picasso loads and resizes the image asynchronously and sets it into the view when ready,
        // so cells appear before their pictures do.
        RequestCreator requestCreator = Picasso.get().load(url);
        requestCreator.resize(300, 300);
        requestCreator.into(imageView);

        linearLayout.setPadding(0, 0, 0, 20);
        linearLayout.addView(imageView);

        TextView caption = new TextView(getApplicationContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 10);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        caption.setLayoutParams(params);
        caption.setGravity(Gravity.CENTER_HORIZONTAL);
        caption.setTextColor(getResources().getColor(R.color.white));
        caption.setText(name);
        caption.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/nexa_bold.ttf"));
        linearLayout.addView(caption);

        return linearLayout;
    }

    /**
     * The dept value is appended unencoded, and a missing extra puts the text null into the path.
     */
    private void loadPics(String dept) {
        try {
            h_2 sslClient = ApiClientFactory.createSslClient(this);
            z.a_2 builder = new z.a_2();
            builder.a(sslClient);
            z httpClient = builder.a();

            c0.a_2 requestBuilder = new c0.a_2();
            requestBuilder.b(getString(R.string.url_crew_pics) + dept + "/pics");
            requestBuilder.b();
            c0 request = requestBuilder.a();

            httpClient.a(request).a(new g_2() {
                @Override
                public void a(f_2 call, IOException e) {
                    // Callbacks arrive off the main thread, so the toast is posted to it
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CrewPicsActivity.this, "An unexpected error occurred", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                    finish();
                }

                @Override
                public void a(f_2 call, e0 response) {
                    try {
                        final JSONObject resp = new JSONObject(response.a().y());
                        if (response.C()) {
                            JSONArray data = resp.getJSONArray("data");
                            // Each data entry needs name and pics keys. A missing key throws and
                            // ends the loop, but rows already posted for earlier departments
                            // remain.
                            for (int i = 0; i < data.length(); i ++) {
                                JSONObject dept = data.getJSONObject(i);
                                addDepartmentRow(dept.getString("name"), dept.getJSONArray("pics"));
                            }
                        } else {
                            CrewPicsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Toast.makeText(CrewPicsActivity.this, resp.getString("error"), Toast.LENGTH_SHORT)
                                                .show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the client or request are only logged, leaving the spinner
            // showing.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crew_pics);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The same extra titles the toolbar and selects which pictures to fetch.
        String dept = getIntent().getStringExtra("dept");
        toolbar.setTitle(dept);
        progressBar = findViewById(R.id.spin_kit);
        container = (TableLayout) findViewById(R.id.container);
        scrollView = findViewById(R.id.picsScrollView);

        int[] colors = getResources().getIntArray(R.array.colors);
        int color = new Random().nextInt(colors.length);
        // The colors array must not be empty, since Random.nextInt throws for a bound of 0.
        progressBar.getIndeterminateDrawable().setColorFilter(colors[color], PorterDuff.Mode.SRC_IN);

        // Runs last, after container, scrollView and progressBar are assigned, because
        // addDepartmentRow uses all three.
        loadPics(dept);
    }
}
