/*
 * Fetches a JSON list of workshops from the url_reg_workshops address with the token in AppConfig
 * and lists their names. onCreate gathers URLs and colours from resources and starts
 * LoadWorkshopsTask. The task's background step may refresh AppConfig.token from the login address
 * before requesting the workshops, and stores the parsed reply in the response field.
 * onPostExecute, on the UI thread, turns each entry into an Event, binds the names to the ListView
 * and shows a detail dialog on tap. Unlike the events screen, a reply with success false leaves
 * the list empty rather than closing.
 */
package edu.selvevia.anokha2019.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.AppUtils;

import common.data.remote.models.Event;

import java.util.ArrayList;
import java.util.Random;

import l.c0;
import l.e0;
import l.h_2;
import l.t;
import l.z;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisteredWorkshops extends AppCompatActivity {
    String workshopsUrl, loginUrl, responseBody;
    h_2 client;
    e0 response2;
    ProgressBar progressBar;
    /**
     * Set on the background thread and read in onPostExecute; stays null when an earlier
     * background step throws, which routes onPostExecute into its recovery branch.
     */
    JSONObject response;
    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Names go into displayItems at the same index as their Event in workshops, which is what lets
     * a list position select the right workshop.
     */
    ArrayList<String> displayItems;
    ArrayList<Event> workshops;
    int[] colors;
    private static final Random random = new Random();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_workshops);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Registered Workshops");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        workshopsUrl = getResources().getString(R.string.url_reg_workshops);
        String url2 = getResources().getString(R.string.url_workshops);
        progressBar = findViewById(R.id.spin_kit);
        loginUrl = getResources().getString(R.string.url_login);
        colors = getResources().getIntArray(R.array.colors);
        displayItems = new ArrayList<>();
        ArrayList<String> allitems = new ArrayList<>();
        workshops = new ArrayList<Event>();
        listView = findViewById(R.id.list);
        // Launched after all fields are set; execute calls onPreExecute on the UI thread before
        // handing work to a background thread.
        new LoadWorkshopsTask().execute();
    }
    @SuppressLint("StaticFieldLeak")
    class LoadWorkshopsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Tints the spinner with a random colour: for a three-entry array nextInt(3) returns
            // 0, 1 or 2; an empty array makes nextInt throw.
            progressBar.getIndeterminateDrawable().setColorFilter(colors[random.nextInt(colors.length)],
                    PorterDuff.Mode.SRC_IN);
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... nothings) {
            try {
                client = ApiClientFactory.createSslClient(RegisteredWorkshops.this);
                z.a_2 httpClientBuilder2 = new z.a_2();
                httpClientBuilder2.a(client);
                z httpClient = httpClientBuilder2.a();
                // A true result from AppUtils.isSessionValid() triggers a token refresh first; a
                // false one reuses whatever AppConfig.token already holds.
                if(AppUtils.isSessionValid()) {
                    t.a_2 formBuilder = new t.a_2();
                    formBuilder.a("email",AppConfig.email);
                    formBuilder.a("password",AppConfig.password);
                    t body = formBuilder.a();
                    c0.a_2 httpReqBuilder = new c0.a_2();
                    httpReqBuilder.b(loginUrl);
                    httpReqBuilder.a(body);
                    c0 request = httpReqBuilder.a();
                    response2 = httpClient.a(request).c();
                    responseBody = response2.a().y();
                    // Login replies that fail to parse or lack data.token are just logged, and the
                    // workshops request proceeds with the previous token.
                    try {
                        JSONObject array = new JSONObject(responseBody);
                        boolean checkerr = array.getBoolean("success");
                        // AppConfig.token changes only when success is true in the login reply.
                        if(checkerr){
                            JSONObject obj = array.getJSONObject("data");
                            String loginToken = obj.getString("token");
                            AppConfig.token = loginToken;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                c0.a_2 httpReqBuilder2 = new c0.a_2();
                httpReqBuilder2.b(workshopsUrl);
                // Header value is "Bearer " plus the token; a token xyz gives "Bearer xyz".
                httpReqBuilder2.a("Authorization", "Bearer "+ AppConfig.token);
                httpReqBuilder2.b();
                c0 request2 = httpReqBuilder2.a();
                response2 = httpClient.a(request2).c();
                response = new JSONObject(response2.a().y());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // the list is not set up when the error handling itself failed
            boolean errorHandlingFailed = false;
            try {
                // data is fetched before success is tested, so a reply missing the data array
                // throws and reaches the recovery branch whatever success says.
                JSONArray workshoparray = response.getJSONArray("data");
                // With success false nothing is added and no else branch exists, so the screen
                // stays open showing the empty view.
                if(response.getBoolean("success")) {
                    // A missing paidby, teamcode or name key makes getString throw, stopping the
                    // loop and entering the recovery branch.
                    for (int i = 0; i < workshoparray.length(); i++) {
                        JSONObject object = workshoparray.getJSONObject(i);
                        Event workshop = new Event();
                        workshop.setPaidBy(object.getString("paidby"));
                        workshop.setTeamCode(object.getString("teamcode"));
                        workshop.setName(object.getString("name"));
                        workshops.add(workshop);
                        displayItems.add(workshop.getName());
                    }
                }
            } catch (Exception e1) {
                // Recovery closes this screen and starts MainActivity flagged
                // FLAG_ACTIVITY_NO_HISTORY, so that MainActivity is dropped from the history stack
                // once left.
                try {
                    e1.printStackTrace();
                    finish();
                    Toast.makeText(RegisteredWorkshops.this, "Unexpected error", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RegisteredWorkshops.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
                }catch (Exception e){
                    finish();
                    Toast.makeText(RegisteredWorkshops.this, "Some error occured.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    errorHandlingFailed = true;
                }
            }
            if (!errorHandlingFailed) {
                try{
                    // empty_workshops becomes visible whenever displayItems is empty, e.g. an
                    // empty data array or a success false reply.
                    listView.setEmptyView(findViewById(R.id.empty_workshops));
                    adapter = new ArrayAdapter<>(RegisteredWorkshops.this, android.R.layout.simple_list_item_1, displayItems);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position maps straight into workshops since both lists were filled
                            // in the same order.
                            Event workshop = workshops.get(position);
                            final Dialog dialog = new Dialog(RegisteredWorkshops.this);
                            dialog.setContentView(R.layout.dialog_regsuccessful);
                            TextView msg = dialog.findViewById(R.id.textmsg);
                            // For a workshop named Robotics with team code W7 paid by Ann the text
                            // is "Robotics", a blank line, "Team Code : W7", then "Paid By : Ann".
                            msg.setText(workshop.getName() + "\n" +
                                    "\nTeam Code : " + workshop.getTeamCode() +
                                    "\nPaid By : " + workshop.getPaidBy());
                            dialog.show();
                        }
                    });
                }catch (Exception e){
                    finish();
                    Toast.makeText(RegisteredWorkshops.this, "Some error occured.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            // Reached after both the normal and the recovery branches, so the spinner is always
            // replaced by the list or its empty view.
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            super.onPostExecute(aVoid);
        }
    }
}
