/*
 * Fetches the submissions returned by the url_techfair_mysubmission endpoint and shows them in a
 * list. onCreate sets up the dialog, the views and an empty list, then starts
 * FetchSubmissionsTask. Its doInBackground stores the parsed reply in responseJson, and
 * onPostExecute turns each entry of the reply's "data" array into a SubmissionItem for a
 * SubmissionAdapter.
 */
package edu.selvevia.anokha2019.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;

import app.ui.adapters.SubmissionAdapter;
import app.ui.models.SubmissionItem;

import java.io.IOException;
import java.util.ArrayList;

import l.c0;
import l.e0;
import l.h_2;
import l.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechfairMySubmission extends AppCompatActivity{

    /**
     * Starts as an empty object, so a failed fetch makes the getJSONArray("data") call throw a
     * caught JSONException rather than a null dereference.
     */
    JSONObject responseJson = new JSONObject();

    ListView submissionList;

    ArrayList<SubmissionItem> submissions;

    SubmissionAdapter adapter;

    ProgressDialog progressDialog;

    e0 response;
    h_2 client;
    TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_submissions);
        // Created here because the task's onPreExecute shows it and its onPostExecute dismisses
        // it.
        progressDialog = new ProgressDialog(this);


        submissionList = findViewById(R.id.submission_list);
        submissions = new ArrayList<>();
        emptyView = findViewById(R.id.empty_sub);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Started last, after every view the task touches has been looked up.
        new FetchSubmissionsTask().execute();
    }

    private class FetchSubmissionsTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                client = ApiClientFactory.createSslClient(TechfairMySubmission.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(client);
                z httpClient = httpClientBuilder.a();

                c0.a_2 requestBuilder = new c0.a_2();
                requestBuilder.b(getString(R.string.url_techfair_mysubmission));
                // The token is sent as "Bearer " plus AppConfig.token.
                requestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                requestBuilder.b();

                final c0 request = requestBuilder.a();

                response = httpClient.a(request).c();

                responseJson = new JSONObject(response.a().y());
                Log.v("responseJSON",responseJson.toString());
            } catch (IOException | NullPointerException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try{

                // "data" is read before "success" is checked, so a reply with no "data" key lists
                // nothing whatever its "success" value.
                JSONArray data = responseJson.getJSONArray("data");
                if(responseJson.getBoolean("success")){
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);

                        // Each entry needs "is_leader" and a "project" object with all the keys
                        // below; one missing key throws, and no adapter is set for any of the
                        // entries.
                        boolean is_leader = obj.getBoolean("is_leader");

                        JSONObject project = obj.getJSONObject("project");

                        int id = project.getInt("id");
                        String team_name = project.getString("team_name");
                        String name = project.getString("project_name");
                        String field = project.getString("field");
                        String problem_statement = project.getString("problem_statement");
                        String abstract_description = project.getString("abstract");
                        String uniqueness = project.getString("uniqueness");
                        String imagelink = project.getString("image_link");
                        String videolink = project.getString("video_link");
                        String approved_by = project.getString("approved_by");
                        // getString returns the text "null" for a JSON null, so that case becomes
                        // a Java null; a value like 12 is kept as "12".
                        if (approved_by.equals("null")) {
                            approved_by = null;
                        } else {
                            approved_by = project.getString("approved_by");
                        }

                        SubmissionItem submission = new SubmissionItem(is_leader,id, team_name,name, field, problem_statement, abstract_description, uniqueness,imagelink,videolink, approved_by);
                        submissions.add(submission);
                    }
                    adapter = new SubmissionAdapter(TechfairMySubmission.this, submissions);
                    submissionList.setAdapter(adapter);
                    // The empty view is attached only on success and shows when the adapter holds
                    // zero items.
                    submissionList.setEmptyView(emptyView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not parsing succeeded, so the dialog always closes and the list is
            // made visible.
            progressDialog.dismiss();
            submissionList.setVisibility(View.VISIBLE);
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Fetching Submissions");
            // Not cancelable, so the screen waits for the fetch to finish.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
