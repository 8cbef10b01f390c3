/*
 * Shows an about text and a set of rules fetched from a server, and lets the user go on to
 * TechFairMembers only after ticking a rules checkbox. onCreate wires the views and listeners,
 * then starts RulesFetchTask. That task shows the progress bar, makes the request off the main
 * thread, and then, back on the main thread, reads data.about and data.rules from the JSON reply
 * into the two text views before revealing the main layout. Activity fields carry the reply from
 * the background step to onPostExecute.
 */
package edu.selvevia.anokha2019.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppConfig;

import java.io.IOException;

import l.c0;
import l.e0;
import l.h_2;
import l.z;

import org.json.JSONException;
import org.json.JSONObject;

public class TechFairActivity extends AppCompatActivity {

    /**
     * Starts as an empty object, so it is not null before the task replaces it with the reply's
     * data object.
     */
    JSONObject data = new JSONObject();
    String about;
    String rules;
    TextView aboutView;
    TextView rulesView;
    /**
     * Together with response and json, written in doInBackground and read later in onPostExecute.
     */
    h_2 cache;
    e0 response;
    JSONObject json;
    ProgressBar progressBar;
    RelativeLayout entireLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_techfairhome);
        progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        entireLayout = findViewById(R.id.entirelayout);
        aboutView = (TextView) findViewById(R.id.about);
        rulesView = (TextView) findViewById(R.id.rules);
        final Button proceedButton = (Button) findViewById(R.id.rules_proceed);
        // Disabled until the checkbox is ticked; the listener below keeps the enabled state equal
        // to the checked state.
        proceedButton.setEnabled(false);
        CheckBox checkBox = findViewById(R.id.rules_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    proceedButton.setEnabled(true);
                } else proceedButton.setEnabled(false);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Techfair");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TechFairActivity.this.finish();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so it stays on the back stack beneath
                // TechFairMembers.
                v.getContext().startActivity(new Intent(TechFairActivity.this, TechFairMembers.class));
            }
        });


        // Started last, after all views are looked up, because onPreExecute and onPostExecute use
        // progressBar, aboutView, rulesView and entireLayout.
        new RulesFetchTask().execute();

    }

    private class RulesFetchTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(final Void... params) {
            try {
                // Any IOException, NullPointerException or JSONException in this block stops it
                // early and is printed. json then keeps its earlier value, which is null on the
                // first run.
                cache = ApiClientFactory.createSslClient(TechFairActivity.this);
                z client = new z.a_2()
                        .a(cache)
                        .a();

                // Sends AppConfig.token as a bearer token, using the value it holds when the
                // task runs.
                c0 httpRequest = new c0.a_2()
                        .b(getString(R.string.url_techfair_rules))
                        .a("Authorization", "Bearer " + AppConfig.token)
                        .b()
                        .a();

                response = client.a(httpRequest).c();
                // The reply body is parsed as a single JSON object; a body that is not an object
                // throws JSONException, which is caught below.
                json = new JSONObject(response.a().y());
            } catch (IOException | NullPointerException | JSONException exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // If json is null or lacks data, about or rules, the exception is caught and
                // printed. about and rules then keep their earlier values.
                data = json.getJSONObject("data");
                about = data.getString("about");
                rules = data.getString("rules");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs whether or not parsing worked, so the spinner is always hidden and the layout
            // always shown once the task ends.
            progressBar.setVisibility(View.GONE);
            aboutView.setText(about);
            rulesView.setText(rules);
            entireLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner is visible while the
            // request is in flight.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
