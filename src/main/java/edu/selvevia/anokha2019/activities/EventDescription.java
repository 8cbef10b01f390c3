/*
 * Shows one event's details, loaded by the id passed in the intent, and offers online
 * registration, an offline registration that ends in a scannable code, and a two-step team join.
 * onCreate binds the views, reads the extras, wires every click listener and then starts
 * LoadEventTask, whose onPostExecute fills the screen from the "data" object of the reply. The
 * four request tasks share one pattern: build a client, log in again if AppUtils.isSessionValid()
 * allows, send the request with "Bearer " + AppConfig.token, and leave the reply in the activity's
 * responseBody field for onPostExecute to parse into a dialog or toast. Those tasks share the
 * response, responseBody, httpClient and progressDialog fields, so each one reads whatever the
 * most recent write left there. Joining a team chains TeamEmailTask into TeamCodeTask, or goes
 * straight to TeamCodeTask when the user already has a code.
 */
package edu.selvevia.anokha2019.activities;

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
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.diegodobelo.expandingview.ExpandingItem;
import com.diegodobelo.expandingview.ExpandingList;
import com.google.android.material.button.MaterialButton;
import com.robertlevonyan.views.chip.Chip;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import b.a.a.b_2;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.AppUtils;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import java.io.IOException;
import java.util.Objects;

import l.c0;
import l.e0;
import l.h_2;
import l.t;
import l.z;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDescription extends AppCompatActivity {
    /**
     * Holds the Description, Rules and Winning Criteria sections that addExpandingSection appends
     * after the event loads.
     */
    private ExpandingList expandingList;
    ProgressBar spinner;
    ScrollView scrollView;
    Button registerButton, joinButton, offlineRegisterButton, venueButton2;
    MaterialButton venueButton;
    TextView titleText, prizeText, contact1NameText, contact2NameText, contact1PhoneText, contact2PhoneText, day1Text,
            day2Text, day3Text;
    LinearLayout day1Layout,day2Layout,day3Layout;
    Chip teamSizeChip, feeChip, difficultyChip;
    RelativeLayout rootLayout;
    ImageView posterImage;
    CardView prizeCard;
    /**
     * eventId comes from the "event_id" extra. userId is copied from AppConfig once, in onCreate.
     */
    int eventId, userId;
    /**
     * Written by every task's doInBackground. Whichever task assigned it last owns the current
     * value.
     */
    e0 response;
    /**
     * Set only by LoadEventTask. It stays null if the first load throws, and onPostExecute relies
     * on that null to reach its error path.
     */
    JSONObject eventData;
    h_2 httpClient;
    /**
     * Every URL here and currencySymbol are string resources read in onCreate. responseBody is
     * shared by the four request tasks; each one's onPostExecute parses it as JSON.
     */
    String eventsUrl, currencySymbol, responseBody, loginUrl, offlineRegistrationUrl;
    /**
     * Copied from the "buttons" extra. It decides whether registerButton and joinButton may ever
     * be visible.
     */
    boolean showButtons;
    /**
     * Each task's onPreExecute replaces this with a new non-cancelable dialog, and that task's
     * onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * The sub-item view must contain a TextView with id sub_title, or the cast or the setText call
     * fails.
     */
    private void setSubTitle(View subView, String howToUse) {
        ((TextView) subView.findViewById(R.id.sub_title)).setText(howToUse);
    }

    /**
     * Adds one collapsible section built from R.layout.expanding_layout, with one sub-item per
     * string in itemsTexts. Every caller in LoadEventTask passes a one-element array, so each
     * section holds exactly one text. If createNewItem returns null, nothing is added.
     */
    private void addExpandingSection(String sectionTitle, String[] itemsTexts, int indicatorColor, int iconRes) {
        ExpandingItem expandingItem = expandingList.createNewItem(R.layout.expanding_layout);

        if (expandingItem != null) {
            expandingItem.setIndicatorColorRes(indicatorColor);
            expandingItem.setIndicatorIconRes(iconRes);
            ((TextView) expandingItem.findViewById(R.id.title)).setText(sectionTitle);
            expandingItem.createSubItems(itemsTexts.length);
            for (int i = 0; i < expandingItem.getSubItemsCount(); i++) {
                // Sub-item i gets itemsTexts[i], so sub-items and texts pair up by position.
                View subItemView = expandingItem.getSubItemView(i);
                setSubTitle(subItemView, itemsTexts[i]);
            }

        }
    }

    /**
     * Returns true only when ACCESS_FINE_LOCATION is already granted. Otherwise both branches
     * request the same permission with request code 99 and return false, so the tap that triggered
     * the check only shows a toast, and the map opens on a later tap once the user has granted
     * access. The context must be an Activity, because it is cast to one.
     */
    private boolean checkLocationPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                    "android.permission.ACCESS_FINE_LOCATION")) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]
                        {android.Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_description);
        // The toolbar's navigation icon just finishes this activity.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Event Details");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rootLayout=findViewById(R.id.entirescreen);

        expandingList = findViewById(R.id.expanding_list_main);
        // requireNonNull throws if the intent carries no extras at all, which stops onCreate. A
        // missing "event_id" key gives 0.
        eventId = Objects.requireNonNull(getIntent().getExtras()).getInt("event_id");
        eventsUrl = getResources().getString(R.string.url_events);
        loginUrl = getResources().getString(R.string.url_login);
        offlineRegistrationUrl = getResources().getString(R.string.url_offline_registration);
        // The currency prefix for the fee chip and the prize text, for example " Fee: " +
        // currencySymbol + " 100 ".
        currencySymbol = getResources().getString(R.string.Rs);
        difficultyChip = findViewById(R.id.chipdifficulty);
        feeChip = findViewById(R.id.chipfee);
        teamSizeChip = findViewById(R.id.chipteamsize);
        titleText = findViewById(R.id.event_title);
        prizeText = findViewById(R.id.event_prize);
        contact1NameText = findViewById(R.id.event_contact1_name);
        contact1PhoneText = findViewById(R.id.event_contact1_phone);
        contact2NameText = findViewById(R.id.event_contact2_name);
        contact2PhoneText = findViewById(R.id.event_contact2_phone);
        day1Layout=findViewById(R.id.day1layout);
        day2Layout=findViewById(R.id.day2layout);
        day3Layout=findViewById(R.id.day3layout);
        day1Text = findViewById(R.id.event_day1);
        day2Text = findViewById(R.id.event_day2);
        day3Text = findViewById(R.id.event_day3);
        registerButton = findViewById(R.id.event_register);
        offlineRegisterButton = findViewById(R.id.event_registeroffline);
        joinButton = findViewById(R.id.event_join);
        spinner = findViewById(R.id.spin_kit);
        scrollView = findViewById(R.id.scroll_view);
        posterImage = findViewById(R.id.poster);
        venueButton = findViewById(R.id.event_venue);
        venueButton2 = findViewById(R.id.event_venue2);
        prizeCard = findViewById(R.id.prizeCard);
        userId = AppConfig.userId;

        // getExtras() is known to be non-null here because of the check above. A missing "buttons"
        // key reads as false, which hides both buttons.
        showButtons =getIntent().getExtras().getBoolean("buttons");
        if (!showButtons){
            registerButton.setVisibility(View.GONE);
            joinButton.setVisibility(View.GONE);
        }

        // The offline button ignores showButtons, so it stays available even when online
        // registration and joining are hidden.
        offlineRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A confirmation step using the same dialog_eventconfirmation layout as online
                // registration. Only okay starts a request.
                final Dialog offlineDialog = new Dialog(EventDescription.this);
                offlineDialog.setContentView(R.layout.dialog_eventconfirmation);
                Button okay = offlineDialog.findViewById(R.id.okay);
                Button cancel = offlineDialog.findViewById(R.id.cancel);
                offlineDialog.show();
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The confirmation closes before the task starts, so only the task's
                        // progress dialog stays on screen.
                        if (offlineDialog.isShowing()){
                            offlineDialog.dismiss();
                        }
                        // checking network connection
                        if (NetworkUtils.isNetworkAvailable(EventDescription.this)) {
                            // Runs only when NetworkUtils reports a connection. Otherwise a toast
                            // appears and nothing is sent.
                            new OfflineRegistrationTask().execute();


                        } else {
                            Toast.makeText(EventDescription.this,"Please connect to internet ", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // no button
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (offlineDialog.isShowing()){
                            offlineDialog.dismiss();
                        }
                    }
                });
            }
        });

        // Registration asks for confirmation first. On okay with a network connection it runs
        // RegisterTask, which posts eventId and userId.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog registerDialog = new Dialog(EventDescription.this);
                registerDialog.setContentView(R.layout.dialog_eventconfirmation);
                Button okay = registerDialog.findViewById(R.id.okay);
                Button cancel = registerDialog.findViewById(R.id.cancel);
                registerDialog.show();
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (registerDialog.isShowing()){
                            registerDialog.dismiss();
                        }
                        // checking network connection
                        if (NetworkUtils.isNetworkAvailable(EventDescription.this)) {
                            new RegisterTask().execute();


                        } else {
                            Toast.makeText(EventDescription.this,"Please connect to internet ", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                // no button
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (registerDialog.isShowing()){
                            registerDialog.dismiss();
                        }
                    }
                });
            }
        });

        // Joining has two routes. Entering an email runs TeamEmailTask, which on success asks for
        // a team code. The "already has team code" button skips straight to the team code dialog.
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog1 = new Dialog(EventDescription.this);
                dialog1.setContentView(R.layout.dialog_join1);
                // Declared final so the okay listener can read the text when it is clicked, not
                // when the dialog is built.
                final EditText email = dialog1.findViewById(R.id.email);
                Button okay = dialog1.findViewById(R.id.submitemail);
                Button teamCodeAlreadyExist = dialog1.findViewById(R.id.already_has_teamcode);
                dialog1.show();

                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog1.isShowing()){
                            dialog1.dismiss();
                        }
                        // checking network connection
                        if (NetworkUtils.isNetworkAvailable(EventDescription.this)) {
                            // The typed email reaches TeamEmailTask as strings[0].
                            new TeamEmailTask().execute(email.getText().toString());
                        } else {
                            Toast.makeText(EventDescription.this,"Please connect to internet ", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                teamCodeAlreadyExist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View cancel1) {

                        // The email dialog closes before the team code dialog opens, so only one
                        // of them is ever shown.
                        dialog1.dismiss();

                        final Dialog dialog4 = new Dialog(EventDescription.this);
                        dialog4.setContentView(R.layout.dialog_join2);
                        final EditText teamCode = dialog4.findViewById(R.id.teamcode);
                        Button okay1 = dialog4.findViewById(R.id.submitteamcode);
                        dialog4.show();

                        // dialog4 is not dismissed on submit, so it stays open while TeamCodeTask
                        // runs and after its result dialog appears.
                        okay1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View cancel) {

                                // checking network connection
                                if (NetworkUtils.isNetworkAvailable(EventDescription.this)) {
                                    new TeamCodeTask().execute(teamCode.getText().toString());

                                } else {
                                    Toast.makeText(EventDescription.this,"Please connect to internet ", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                });

            }
        });

        // The map opens only when the venue text is something other than "null" (exact match),
        // "TBA" or "will be updated soon" (ignoring case). LoadEventTask writes "Will be updated
        // soon" for a missing venue, which matches the last test. For example, "Main Hall" passes
        // all three checks and goes on to the permission check.
        venueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(venueButton.getText().toString().compareTo("null")!=0 && venueButton.getText().toString().compareToIgnoreCase("TBA")!=0 && venueButton.getText().toString().compareToIgnoreCase("will be updated soon")!=0) {
                    if (checkLocationPermission(view.getContext())) {
                        Intent intent = new Intent(view.getContext(), MapsActivity.class);
                        Bundle bundle = new Bundle();
                        // MapsActivity receives the int 1 under "key" and the title shown on
                        // screen under "Event Name".
                        bundle.putInt("key", 1);
                        bundle.putString("Event Name", titleText.getText().toString());
                        intent.putExtras(bundle);
                        view.getContext().startActivity(intent);
                    } else {
                        Toast.makeText(view.getContext(), "You have not given location access!", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(EventDescription.this, "Venue to be announced!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tests the text of venueButton, not of venueButton2 itself, so both buttons decide from
        // the same venue text that LoadEventTask wrote.
        venueButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(venueButton.getText().toString().compareTo("null")!=0 && venueButton.getText().toString().compareToIgnoreCase("TBA")!=0 && venueButton.getText().toString().compareToIgnoreCase("will be updated soon")!=0) {
                    if (checkLocationPermission(view.getContext())) {
                        Intent intent = new Intent(view.getContext(), MapsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("key", 1);
                        bundle.putString("Event Name", titleText.getText().toString());
                        intent.putExtras(bundle);
                        view.getContext().startActivity(intent);
                    } else {
                        Toast.makeText(view.getContext(), "You have not given location access!", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(EventDescription.this, "Venue to be announced!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Started after every listener is attached. Until its onPostExecute runs, the views keep
        // their layout defaults.
        new LoadEventTask().execute();

    }

    // offline registration
    private class OfflineRegistrationTask extends AsyncTask<Void,Void,Void>{

        /**
         * On a background thread: builds a client, may log in again, then sends type=event and
         * event_id to offlineRegistrationUrl. Any exception is only logged, and the reply is left
         * in responseBody for onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A fresh client is made for each task run and stored in the shared httpClient
                // field. It is then passed to the z.a_2 builder, which produces the okHttpClient
                // that sends both requests.
                httpClient = ApiClientFactory.createSslClient(EventDescription.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(httpClient);
                z okHttpClient = httpClientBuilder.a();

                // log in again and store the new token
                if (AppUtils.isSessionValid()) {
                    // The login form uses the email and password held in AppConfig.
                    t.a_2 formBodyBuilder = new t.a_2();
                    formBodyBuilder.a("email", AppConfig.email);
                    formBodyBuilder.a("password", AppConfig.password);
                    t formBody = formBodyBuilder.a();

                    c0.a_2 httpRequestBuilder = new c0.a_2();
                    httpRequestBuilder.b(loginUrl);
                    httpRequestBuilder.a(formBody);
                    c0 request = httpRequestBuilder.a();

                    response = okHttpClient.a(request).c();
                    // For now responseBody holds the login reply. The registration request below
                    // overwrites it only if that request gets this far.
                    responseBody = response.a().y();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // A failed or unparsable login is only logged. The request below then goes
                        // out with whatever AppConfig.token held before.
                        if (jsonObject.getBoolean("success")) {
                            AppConfig.token = jsonObject.getJSONObject("data").getString("token");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                t.a_2 formBodyBuilder = new t.a_2();
                formBodyBuilder.a("type", "event");
                // eventId is turned into a string by concatenation, so id 42 is sent as "42".
                formBodyBuilder.a("event_id", eventId + "");
                t formBody = formBodyBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(offlineRegistrationUrl);
                // AppConfig.token is read after the optional login, so a token refreshed a few
                // lines above is the one used here.
                httpRequestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                httpRequestBuilder.a(formBody);
                c0 request = httpRequestBuilder.a();

                response = okHttpClient.a(request).c();
                responseBody = response.a().y();
            } catch (Exception e) {
                // If either request throws, responseBody keeps whatever it held before: the login
                // reply, an earlier task's reply, or null. onPostExecute then parses that value.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. The dialog is not cancelable, so the
            // user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(EventDescription.this);
            progressDialog.setMessage("Generating your QR");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            // The override raises brightness in onAttachedToWindow, once the dialog has its own
            // window. The change applies to that window only, and any exception there is only
            // logged.
            final Dialog dialog=new Dialog(EventDescription.this){
                @Override
                public void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    try {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL; // this will set the brightness to maximum.
                        getWindow().setAttributes(lp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            dialog.setContentView(R.layout.dialog_eventoffline);
            // The okaybtn button only closes the dialog. It does not change any state.
            Button okay=dialog.findViewById(R.id.okaybtn);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
            try {

                JSONObject jsonObject=new JSONObject(responseBody);
                // Only a reply with success true shows the dialog. Its "code" string is given to
                // b_2 with a null second argument, "TEXT_TYPE" and 600, and the bitmap returned by
                // writer.a() goes into the qrimage view.
                if(jsonObject.getBoolean("success")){
                    b_2 writer=new b_2(jsonObject.getString("code"),null,"TEXT_TYPE",600);
                    Bitmap bitmap=writer.a();
                    ((ImageView)dialog.findViewById(R.id.qrimage)).setImageBitmap(bitmap);
                    dialog.show();
                }
                else{
                    // If the error reply has no "error" key, the toast shows an empty message.
                    String errormsg="";
                    if(jsonObject.has("error")){
                        errormsg=jsonObject.getString("error");
                    }
                    Toast.makeText(EventDescription.this,errormsg,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Reached when responseBody is null or not JSON, or when "success" or "code" is
                // missing. The user then sees the generic server message instead of the code
                // dialog.
                Toast.makeText(EventDescription.this, "Sorry Unable to contact Servers at the moment", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }


    // add team code
    @SuppressLint("StaticFieldLeak")
    class TeamCodeTask extends AsyncTask<String, Void, Void> {

        /**
         * On a background thread: may log in again, then sends the team code from strings[0] to
         * the api_responseTeamEvent URL with the bearer token. The reply is left in responseBody.
         */
        @Override
        protected Void doInBackground(String... strings) {
            try {

                httpClient = ApiClientFactory.createSslClient(EventDescription.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(httpClient);
                z okHttpClient = httpClientBuilder.a();

                // log in again and store the new token
                if (AppUtils.isSessionValid()) {
                    t.a_2 formBodyBuilder = new t.a_2();
                    formBodyBuilder.a("email", AppConfig.email);
                    formBodyBuilder.a("password", AppConfig.password);
                    t formBody = formBodyBuilder.a();

                    c0.a_2 httpRequestBuilder = new c0.a_2();
                    httpRequestBuilder.b(loginUrl);
                    httpRequestBuilder.a(formBody);
                    c0 request = httpRequestBuilder.a();

                    response = okHttpClient.a(request).c();
                    responseBody = response.a().y();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.getBoolean("success")) {
                            AppConfig.token = jsonObject.getJSONObject("data").getString("token");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                t.a_2 formBodyBuilder = new t.a_2();
                // The code comes from the team code EditText, by way of either the "already has
                // team code" dialog or the dialog opened after TeamEmailTask succeeds.
                formBodyBuilder.a("teamcode", "" + strings[0]);
                t formBody = formBodyBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(getResources().getString(R.string.api_responseTeamEvent));
                httpRequestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                httpRequestBuilder.a(formBody);
                c0 request = httpRequestBuilder.a();

                response = okHttpClient.a(request).c();
                responseBody = response.a().y();
            } catch (Exception e) {
                // Failures are only logged. onPostExecute still runs and parses whatever
                // responseBody holds.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared progressDialog field. onPostExecute dismisses whichever dialog
            // that field points to at the time.
            progressDialog = new ProgressDialog(EventDescription.this);
            progressDialog.setMessage("Verifying..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Built before parsing, but shown only if parsing and the chosen key read both
            // succeed.
            final Dialog dialog2 = new Dialog(EventDescription.this);
            dialog2.setContentView(R.layout.dialog_regsuccessful);

            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                // Success shows "message" and failure shows "error". If the chosen key is missing,
                // an exception is thrown and only logged, so no result dialog appears at all.
                if (jsonObject.getBoolean("success")) {
                    ((TextView) dialog2.findViewById(R.id.textmsg)).setText(jsonObject.getString("message"));
                } else {
                    ((TextView) dialog2.findViewById(R.id.textmsg)).setText(jsonObject.getString("error"));
                }

                dialog2.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }

    }


    // adding team email
    @SuppressLint("StaticFieldLeak")
    class TeamEmailTask extends AsyncTask<String, String, Void> {

        /**
         * On a background thread: may log in again, then sends eventid and the email from
         * strings[0] to the api_addTeamEvent URL with the bearer token. The reply is left in
         * responseBody.
         */
        @Override
        protected Void doInBackground(String... strings) {
            try {

                httpClient = ApiClientFactory.createSslClient(EventDescription.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(httpClient);
                z okHttpClient = httpClientBuilder.a();

                // log in again and store the new token
                if (AppUtils.isSessionValid()) {
                    t.a_2 formBodyBuilder = new t.a_2();
                    formBodyBuilder.a("email", AppConfig.email);
                    formBodyBuilder.a("password", AppConfig.password);
                    t formBody = formBodyBuilder.a();

                    c0.a_2 httpRequestBuilder = new c0.a_2();
                    httpRequestBuilder.b(loginUrl);
                    httpRequestBuilder.a(formBody);
                    c0 request = httpRequestBuilder.a();

                    response = okHttpClient.a(request).c();
                    responseBody = response.a().y();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.getBoolean("success")) {
                            AppConfig.token = jsonObject.getJSONObject("data").getString("token");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                t.a_2 formBodyBuilder = new t.a_2();
                // The key here is "eventid", while the offline request above uses "event_id".
                formBodyBuilder.a("eventid", "" + eventId);
                formBodyBuilder.a("email", "" + strings[0]);
                t formBody = formBodyBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(getResources().getString(R.string.api_addTeamEvent));
                httpRequestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                httpRequestBuilder.a(formBody);
                c0 request = httpRequestBuilder.a();

                response = okHttpClient.a(request).c();
                responseBody = response.a().y();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EventDescription.this);
            progressDialog.setMessage("Checking email address..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * On success the team code dialog opens and its submit runs TeamCodeTask, the same as the
         * "already has team code" route. On failure the server's "error" text is shown in a
         * dialog_regsuccessful dialog.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if(progressDialog.isShowing())
                progressDialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                if (jsonObject.getBoolean("success")) {
                    final Dialog dialog3 = new Dialog(EventDescription.this);
                    dialog3.setContentView(R.layout.dialog_join2);
                    // Read when okay1 is clicked, so the code the user typed last is the one sent.
                    final EditText teamCode = dialog3.findViewById(R.id.teamcode);
                    Button okay1 = dialog3.findViewById(R.id.submitteamcode);
                    dialog3.show();

                    okay1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View cancel) {
                            // checking network connection
                            if(NetworkUtils.isNetworkAvailable(EventDescription.this)){
                                new TeamCodeTask().execute(teamCode.getText().toString());

                            } else {
                                Toast.makeText(EventDescription.this,"Please connect to internet ", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } else {
                    final Dialog dialog2 = new Dialog(EventDescription.this);
                    dialog2.setContentView(R.layout.dialog_regsuccessful);

                    ((TextView) dialog2.findViewById(R.id.textmsg)).setText(jsonObject.getString("error"));

                    dialog2.show();
                }
            } catch (Exception e){
                // A non-JSON reply or a missing "success" or "error" key ends here, and the user
                // sees nothing after the progress dialog closes.
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }


    @SuppressLint("StaticFieldLeak")
    // register for the event
    class RegisterTask extends AsyncTask<Void, Void, Void> {

        /**
         * On a background thread: may log in again, then sends eventid and userid to the
         * api_event_register URL with the bearer token. The reply is left in responseBody.
         */
        @Override
        protected Void doInBackground(Void... aVoid) {
            try {

                httpClient = ApiClientFactory.createSslClient(EventDescription.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(httpClient);
                z okHttpClient = httpClientBuilder.a();

                // log in again and store the new token
                if (AppUtils.isSessionValid()) {
                    t.a_2 formBodyBuilder = new t.a_2();
                    formBodyBuilder.a("email", AppConfig.email);
                    formBodyBuilder.a("password", AppConfig.password);
                    t formBody = formBodyBuilder.a();

                    c0.a_2 httpRequestBuilder = new c0.a_2();
                    httpRequestBuilder.b(loginUrl);
                    httpRequestBuilder.a(formBody);
                    c0 request = httpRequestBuilder.a();

                    response = okHttpClient.a(request).c();
                    responseBody = response.a().y();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.getBoolean("success")) {
                            AppConfig.token = jsonObject.getJSONObject("data").getString("token");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                t.a_2 formBodyBuilder = new t.a_2();
                formBodyBuilder.a("eventid", "" + eventId);
                // userId is AppConfig.userId as read once in onCreate.
                formBodyBuilder.a("userid", "" + userId);
                t formBody = formBodyBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(getResources().getString(R.string.api_event_register));
                httpRequestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                httpRequestBuilder.a(formBody);
                c0 request = httpRequestBuilder.a();

                response = okHttpClient.a(request).c();
                responseBody = response.a().y();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The message is shown until onPostExecute dismisses the dialog, whether the request
            // succeeded or not.
            progressDialog = new ProgressDialog(EventDescription.this);
            progressDialog.setMessage("Registering ");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * There are three outcomes. Success with redirect opens WebView. Success without redirect
         * shows "message" in a dialog. Failure shows "error" in a dialog.
         */
        @Override
        protected void onPostExecute(Void s) {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                // Declared final and assigned in exactly one of the two dialog branches. The
                // redirect branch never uses it.
                final Dialog dialog;
                JSONObject jsonObject = new JSONObject(responseBody);
                if (jsonObject.getBoolean("success")) {

                    // A success reply with no "redirect" key makes getBoolean throw. The catch
                    // below only logs it, so no result appears.
                    if(jsonObject.getBoolean("redirect")){
                        Log.e("PAYMENT",jsonObject.toString());
                        // On redirect, the "message" value is passed to WebView as the
                        // "webview" extra, and no result dialog is shown here.
                        startActivity(new Intent(EventDescription.this, WebView.class)
                                .putExtra("webview", jsonObject.getString("message")));
                    } else {
                        dialog = new Dialog(EventDescription.this);
                        dialog.setContentView(R.layout.dialog_regsuccessful);
                        ((TextView) dialog.findViewById(R.id.textmsg)).setText(jsonObject.getString("message"));
                        dialog.show();
                    }
                } else {
                    dialog = new Dialog(EventDescription.this);
                    dialog.setContentView(R.layout.dialog_regsuccessful);
                    ((TextView) dialog.findViewById(R.id.textmsg)).setText(jsonObject.getString("error"));
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    @SuppressLint("StaticFieldLeak")
    // load all details of event
    private class LoadEventTask extends AsyncTask<Void, Void, Void> {

        /**
         * On a background thread: requests eventsUrl + "/" + eventId (eventId 42 gives
         * eventsUrl/42) and parses the whole reply into eventData. If an IOException,
         * JSONException or NullPointerException occurs, it is logged and eventData keeps its old
         * value, which is null on the first run.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                httpClient = ApiClientFactory.createSslClient(EventDescription.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(httpClient);
                z okHttpClient = httpClientBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(eventsUrl + "/" + eventId);
                httpRequestBuilder.b();
                c0 request = httpRequestBuilder.a();

                response = okHttpClient.a(request).c();
                // The event fields sit under the reply's "data" object, which onPostExecute reads.
                eventData = new JSONObject(response.a().y());
            } catch (IOException | JSONException | NullPointerException e) {

                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void aVoid) {
            // Made visible before parsing, so the layout shows even when parsing below fails.
            rootLayout.setVisibility(View.VISIBLE);

            try {

                JSONObject tempData;
                // If eventData is null, toString() throws here, and the catch below takes the
                // error path.
                Log.e("RESPONSE",eventData.toString());
                tempData = eventData.getJSONObject("data");
                titleText.setText(tempData.getString("name"));
                // A JSON null read with getString comes back as the text "null". The fee test
                // ignores case, so "Free" gives " Fee: Free ", while "100" gives " Fee: " +
                // currencySymbol + " 100 ".
                if(tempData.getString("fee").toLowerCase().equals("free")){
                    feeChip.setText(" Fee: "+tempData.getString("fee") + " ");
                }
                else {
                    feeChip.setText(" Fee: " + currencySymbol + " " + tempData.getString("fee") + " ");
                }
                // Any field that reads as the text "null" is replaced by the stay-tuned
                // placeholder. Each section gets a one-element array and so holds a single
                // sub-item.
                addExpandingSection("Description", new String[]{
                                tempData.getString("description").equals("null") ?
                                        "Content will be updated soon. Stay tuned." : tempData.getString("description")},
                        R.color.colorPrimary, R.drawable.ic_speaker_notes_black_24dp);
                addExpandingSection("Rules", new String[]{
                                tempData.getString("rules").equals("null") ?
                                        "Content will be updated soon. Stay tuned." : tempData.getString("rules")},
                        R.color.colorPrimary, R.drawable.ic_done_all_black_24dp);
                addExpandingSection("Winning Criteria",new String[]{
                                !tempData.getString("winning_criteria").equals("null") ?tempData.getString("winning_criteria") : "Content will be updated soon. Stay tuned."},
                        R.color.colorPrimary, R.drawable.ic_card_giftcard_black_24dp);
                // difficulty 3 gives " Difficulty: 3/5 ". The chip always shows the value out of
                // 5.
                difficultyChip.setText(" Difficulty: " + tempData.getInt("difficulty") + "/5 ");
                // maxteamsize 1 gives " Team Size: 1 ". min 2 and max 4 give " Team Size: 2-4 ".
                teamSizeChip.setText(" Team Size: " + (tempData.getInt("maxteamsize") == 1 ? "1" : tempData.getInt("minteamsize") + "-" + tempData.getInt("maxteamsize")) + " ");
                // The venue listeners compare against this text. "Will be updated soon" is what
                // makes them show the toast instead of opening the map.
                venueButton.setText(tempData.getString("venue").equals("null") ? "Will be updated soon" : tempData.getString("venue"));
                // The OR keeps every paint flag already set and adds only underlining.
                venueButton.setPaintFlags(venueButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                prizeText.setText("Prizes worth " + currencySymbol + " " + tempData.getString("prize"));
                // The prize text is set first, and then the card is hidden only when prize is
                // exactly the string "0". A value such as "0.0" leaves the card visible.
                if(tempData.getString("prize").equals("0")){
                    prizeCard.setVisibility(View.GONE);
                }
                contact1NameText.setText(tempData.getString("manager1_name"));
                contact1PhoneText.setText(tempData.getString("manager1_contact"));
                contact2NameText.setText(tempData.getString("manager2_name"));
                contact2PhoneText.setText(tempData.getString("manager2_contact"));
                // Each day row is hidden when its value is "null". Otherwise it shows the text as
                // received. The three days are handled independently.
                if(tempData.getString("day1").equals("null")){
                   day1Layout.setVisibility(View.GONE);
                }else {
                    day1Text.setText(tempData.getString("day1"));
                }
                if(tempData.getString("day2").equals("null")){
                    day2Layout.setVisibility(View.GONE);
                }else{
                    day2Text.setText(tempData.getString("day2"));
                }
                if(tempData.getString("day3").equals("null")){
                    day3Layout.setVisibility(View.GONE);
                }else{
                    day3Text.setText(tempData.getString("day3"));
                }
                if(!tempData.getString("imgurl").equals("null")){
                    // The comingsoon drawable is shown until the image arrives, and the loaded
                    // image is resized to 500 by 707 pixels before it goes into posterImage.
                    RequestCreator requestCreator = Picasso.get().load(tempData.getString("imgurl"));
                    requestCreator.placeholder(R.drawable.comingsoon);
                    requestCreator.resize(500, 707);
                    requestCreator.into(posterImage);
                }
                else{
                    posterImage.setVisibility(View.GONE);
                }

                // The join button appears only for events that allow more than one member and when
                // the launching intent allowed buttons. Otherwise it keeps its layout visibility,
                // or the GONE set in onCreate.
                if(tempData.getInt("maxteamsize") > 1 && showButtons) {
                    joinButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    // finish() does not stop this method, so the toast and the MainActivity launch
                    // below still run. FLAG_ACTIVITY_NO_HISTORY keeps that MainActivity out of the
                    // back stack.
                    finish();
                    Toast.makeText(EventDescription.this, "Unexpected error", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(EventDescription.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
                }
                catch (Exception er){
                    // Used only if the recovery steps above throw too.
                    Toast.makeText(EventDescription.this,"Some error occured.",Toast.LENGTH_SHORT).show();
                    er.printStackTrace();
                }

            }

            // Runs after both the success and the error path, so the spinner always gives way to
            // the scroll view.
            spinner.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            super.onPostExecute(aVoid);
        }
    }
}
