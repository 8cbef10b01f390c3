/*
 * Fetches crew department names from the url_crew_depts address and shows them in a ListView
 * through CrewDeptAdapter, with a randomly tinted spinner until they arrive. onCreate queues the
 * request, and the reply is handled on a background callback. That callback collects the names
 * into the shared departments list and posts all view work back with runOnUiThread. An I/O failure
 * shows a toast and closes the screen. A reply that fails response.C() shows its error field in a
 * toast and leaves the spinner showing.
 */
package edu.selvevia.anokha2019.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.adapters.CrewDeptAdapter;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;

import java.io.IOException;
import java.util.ArrayList;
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

public class CrewDepartmentsActivity extends AppCompatActivity {
    ListView departmentList;
    CrewDeptAdapter adapter;
    private ProgressBar progressBar;
    private int[] colors;
    /**
     * Shared between the callback thread that fills it and the adapter built on the UI thread.
     */
    ArrayList<String> departments = new ArrayList<>();

    private void loadDepartments() {
        try {
            h_2 sslClient = ApiClientFactory.createSslClient(this);
            z.a_2 builder = new z.a_2();
            builder.a(sslClient);
            z httpClient = builder.a();

            c0.a_2 requestBuilder = new c0.a_2();
            requestBuilder.b(getString(R.string.url_crew_depts));
            requestBuilder.b();
            c0 request = requestBuilder.a();

            // The first a overload receives an IOException and the second receives a reply.
            httpClient.a(request).a(new g_2() {
                @Override
                public void a(f_2 call, IOException e) {
                    // Callbacks arrive off the main thread, so the toast is posted to it
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CrewDepartmentsActivity.this, "An unexpected error occurred", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                    finish();
                }

                @Override
                public void a(f_2 call, e0 response) {
                    try {
                        // The body is parsed before response.C() is checked, so the else branch
                        // can still show the reply's error field.
                        final JSONObject resp = new JSONObject(response.a().y());
                        if (response.C()) {
                            JSONArray data = resp.getJSONArray("data");
                            // Cleared first so the list holds only the names from this reply.
                            departments.clear();
                            for (int i = 0; i < data.length(); i++) {
                                // Each element must be an object with a name key. An element
                                // without one throws, the outer catch only logs it, and the
                                // spinner stays visible.
                                departments.add(data.getJSONObject(i).getString("name"));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    adapter = new CrewDeptAdapter(CrewDepartmentsActivity.this, departments);
                                    departmentList.setAdapter(adapter);
                                    // When data is an empty array, the list shows this empty view
                                    // instead of rows.
                                    departmentList.setEmptyView(findViewById(R.id.empty));
                                    departmentList.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            CrewDepartmentsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // resp is final so this Runnable can read it. A reply
                                        // without an error key is only logged.
                                        Toast.makeText(CrewDepartmentsActivity.this, resp.getString("error"), Toast.LENGTH_SHORT)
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
            // Covers failures while building the client or request, such as createSslClient
            // throwing. These are only logged, and the spinner keeps spinning.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crew_depts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        departmentList = findViewById(R.id.simpleListView);
        TextView emptyView = (TextView) findViewById(R.id.empty);
        progressBar = findViewById(R.id.spin_kit);
        colors = getResources().getIntArray(R.array.colors);
        // Picks an index from 0 to length - 1, so the colors array must not be empty, because
        // Random.nextInt(0) throws. With five colors, for example, the index is one of 0 to 4.
        int color = new Random().nextInt(colors.length);
        progressBar.getIndeterminateDrawable().setColorFilter(colors[color], PorterDuff.Mode.SRC_IN);

        // Called after every view is looked up, since the callbacks use departmentList and
        // progressBar.
        loadDepartments();
    }
}
