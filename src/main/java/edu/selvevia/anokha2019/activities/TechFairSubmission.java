/*
 * Collects a tech-fair project submission from a form, merges it with a JSON array of users passed
 * in the launching Intent, and posts it as JSON on a background task. onCreate wires the views,
 * parses the users array once, fills the field spinner and installs a submit handler that rebuilds
 * the payload on every tap. onItemSelected shows the free-text field box only for "Others", and
 * the submit handler checks that same choice to pick the "field" value and to decide whether that
 * box must be filled. SubmitIdeaTask shares payload and result with the activity: doInBackground
 * fills result and onPostExecute reads it.
 */
package edu.selvevia.anokha2019.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.wrapp.floatlabelededittext.FloatLabeledEditText;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;

import java.util.ArrayList;
import java.util.List;

import l.c0;
import l.d0;
import l.e0;
import l.h_2;
import l.y;
import l.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TechFairSubmission extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    EditText teamNameInput, projectNameInput, problemInput, abstractInput, uniquenessInput, otherFieldInput,imageLinkInput,videoLinkInput;
    FloatLabeledEditText otherFieldLayout;

    String teamName,projectName,problemStatement,abstractText,uniquenessText,otherFieldText,imageLinkText,videoLinkText;

    /**
     * Replaced with a fresh object on each submit tap, so keys from an earlier tap, such as an old
     * "video_link", never carry over.
     */
    JSONObject payload = new JSONObject();
    /**
     * Stays null if the "Details" extra is not valid JSON; the error is only logged.
     */
    JSONArray details;

    /**
     * Written by SubmitIdeaTask.doInBackground and read by its onPostExecute; if the request or
     * parsing throws, it keeps its previous value, which is null on the first run.
     */
    JSONObject result;
    Spinner fieldSpinner;
    Button submitButton;

    e0 response;
    h_2 client;

    /**
     * Returns false and shows a toast for an empty string; text of only spaces counts as filled
     * because nothing is trimmed. It is only applied to the "Others" text.
     */
    private boolean validateNotEmpty(String txt) {
        if (txt.isEmpty()) {
            Toast.makeText(this, "Please fill the field column", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techfair_submission);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Submission Details");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        otherFieldLayout = findViewById(R.id.flabelother);
        fieldSpinner = findViewById(R.id.fieldspinner);
        fieldSpinner.setOnItemSelectedListener(this);
        teamNameInput = findViewById(R.id.teamname);
        projectNameInput = findViewById(R.id.proname);
        problemInput = findViewById(R.id.prostatement);

        abstractInput = findViewById(R.id.abstractidea);
        // While the abstract box has focus, parent interception is blocked so the multi-line box
        // can scroll its own text; ACTION_SCROLL hands interception back and consumes that event.
        // Returning false in every other case lets the EditText still handle the touch itself.
        abstractInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tell the parent view we want to handle the touch events
                if (abstractInput.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        uniquenessInput = findViewById(R.id.uniqueidea);
        // Same touch handling as the abstract box, applied to the uniqueness box.
        uniquenessInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tell the parent view we want to handle the touch events
                if (uniquenessInput.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });

        otherFieldInput = findViewById(R.id.fieldother);
        imageLinkInput = findViewById(R.id.imagelink);
        videoLinkInput = findViewById(R.id.videolink);

        try {
            // Needs the launching Intent to carry extras, with "Details" holding a JSON array
            // string.
            details = new JSONArray(getIntent().getExtras().getString("Details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        submitButton = findViewById(R.id.submitidea);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payload = new JSONObject();
                teamName = teamNameInput.getText().toString();
                projectName = projectNameInput.getText().toString();
                problemStatement = problemInput.getText().toString();
                abstractText = abstractInput.getText().toString();
                uniquenessText = uniquenessInput.getText().toString();
                otherFieldText = otherFieldInput.getText().toString();
                imageLinkText = imageLinkInput.getText().toString();
                videoLinkText = videoLinkInput.getText().toString();
                try {
                    payload.put("users",details);
                    payload.put("team_name",teamName);
                    payload.put("project_name",projectName);
                    // The spinner text is lowercased before the comparison, so choosing "Others"
                    // with "Robotics" typed sends "Robotics", while choosing "IoT" sends "IoT"
                    // unchanged.
                    payload.put("field",fieldSpinner.getSelectedItem().toString().toLowerCase().equals("others") ? otherFieldText : fieldSpinner.getSelectedItem().toString());
                    payload.put("problem_statement",problemStatement);
                    payload.put("abstract",abstractText);
                    payload.put("uniqueness",uniquenessText);
                    payload.put("image_link",imageLinkText);
                    // "video_link" is left out entirely when blank or only spaces, whereas
                    // "image_link" is always sent, even if empty.
                    if(!videoLinkText.trim().isEmpty())
                        payload.put("video_link",videoLinkText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With "Others" selected, the request starts only if the other-field text is
                // non-empty; otherwise the toast shows and nothing is sent. Any other field
                // submits at once, and no other input is checked here.
                if (fieldSpinner.getSelectedItem().toString().toLowerCase().equals("others") && validateNotEmpty(otherFieldText)) {
                    new SubmitIdeaTask().execute();
                }else if (!fieldSpinner.getSelectedItem().toString().toLowerCase().equals("others")){
                    new SubmitIdeaTask().execute();
                }
            }
        });

        // This list sets the spinner order; the "Others" entry must keep that spelling, in any
        // case, to match the lowercase "others" checks.
        List<String> fields = new ArrayList<>();
        fields.add("ML or AI");
        fields.add("Advanced Algorithms");
        fields.add("Blockchain");
        fields.add("Cloud Computing");
        fields.add("IoT");
        fields.add("HealthCare");
        fields.add("Mobility");
        fields.add("Embedded");
        fields.add("Electrical");
        fields.add("Mechanical");
        fields.add("Civil");
        fields.add("Chemical");
        fields.add("Drone based");
        fields.add("Others");

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, fields);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fieldSpinner.setAdapter(spinnerAdapter);

    }

    /**
     * Runs onPreExecute (dialog) and onPostExecute on the UI thread and doInBackground on a worker
     * thread. As an inner class it reads the activity's payload and writes its result and
     * response.
     */
    @SuppressLint("StaticFieldLeak")
    private class SubmitIdeaTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A client is built by ApiClientFactory with this activity as context and handed
                // to the builder.
                client = ApiClientFactory.createSslClient(TechFairSubmission.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(client);
                z httpClient = httpClientBuilder.a();

                // The body text is the payload as serialized when the task runs, labelled as UTF-8
                // JSON.
                d0 body = d0.a(y.a("application/json; charset=utf-8"),
                        payload.toString());

                c0.a_2 requestBuilder = new c0.a_2();
                // The endpoint comes from the url_techfair_submitdetails resource, and the
                // Authorization value is "Bearer " plus AppConfig.token, so an empty token sends
                // just "Bearer ".
                requestBuilder.b(getString(R.string.url_techfair_submitdetails));
                requestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                requestBuilder.b("Accept", "application/json");
                requestBuilder.b("Content-Type", "application/json");
                requestBuilder.a(body);

                final c0 request = requestBuilder.a();

                // A blocking call, allowed here only because this runs off the UI thread; any
                // exception from it or from parsing is caught below.
                response = httpClient.a(request).c();

                // The reply is expected to be a JSON object with "success" plus "message" or
                // "error".
                result = new JSONObject(response.a().y());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // On success, MainActivity starts with NEW_TASK and CLEAR_TASK, which empties the
                // back stack so Back cannot return to this form.
                if (result.getBoolean("success")) {
                    Toast.makeText(getBaseContext(),result.getString("message"), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(TechFairSubmission.this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    // On failure the form stays open with its inputs kept, so the user can correct
                    // them and submit again.
                    Toast.makeText(getBaseContext(),result.getString("error"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the try so the dialog closes even when result is missing or lacks the
            // expected keys.
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TechFairSubmission.this);
            // Not cancelable, so the form cannot be used and submitted a second time while a
            // request is in flight.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Uses the same lowercase "others" test as the submit handler. GONE removes the box from
        // the layout, not just from view.
        if (adapterView.getItemAtPosition(i).toString().toLowerCase().equals("others")) {
            otherFieldLayout.setVisibility(View.VISIBLE);
            otherFieldInput.setVisibility(View.VISIBLE);
        } else {
            otherFieldLayout.setVisibility(View.GONE);
            otherFieldInput.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
