/*
 * Shows one workshop's details, fetched by id, and lets the user register online, get an offline
 * QR code, join a team or open the venue on a map. onCreate reads the "workshop_id" and "buttons"
 * extras, binds the views, wires the button listeners and then starts LoadWorkshopTask, whose
 * onPostExecute fills the screen from the response's "data" object. The register, offline and join
 * actions each pass through a dialog and a network check before starting an AsyncTask. That task
 * does its requests in doInBackground and shows the outcome in onPostExecute. All tasks share the
 * response, responseBody and progressDialog fields: the background step writes them and the UI
 * step reads them.
 */
package edu.selvevia.anokha2019.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.diegodobelo.expandingview.ExpandingItem;
import com.diegodobelo.expandingview.ExpandingList;
import com.google.android.material.button.MaterialButton;
import com.robertlevonyan.views.chip.Chip;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.AppUtils;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import java.io.IOException;
import java.util.Objects;

import b.a.a.b_2;
import l.c0;
import l.e0;
import l.h_2;
import l.t;
import l.z;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are package-private so the inner task classes can read and write them directly. onCreate
 * sets them all before any task is started.
 */
public class WorkshopDescription extends AppCompatActivity {

    TextView titleText, day1Text, day2Text, day3Text, contact1NameText, contact1PhoneText, contact2NameText, contact2PhoneText;
    Chip difficultyChip, teamSizeChip, feeChip;
    Button registerButton, registerOfflineButton, joinButton, venueButton2;
    MaterialButton venueButton;
    /**
     * Set only by LoadWorkshopTask.doInBackground. If that request or its parsing fails, this
     * stays null, and the getJSONObject call in onPostExecute then throws and takes the error
     * path.
     */
    JSONObject workshopJson;
    LinearLayout day1Layout, day2Layout, day3Layout;
    /**
     * Read from the "workshop_id" extra; getInt yields 0 when the key is absent. It is sent by the
     * load, registration, email-check and QR tasks.
     */
    int workshopId;
    /**
     * Copied once from AppConfig.userId in onCreate, so a later change to AppConfig is not seen by
     * RegisterWorkshopTask.
     */
    int userId;
    /**
     * responseBody is overwritten by every network task, first with the login reply where there is
     * one and then with the main reply. onPostExecute parses whichever value was written last.
     */
    String workshopsUrl, rupeeSymbol, offlineRegistrationUrl, loginUrl, responseBody;
    /**
     * False when the "buttons" extra is missing or false. It hides the register and join buttons
     * and also keeps LoadWorkshopTask from showing join again.
     */
    boolean showButtons;
    RelativeLayout entireScreenLayout;
    /**
     * Each task's onPreExecute replaces this with a new non-cancelable dialog. Its onPostExecute
     * dismisses whatever this field holds at that moment.
     */
    ProgressDialog progressDialog;
    ScrollView scrollView;
    private ExpandingList expandingList;
    ProgressBar spinKit;
    private ImageView posterImage;
    e0 response;
    /**
     * Assigned afresh with ApiClientFactory.createSslClient at the start of each task's
     * doInBackground.
     */
    h_2 httpClient;

    /**
     * Writes the text into the R.id.sub_title view inside one sub-item row.
     */
    private void setSubTitle(View view, String title) {
        ((TextView) view.findViewById(R.id.sub_title)).setText(title);
    }

    /**
     * Builds one expandable row from R.layout.expanding_layout, with the given indicator colour
     * and icon and a title. It then adds one sub-row per string in subItems. If the list returns
     * no item, the call adds nothing.
     */
    private void addExpandingItem(String title, String[] subItems, int indicatorColorId, int indicatorIconId) {
        ExpandingItem item = expandingList.createNewItem(R.layout.expanding_layout);
        if (item == null)
            return;
        item.setIndicatorColorRes(indicatorColorId);
        item.setIndicatorIconRes(indicatorIconId);
        ((TextView) item.findViewById(R.id.title)).setText(title);

        // Sub-rows are created up front by count and then filled by index, so subItems[i] lands in
        // row i. LoadWorkshopTask passes one string, which gives a single row.
        item.createSubItems(subItems.length);

        for (int i = 0; i < item.getSubItemsCount(); i++) {
            View view = item.getSubItemView(i);
            setSubTitle(view, subItems[i]);
        }
    }

    /**
     * Sends the team code in params[0] to R.string.api_responseTemWorkshop using the bearer token.
     * It then shows the server's "message" on success, or its "error" otherwise, in a
     * dialog_regsuccessful dialog.
     */
    @SuppressLint("StaticFieldLeak")
    class VerifyTeamCodeTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                httpClient = ApiClientFactory.createSslClient(WorkshopDescription.this);
                z.a_2 httoClientBuilder = new z.a_2();
                httoClientBuilder.a(httpClient);

                // This local shadows the httpClient field for the rest of the try block, so every
                // request below goes through the local object.
                z httpClient = httoClientBuilder.a();

                // When AppUtils.isSessionValid() returns true, the task first logs in with
                // AppConfig.email and AppConfig.password at loginUrl and, on "success", replaces
                // AppConfig.token. When it returns false, the stored AppConfig.token is used
                // unchanged.
                if(AppUtils.isSessionValid()){
                    t.a_2 formBodyBuilder = new t.a_2();
                    formBodyBuilder.a("email", AppConfig.email);
                    formBodyBuilder.a("password", AppConfig.password);

                    t RequestFormBody = formBodyBuilder.a();

                    c0.a_2 httpRequestBuilder = new c0.a_2();
                    httpRequestBuilder.b(loginUrl);
                    httpRequestBuilder.a(RequestFormBody);

                    c0 httpRequest = httpRequestBuilder.a();

                    response = httpClient.a(httpRequest).c();
                    responseBody = response.a().y();
                    // A malformed or unsuccessful login reply is only printed. The team-code
                    // request below still runs with whatever token AppConfig holds.
                    try {
                        JSONObject loginResultJsonObject = new JSONObject(responseBody);
                        if (loginResultJsonObject.getBoolean("success")) {
                            // store the session token
                            AppConfig.token = loginResultJsonObject.getJSONObject("data").getString("token");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                t.a_2 formBodyBuilder = new t.a_2();
                // The code comes straight from the EditText, untrimmed; an empty field sends an
                // empty value.
                formBodyBuilder.a("teamcode", "" + params[0]);

                t RequestFormBody = formBodyBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(getResources().getString(R.string.api_responseTemWorkshop));
                // The Authorization value is "Bearer " plus AppConfig.token as it stands now, so
                // it includes the refresh above when that succeeded.
                httpRequestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                httpRequestBuilder.a(RequestFormBody);

                c0 httpRequest = httpRequestBuilder.a();

                response = httpClient.a(httpRequest).c();

                // This replaces the login reply in responseBody, so onPostExecute sees only the
                // team-code reply.
                responseBody = response.a().y();

            } catch (Exception e) {
                // Any failure is printed and swallowed. onPostExecute still runs, with
                // responseBody holding the last value assigned: the login reply, an earlier task's
                // body, or null before any task.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(WorkshopDescription.this);
            progressDialog.setMessage("Verifying..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The result dialog is created before parsing. If parsing or the "success" lookup
            // throws, it is never shown and the user gets no message.
            final Dialog dialog = new Dialog(WorkshopDescription.this);
            dialog.setContentView(R.layout.dialog_regsuccessful);

            try {
                JSONObject responseJson = new JSONObject(responseBody);
                // A missing "success" key makes getBoolean throw a JSONException, which the catch
                // below only prints.
                if (responseJson.getBoolean("success")) {
                    ((TextView) dialog.findViewById(R.id.textmsg)).setText(responseJson.getString("message"));
                } else {
                    ((TextView) dialog.findViewById(R.id.textmsg)).setText(responseJson.getString("error"));
                }
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(aVoid);
        }
    }

    /**
     * Logs in unconditionally, then registers userId for workshopId using the token from that
     * login. The reply either redirects to WebView or shows a message dialog.
     */
    @SuppressLint("StaticFieldLeak")
    class RegisterWorkshopTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {

                httpClient = ApiClientFactory.createSslClient(WorkshopDescription.this);
                z.a_2 httoClientBuilder = new z.a_2();
                httoClientBuilder.a(httpClient);

                z httpClient = httoClientBuilder.a();

                /* LOGIN */
                t.a_2 formBodyBuilder = new t.a_2();

                formBodyBuilder.a("email", AppConfig.email);
                formBodyBuilder.a("password", AppConfig.password);

                t RequestFormBody = formBodyBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                // This login takes its address from R.string.api_login, not the loginUrl field
                // that the other tasks use.
                httpRequestBuilder.b(getResources().getString(R.string.api_login));
                httpRequestBuilder.a(RequestFormBody);

                c0 httpRequest = httpRequestBuilder.a();

                response = httpClient.a(httpRequest).c();

                responseBody = response.a().y();

                // If the login reply has no "data" object or "token", this throws and the
                // registration request is never sent. onPostExecute then works from the login
                // reply left in responseBody.
                JSONObject loginResultJsonObject = new JSONObject(responseBody);
                // The token stays local; unlike the other tasks, it is not written back to
                // AppConfig.token.
                String usertoken = loginResultJsonObject.getJSONObject("data").getString("token");
                /* END OF LOGIN */


                /* Workshop Registration */
                t.a_2 formBodyBuilder2 = new t.a_2();
                // Both ids are sent as decimal strings; for example, workshopId 12 and userId 40
                // become "12" and "40".
                formBodyBuilder2.a("workshopid", "" + workshopId);
                formBodyBuilder2.a("userid", "" + userId);


                t RequestFormBody2 = formBodyBuilder2.a();

                c0.a_2 httpRequestBuilder2 = new c0.a_2();
                httpRequestBuilder2.b(getResources().getString(R.string.api_workshop_registration));
                httpRequestBuilder2.a("Authorization", "Bearer " + usertoken);
                httpRequestBuilder2.a(RequestFormBody2);

                c0 httpRequest2 = httpRequestBuilder2.a();

                response = httpClient.a(httpRequest2).c();

                // Overwrites the login reply, so onPostExecute parses only the registration reply
                // when both requests succeed.
                responseBody = response.a().y();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WorkshopDescription.this);
            progressDialog.setMessage("Registering ");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                JSONObject responseJson = new JSONObject(responseBody);
                if (responseJson.getBoolean("success")) {
                    // A successful registration carries "redirect". When it is true, "message" is
                    // passed to WebView as the "webview" extra. If "redirect" is absent the
                    // lookup throws and nothing is shown.
                    if (responseJson.getBoolean("redirect")) {
                        // The full successful reply is logged under the "PAYMENT" tag before
                        // WebView opens.
                        Log.e("PAYMENT", responseJson.toString());
                        startActivity(
                                new Intent(
                                        WorkshopDescription.this,
                                        WebView.class
                                ).putExtra("webview", responseJson.getString("message"))
                        );
                    } else {
                        final Dialog dialog = new Dialog(WorkshopDescription.this);
                        dialog.setContentView(R.layout.dialog_regsuccessful);
                        ((TextView) dialog.findViewById(R.id.textmsg)).setText(responseJson.getString("message"));
                        dialog.show();
                    }
                } else {
                    // On failure the server's "error" text is shown, and the workshop id is logged
                    // under "EVENT ID ".
                    final Dialog dialog = new Dialog(WorkshopDescription.this);
                    dialog.setContentView(R.layout.dialog_regsuccessful);

                    TextView textView = (TextView) dialog.findViewById(R.id.textmsg);
                    Log.e("EVENT ID ", "" + workshopId);

                    textView.setText(responseJson.getString("error"));
                    dialog.show();
                }
            } catch (JSONException e) {
                // Only JSONException is caught here. A missing "success", "redirect", "message" or
                // "error" key ends the method without showing anything.
                e.printStackTrace();
            }

            super.onPostExecute(aVoid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshop_description);

        Toolbar my_toolbar = findViewById(R.id.toolbar);
        my_toolbar.setTitle("Workshop Details");
        my_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        expandingList = findViewById(R.id.expanding_list_main); // expanding list
        entireScreenLayout = findViewById(R.id.entirescreenwshop);

        // requireNonNull throws at once if the activity was started without extras, so callers
        // must pass at least "workshop_id".
        Bundle intentBundle = Objects.requireNonNull(getIntent().getExtras());
        workshopId = intentBundle.getInt("workshop_id");

        // resources for workshop URL, login URL, offline registration url and rupee symbol (Rs)
        workshopsUrl = getResources().getString(R.string.url_workshops);
        loginUrl = getResources().getString(R.string.url_login);
        offlineRegistrationUrl = getResources().getString(R.string.url_offline_registration);
        rupeeSymbol = getResources().getString(R.string.Rs);

        // chips
        difficultyChip = findViewById(R.id.chipdifficulty);
        feeChip = findViewById(R.id.chipfee);
        teamSizeChip = findViewById(R.id.chipteamsize);

        // Text Views
        titleText = findViewById(R.id.workshop_title);
        venueButton = findViewById(R.id.workshop_venue);
        contact1NameText = findViewById(R.id.workshop_contact1_name);
        contact1PhoneText = findViewById(R.id.workshop_contact1_phone);
        contact2NameText = findViewById(R.id.workshop_contact2_name);
        contact2PhoneText = findViewById(R.id.workshop_contact2_phone);
        day1Layout = findViewById(R.id.day1layout);
        day2Layout = findViewById(R.id.day2layout);
        day3Layout = findViewById(R.id.day3layout);
        day1Text = findViewById(R.id.workshop_day1);
        day2Text = findViewById(R.id.workshop_day2);
        day3Text = findViewById(R.id.workshop_day3);

        // buttons
        registerButton = findViewById(R.id.workshop_register);
        registerOfflineButton = findViewById(R.id.workshop_registeroffline);
        joinButton = findViewById(R.id.workshop_join);

        spinKit = findViewById(R.id.spin_kit);
        scrollView = findViewById(R.id.scroll_view);
        posterImage = findViewById(R.id.poster);
        venueButton = findViewById(R.id.workshop_venue);
        venueButton2 = findViewById(R.id.workshop_venue2);

        // Captured before any task runs; RegisterWorkshopTask sends this value.
        userId = AppConfig.userId;
        // getBoolean returns false when "buttons" is absent, so register and join start hidden
        // unless the caller asks for them.
        showButtons = getIntent().getExtras().getBoolean("buttons");
        if (!showButtons) {
            registerButton.setVisibility(View.GONE);
            // Join may be shown again later, but only by LoadWorkshopTask, for team workshops
            // while showButtons is true.
            joinButton.setVisibility(View.GONE);
        }

        // offline registration button listener - opens a confirmation dialog which on okay gets the qr code from api and displays the qr in a dialog
        registerOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(WorkshopDescription.this);
                dialog.setContentView(R.layout.dialog_eventconfirmation);

                Button yes = dialog.findViewById(R.id.okay);
                Button no = dialog.findViewById(R.id.cancel);
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes before the network check, so with no connection
                        // only the toast remains and the user must tap the button again.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (NetworkUtils.isNetworkAvailable(WorkshopDescription.this)) {
                            new GenerateQrTask()
                                    .execute();
                        } else {
                            Toast.makeText(WorkshopDescription.this, "Please connect to internet ", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // register button listener
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(WorkshopDescription.this);
                dialog.setContentView(R.layout.dialog_eventconfirmation);

                Button yes = dialog.findViewById(R.id.okay);
                Button no = dialog.findViewById(R.id.cancel);
                dialog.show();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Registration runs only after the user confirms and a network check
                        // passes.
                        if (NetworkUtils.isNetworkAvailable(WorkshopDescription.this)) {
                            new WorkshopDescription.RegisterWorkshopTask().execute();
                        } else {
                            Toast.makeText(WorkshopDescription.this, "Please connect to internet ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // join button listener
        joinButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                // The first dialog asks for the paying member's email and leads to CheckEmailTask.
                // The "already has team code" button skips straight to the team-code dialog and
                // VerifyTeamCodeTask.
                final Dialog dialog = new Dialog(WorkshopDescription.this);
                dialog.setContentView(R.layout.dialog_join1);
                TextView texttoshow = dialog.findViewById(R.id.texttoshow);
                texttoshow.setText("Please enter the email of the user who has paid for the workshop.");
                final EditText email = dialog.findViewById(R.id.email);
                Button check = dialog.findViewById(R.id.submitemail);
                Button regasteam = dialog.findViewById(R.id.already_has_teamcode);

                dialog.show();

                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (NetworkUtils.isNetworkAvailable(WorkshopDescription.this)) {
                            new WorkshopDescription.CheckEmailTask().execute(email.getText().toString());
                        } else {
                            Toast.makeText(WorkshopDescription.this, "Please connect to internet ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                regasteam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the email dialog first. The new dialog and EditText below shadow
                        // the outer ones, and this "email" actually holds the team code field.
                        dialog.dismiss();
                        final Dialog dialog = new Dialog(WorkshopDescription.this);
                        dialog.setContentView(R.layout.dialog_join2);
                        final EditText email = dialog.findViewById(R.id.teamcode);
                        Button check = dialog.findViewById(R.id.submitteamcode);
                        dialog.show();
                        check.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // This team-code dialog is not dismissed on submit. It stays open
                                // behind the result dialog and can be submitted again.
                                if (NetworkUtils.isNetworkAvailable(WorkshopDescription.this)) {
                                    new WorkshopDescription.VerifyTeamCodeTask().execute(email.getText().toString());
                                } else {
                                    Toast.makeText(WorkshopDescription.this, "Please connect to internet ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

            }
        });

        venueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context;
                String message;
                // The venue counts as unannounced when the text equals "null" exactly or "TBA" in
                // any case. Any other text leads to the permission check.
                if(venueButton.getText().toString().compareTo("null")==0 || venueButton.getText().toString().compareToIgnoreCase("TBA")==0){
                    Toast.makeText(WorkshopDescription.this, "Venue to be announced!", Toast.LENGTH_SHORT).show();
                }
                else {
                    // With permission granted, MapsActivity gets key 1 and the title text as
                    // "Event Name". Without it, a request is raised and this tap shows only a
                    // toast, so the map opens on a later tap after the user grants access.
                    if (checkLocationPermission(v.getContext())) {
                        final Intent j = new Intent(v.getContext(), MapsActivity.class);
                        final Bundle b = new Bundle();
                        //Specify the intent key
                        b.putInt("key", 1);
                        b.putString("Event Name", titleText.getText().toString());
                        j.putExtras(b);
                        v.getContext().startActivity(j);
                    } else {
                        context = v.getContext();
                        message = "You have not given location access!";
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        venueButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context;
                String message;
                // This reads venueButton's text, not venueButton2's, so both venue buttons decide
                // in the same way from the same label.
                if(venueButton.getText().toString().compareTo("null")==0 || venueButton.getText().toString().compareToIgnoreCase("TBA")==0){
                    Toast.makeText(WorkshopDescription.this, "Venue to be announced!", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (checkLocationPermission(v.getContext())) {
                        final Intent j = new Intent(v.getContext(), MapsActivity.class);
                        final Bundle b = new Bundle();
                        //Specify the intent key
                        b.putInt("key", 1);
                        b.putString("Event Name", titleText.getText().toString());
                        j.putExtras(b);
                        v.getContext().startActivity(j);
                    } else {
                        context = v.getContext();
                        message = "You have not given location access!";
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Loading starts last, so every view and listener it touches already exists when
        // onPostExecute fills the screen.
        new LoadWorkshopTask().execute();

    }

    // Request code for the location permission
    static final int PERMISSION_REQUEST_CODE = 99;

    /**
     * Returns true only when fine location is already granted. Otherwise both rationale branches
     * raise the same request with code 99 and return false; the user's answer does not change this
     * call's result. c must be an Activity, since it is cast for the request.
     */
    private boolean checkLocationPermission(Context c) {
        if (ContextCompat.checkSelfPermission(c, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) c, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(((Activity) c), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(((Activity) c), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends workshopid and the entered email to R.string.api_addTeamWorkshop after the same
     * optional token refresh. On success it opens a team-code dialog that chains into
     * VerifyTeamCodeTask; otherwise it shows the server's "error".
     */
    @SuppressLint("StaticFieldLeak")
    class CheckEmailTask extends AsyncTask<String, String, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {

                httpClient = ApiClientFactory.createSslClient(WorkshopDescription.this);
                z.a_2 httoClientBuilder = new z.a_2();
                httoClientBuilder.a(httpClient);

                z httpClient = httoClientBuilder.a();

                if(AppUtils.isSessionValid()){
                    t.a_2 formBodyBuilder = new t.a_2();
                    formBodyBuilder.a("email", AppConfig.email);
                    formBodyBuilder.a("password", AppConfig.password);

                    t RequestFormBody = formBodyBuilder.a();

                    c0.a_2 httpRequestBuilder = new c0.a_2();
                    httpRequestBuilder.b(loginUrl);
                    httpRequestBuilder.a(RequestFormBody);

                    c0 httpRequest = httpRequestBuilder.a();

                    response = httpClient.a(httpRequest).c();
                    responseBody = response.a().y();
                    try {
                        JSONObject loginResultJsonObject = new JSONObject(responseBody);
                        if (loginResultJsonObject.getBoolean("success")) {
                            // store the session token
                            AppConfig.token = loginResultJsonObject.getJSONObject("data").getString("token");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                t.a_2 formBodyBuilder = new t.a_2();
                formBodyBuilder.a("workshopid", "" + workshopId);
                // The email is sent as typed, untrimmed; an empty field sends an empty value.
                formBodyBuilder.a("email", "" + params[0]);

                t RequestFormBody = formBodyBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(getResources().getString(R.string.api_addTeamWorkshop));
                httpRequestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                httpRequestBuilder.a(RequestFormBody);

                c0 httpRequest = httpRequestBuilder.a();

                response = httpClient.a(httpRequest).c();
                // Replaces any login reply in responseBody, so onPostExecute judges only this
                // request's "success".
                responseBody = response.a().y();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WorkshopDescription.this);
            progressDialog.setMessage("Checking email address..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                JSONObject loginResultJsonObject = new JSONObject(responseBody);
                // The success branch asks for the team code next. Its submit button leaves the
                // dialog open, as in the join flow.
                if (loginResultJsonObject.getBoolean("success")) {

                    final Dialog dialog = new Dialog(WorkshopDescription.this);
                    dialog.setContentView(R.layout.dialog_join2);

                    final EditText teamcode = dialog.findViewById(R.id.teamcode);
                    Button submit = dialog.findViewById(R.id.submitteamcode);
                    dialog.show();

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtils.isNetworkAvailable(WorkshopDescription.this)) {
                                new VerifyTeamCodeTask().execute(teamcode.getText().toString());
                            } else {
                                Toast.makeText(WorkshopDescription.this, "Please connect to internet ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {

                    final Dialog dialog = new Dialog(WorkshopDescription.this);
                    dialog.setContentView(R.layout.dialog_regsuccessful);
                    ((TextView) dialog.findViewById(R.id.textmsg)).setText(loginResultJsonObject.getString("error"));
                    dialog.show();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadWorkshopTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                httpClient = ApiClientFactory.createSslClient(WorkshopDescription.this);
                z.a_2 httoClientBuilder = new z.a_2();
                httoClientBuilder.a(httpClient);

                z httpClient = httoClientBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                // The address is workshopsUrl followed by "/" and the id; for id 7 that is
                // workshopsUrl + "/7".
                httpRequestBuilder.b(workshopsUrl + "/" + workshopId);
                httpRequestBuilder.b();

                c0 httpRequest = httpRequestBuilder.a();
                response = httpClient.a(httpRequest).c();

                workshopJson = new JSONObject(response.a().y());
            }catch (IOException | NullPointerException | JSONException e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
       protected void onPostExecute(Void aVoid) {
            // The layout becomes visible before parsing, so an error toast still appears over a
            // visible screen.
            entireScreenLayout.setVisibility(View.VISIBLE);
            try {
                // A null workshopJson, or a reply without "data", throws here and goes straight to
                // the catch below.
                JSONObject workshopJsonData = workshopJson.getJSONObject("data");
                titleText.setText(workshopJsonData.getString("name"));


                // A fee of "free" in any case is shown as given, for example " Fee: Free ". Any
                // other value gets the rupee symbol, so 500 becomes " Fee: <rupeeSymbol> 500 ".
                if (workshopJsonData.getString("fee").toLowerCase().equals("free"))
                    feeChip.setText(" Fee: " + workshopJsonData.getString("fee") + " ");
                else
                    feeChip.setText(" Fee: " + rupeeSymbol + " " + workshopJsonData.getString("fee") + " ");
                // A JSON null reads back as the string "null" through getString, so a null
                // description is replaced by the placeholder text.
                addExpandingItem("Description", new String[]{workshopJsonData.getString("description").equals("null") ? "Content will be updated soon. Stay tuned." : workshopJsonData.getString("description")}, R.color.colorPrimary, R.drawable.ic_speaker_notes_black_24dp); // setting Description
                // Difficulty 3 is shown as " Difficulty: 3/5 ".
                difficultyChip.setText(" Difficulty: " + workshopJsonData.getInt("difficulty") + "/5 ");
                // A maxteamsize of 1 shows "1". Otherwise the range is shown, so min 2 and max 4
                // give " Team Size: 2-4 ".
                teamSizeChip.setText(" Team Size: " + (workshopJsonData.getInt("maxteamsize") == 1 ? "1" : workshopJsonData.getInt("minteamsize") + "-" + workshopJsonData.getInt("maxteamsize")) + " ");

                // A null venue shows "Will be updated soon", and the label is underlined so it
                // reads as tappable.
                venueButton.setText(workshopJsonData.getString("venue").equals("null") ? "Will be updated soon" : workshopJsonData.getString("venue"));
                        venueButton.setPaintFlags(venueButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                contact1NameText.setText(workshopJsonData.getString("manager1_name"));
                contact1PhoneText.setText(workshopJsonData.getString("manager1_contact"));
                contact2NameText.setText(workshopJsonData.getString("manager2_name"));
                contact2PhoneText.setText(workshopJsonData.getString("manager2_contact"));
                // Each day row is hidden when its field is JSON null, so a one-day workshop shows
                // only the day1 row.
                if (workshopJsonData.getString("day1").equals("null")) {
                    day1Layout.setVisibility(View.GONE);
                } else
                    day1Text.setText(workshopJsonData.getString("day1"));
                if (workshopJsonData.getString("day2").equals("null")) {
                    day2Layout.setVisibility(View.GONE);
                } else
                    day2Text.setText(workshopJsonData.getString("day2"));
                if (workshopJsonData.getString("day3").equals("null")) {
                    day3Layout.setVisibility(View.GONE);
                } else
                    day3Text.setText(workshopJsonData.getString("day3"));
                // The poster loads with the coming-soon placeholder and is resized to 500 by 707
                // pixels. A null imgurl hides the image view instead.
                if (!workshopJsonData.getString("imgurl").equals("null")) {
                    RequestCreator rc = Picasso.get().load(workshopJsonData.getString("imgurl"));
                    rc.placeholder(R.drawable.comingsoon);
                    rc.resize(500, 707);
                    rc.into(posterImage);
                } else {
                    posterImage.setVisibility(View.GONE);
                }


                // Show join button only for team workshops when buttons are enabled
                if (workshopJsonData.getInt("maxteamsize") > 1 && showButtons) {
                    joinButton.setVisibility(View.VISIBLE);
                }


            }  catch (Exception e) {
                // A missing or mistyped key stops filling at that point. The activity then
                // finishes, shows a toast and opens MainActivity. The inner catch only reports a
                // failure of that recovery.
                try {
                    e.printStackTrace();
                    finish();
                    Toast.makeText(WorkshopDescription.this, "Unexpected error", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(WorkshopDescription.this, MainActivity.class));
                } catch (Exception f) {
                    Toast.makeText(WorkshopDescription.this, "Some error occured.", Toast.LENGTH_SHORT).show();
                    f.printStackTrace();
                }
            }
            // These run on both the success and error paths, so the spinner is always replaced by
            // the scroll view.
            spinKit.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

           super.onPostExecute(aVoid);
       }
    }

    /**
     * Requests an offline entry code for this workshop with type "workshop" and event_id, after
     * the optional token refresh. It shows the returned "code" as an image and as text in a dialog
     * that only its okay button can close.
     */
    private class GenerateQrTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                httpClient = ApiClientFactory.createSslClient(WorkshopDescription.this);
                z.a_2 httoClientBuilder = new z.a_2();
                httoClientBuilder.a(httpClient);

                z httpClient = httoClientBuilder.a();

                if(AppUtils.isSessionValid()){
                    t.a_2 formBodyBuilder = new t.a_2();
                    formBodyBuilder.a("email", AppConfig.email);
                    formBodyBuilder.a("password", AppConfig.password);

                    t RequestFormBody = formBodyBuilder.a();

                    c0.a_2 httpRequestBuilder = new c0.a_2();
                    httpRequestBuilder.b(loginUrl);
                    httpRequestBuilder.a(RequestFormBody);

                    c0 httpRequest = httpRequestBuilder.a();

                    response = httpClient.a(httpRequest).c();
                    responseBody = response.a().y();
                    try {
                        JSONObject loginResultJsonObject = new JSONObject(responseBody);
                        if (loginResultJsonObject.getBoolean("success")) {
                            // store the session token
                            AppConfig.token = loginResultJsonObject.getJSONObject("data").getString("token");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                t.a_2 formBodyBuilder = new t.a_2();
                formBodyBuilder.a("type", "workshop");
                formBodyBuilder.a("event_id", ""+workshopId);

                t RequestFormBody = formBodyBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(offlineRegistrationUrl);
                httpRequestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                httpRequestBuilder.a(RequestFormBody);

                c0 httpRequest = httpRequestBuilder.a();

                response = httpClient.a(httpRequest).c();
                // Replaces any login reply, so onPostExecute reads only this request's result.
                responseBody = response.a().y();

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WorkshopDescription.this);
            progressDialog.setMessage("Generating your QR");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // While attached, the dialog raises its window's screenBrightness to 1.0, the maximum.
            // A failure there is printed, and the dialog still shows.
            final Dialog dialog = new Dialog(WorkshopDescription.this){
                @Override
                public void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    try {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.screenBrightness = 1.0f;
                        getWindow().setAttributes(lp);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            dialog.setContentView(R.layout.dialog_eventoffline);
            (dialog.findViewById(R.id.okaybtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            try {
                JSONObject responseJson = new JSONObject(responseBody);
                if (responseJson.getBoolean("success")) {
                    // The "code" string is passed with "TEXT_TYPE" and 600 to b_2, and the Bitmap
                    // returned by its a() call fills R.id.qrimage.
                    b_2 qrCodeWriter = new b_2(responseJson.getString("code"), null, "TEXT_TYPE", 600);
                    Bitmap bitmap = qrCodeWriter.a();

                    ImageView qrImage = (ImageView) dialog.findViewById(R.id.qrimage);
                    qrImage.setImageBitmap(bitmap);
                    TextView textView = (TextView) dialog.findViewById(R.id.qrcodetext);
                    textView.setText(responseJson.getString("code"));
                    // Inside this task, getWindow() resolves to the activity's window, not the
                    // dialog's.
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    // Back presses and outside taps are ignored, so only okaybtn closes the code
                    // dialog.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // On failure the toast shows the server's "error", or empty text when the key
                    // is absent.
                    Toast.makeText(WorkshopDescription.this, responseJson.has("error") ? responseJson.getString("error") : "", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Any exception, including a null or non-JSON responseBody, ends here with the
                // generic toast instead of the dialog.
                Toast.makeText(WorkshopDescription.this, "Sorry unable to contact Servers at the moment :<", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }

}
