/*
 * Shows the departments returned by one fetch as a grid, and every tile's adapter also gets the
 * "choice" value from the launching intent. onCreate looks up the views, the colors array and the
 * URL resource, then starts DepartmentsTask. onPreExecute tints the spinner, doInBackground stores
 * the parsed reply in responseJson off the main thread, and onPostExecute turns that reply into
 * Department objects for DeptGridAdapter. The activity fields written in the background are read
 * only after it finishes, in onPostExecute.
 */
package edu.selvevia.anokha2019.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;

import app.ui.models.Department;

import app.ui.adapters.DeptGridAdapter;

import java.util.ArrayList;
import java.util.Random;

import l.c0;
import l.e0;
import l.h_2;
import l.z;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartmentsActivity extends AppCompatActivity {

    GridView gridView;
    /**
     * Read from the "choice" extra and passed unchanged to the grid adapter.
     */
    int choice;
    ProgressBar progressBar;
    /**
     * Static, so one generator serves every load when picking a spinner tint.
     */
    private static final Random random = new Random();
    int[] colors;
    JSONObject responseJson;
    String url, iconUrl;
    e0 response;
    h_2 client;

    /**
     * Filled in onPostExecute. It stays empty when the reply is missing or not successful, which
     * leaves the grid showing its empty view.
     */
    ArrayList<Department> departments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departmentsgrid);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Departments");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The launching intent must carry extras, because getExtras() gives null otherwise. When
        // the extras exist without "choice", getInt yields 0.
        Bundle bundle = getIntent().getExtras();
        choice = bundle.getInt("choice");

        gridView = findViewById(R.id.simpleGridView);
        progressBar = findViewById(R.id.spin_kit);
        colors = getResources().getIntArray(R.array.colors);
        url = getResources().getString(R.string.url_departments);

        // The views, colors and url must be set before this call, because the task's callbacks
        // read them.
        new DepartmentsTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class DepartmentsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The h_2 from ApiClientFactory goes into z.a_2, so the z built from it carries
                // that setup.
                client = ApiClientFactory.createSslClient(DepartmentsActivity.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(client);
                z httpClient = httpClientBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(url);
                httpRequestBuilder.b();
                c0 httpRequest = httpRequestBuilder.a();

                // Any exception while building, running or parsing is only printed. responseJson
                // then keeps its old value, which is null on a first load, and onPostExecute deals
                // with that.
                response = httpClient.a(httpRequest).c();
                responseJson = new JSONObject(response.a().y());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            boolean failed = false;
            try {
                // A null responseJson or a missing "data" or "success" key throws here and jumps
                // to the catch. A reply with "success" false adds nothing and ends in an empty
                // grid.
                JSONArray data = responseJson.getJSONArray("data");
                if (responseJson.getBoolean("success")) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);

                        iconUrl = object.getString("icon_url");
                        // Names are upper-cased for display, so "Mechanical" becomes "MECHANICAL".
                        // The id and icon URL are used as they come.
                        Department info = new Department(object.getString("name").toUpperCase(),
                                object.getInt("id"), object.getString("icon_url"));
                        departments.add(info);
                    }
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Toast.makeText(DepartmentsActivity.this, "Unexpected error", Toast.LENGTH_SHORT).show();
                    // FLAG_ACTIVITY_NO_HISTORY keeps this MainActivity instance off the back stack
                    // once the user leaves it.
                    startActivity(new Intent(DepartmentsActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
                } catch (Exception e2) {
                    Toast.makeText(DepartmentsActivity.this, "Some error occured.", Toast.LENGTH_SHORT).show();
                    e2.printStackTrace();
                    // Set only when showing the toast or starting MainActivity itself throws.
                    failed = true;
                }
            }
            // The grid is only filled when the error handling above went through
            if (!failed) {
                try {
                    DeptGridAdapter adapter = new DeptGridAdapter(DepartmentsActivity.this,
                            R.layout.department_itemgrid, departments, choice);
                    gridView.setAdapter(adapter);
                    // The view with id empty takes the grid's place while the list has no
                    // departments.
                    gridView.setEmptyView(findViewById(R.id.empty));
                } catch (Exception e3) {
                    Toast.makeText(DepartmentsActivity.this, "Some error occured.", Toast.LENGTH_SHORT).show();
                    e3.printStackTrace();
                }
            }
            // Runs on every path, so the spinner is hidden even after an error.
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // Picks one entry of R.array.colors at random, so that array must hold at least one
            // color for nextInt to succeed.
            progressBar.getIndeterminateDrawable().setColorFilter(colors[random.nextInt(colors.length)],
                    PorterDuff.Mode.SRC_IN);
            super.onPreExecute();
        }
    }
}
