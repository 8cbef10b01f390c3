/*
 * Shows the Lumiere speaker pages and lets the user register online or get an offline QR code.
 * onCreate wires the buttons, keeps both pay buttons disabled and starts SpeakersLoadTask. That
 * task stores the parsed body in AppConfig.speakersJson, fills AppConfig.speakers, enables the pay
 * buttons only for a successful non-empty list, and then builds the pager. RegisterTask and
 * QrCodeTask each refresh AppConfig.token from AppConfig.email and AppConfig.password when
 * AppUtils.isSessionValid() is true, then send the token as a Bearer Authorization header. The
 * tasks share the httpClient, response and progressDialog fields, so a later task overwrites what
 * an earlier one left.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapters.DepartmentsPagerAdapter;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.AppUtils;

import app.ui.models.SpeakerItem;

import b.a.a.b_2;

import java.util.ArrayList;

import l.c0;
import l.e0;
import l.h_2;
import l.t;
import l.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LumiereActivity extends AppCompatActivity
{
    ViewPager viewPager;
    DotsIndicator dotsIndicator;
    DepartmentsPagerAdapter pagerAdapter;
    Button payButton;
    Button venueButton;

    h_2 httpClient;
    /**
     * The URLs are read once in onCreate; responseBody holds the latest QrCodeTask body for its
     * onPostExecute to parse.
     */
    String speakersUrl, loginUrl, offlineRegistrationUrl, responseBody;
    e0 response;
    ProgressDialog progressDialog;

    ProgressBar spinner;

    Button payOfflineButton;

    /**
     * Reports whether fine location is already granted. If it is not, both rationale branches make
     * the same request, with code 99, and the method returns false at once because the user's
     * answer arrives later. The map therefore opens only on a later tap, after access has been
     * granted.
     */
    private boolean checkLocationAccess(Context context)
    {
        String locationPermission = android.Manifest.permission.ACCESS_FINE_LOCATION;

        if (androidx.core.content.ContextCompat.checkSelfPermission(context, locationPermission) != PackageManager.PERMISSION_GRANTED)
        {
            // Permission isn't granted yet. Check whether we need to show explanation to the user why we need this permission
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, locationPermission))
            {
                ActivityCompat.requestPermissions((Activity) context, new String[]{locationPermission}, 99);
            }
            else
            {
                ActivityCompat.requestPermissions((Activity) context, new String[]{locationPermission}, 99);
            }

            return false;
        }

        // permission has been granted, return true
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lumiere);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = findViewById(R.id.viewpager);

        payButton = findViewById(R.id.pay);
        // Both pay buttons stay disabled until SpeakersLoadTask finds a successful, non-empty
        // speaker list, so no registration can start before then.
        payButton.setEnabled(false);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RegisterTask().execute();
            }
        });


        payOfflineButton = findViewById(R.id.payoffline);
        payOfflineButton.setEnabled(false);
        payOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new QrCodeTask().execute();
            }
        });

        // This dialog serves RegisterTask until QrCodeTask replaces the field with a new one in
        // its onPreExecute; after that, RegisterTask shows and dismisses the replacement.
        progressDialog = new ProgressDialog(this);
        spinner = findViewById(R.id.spin_kit);

        speakersUrl = getResources().getString(R.string.url_speakers);
        loginUrl = getResources().getString(R.string.url_login);
        getResources().getString(R.string.url_lumiere);
        offlineRegistrationUrl = getResources().getString(R.string.url_offline_registration);


        venueButton = findViewById(R.id.event_venue3);
        venueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only open the map when a venue has been announced
                if(venueButton.getText().toString().compareTo("null")!=0 && venueButton.getText().toString().compareToIgnoreCase("TBA")!=0 && venueButton.getText().toString().compareToIgnoreCase("will be updated soon")!=0)
                {
                    // The venue counts as unannounced when its text equals "null" exactly, or
                    // equals "TBA" or "will be updated soon" ignoring case; "tba", for example,
                    // shows the announcement toast instead of opening the map.
                    if(checkLocationAccess(view.getContext()))
                    {
                        Intent intent = new Intent(view.getContext(), MapsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("key",1);
                        bundle.putString("Event Name","Lumiere");
                        intent.putExtras(bundle);
                        view.getContext().startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(view.getContext(),"You have not given location access!",Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    Toast.makeText(LumiereActivity.this,"Venue to be announced!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        new SpeakersLoadTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class SpeakersLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // A new client object is built on every run, and it lives in an activity field
                // that the other tasks also write.
                httpClient = ApiClientFactory.createSslClient(LumiereActivity.this);

                //Creating builder from httpclient
                z.a_2 clientBuilder = new z.a_2();
                clientBuilder.a(httpClient);

                //Creating client from builder
                z client = clientBuilder.a();

                //Adding request
                c0.a_2 requestBuilder = new c0.a_2();
                requestBuilder.b(speakersUrl);
                requestBuilder.b();

                c0 request = requestBuilder.a();

                response = client.a(request).c();

                // The parsed body goes to the shared AppConfig.speakersJson. On any exception the
                // error is only printed, and AppConfig.speakersJson keeps its previous value.
                AppConfig.speakersJson = new JSONObject(response.a().y());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            spinner.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The list is replaced by a fresh empty one on every load, before any check, so a
            // failed load leaves AppConfig.speakers empty.
            AppConfig.speakers = new ArrayList<>();

            try {
                // If the background step failed before assigning response on the first run,
                // response is null here, and the outer catch shows "Unexpected error" and
                // finishes.
                if (response.C()) {
                    JSONArray speakers = AppConfig.speakersJson.getJSONArray("data");
                    String link;
                    // Needs both success and at least one speaker; an empty array counts as not
                    // ready and closes the screen with "Coming soon".
                    if (AppConfig.speakersJson.getBoolean("success") && speakers.length() > 0) {
                        for (int i = 0; i < speakers.length(); ++i) {
                            JSONObject obj = speakers.getJSONObject(i);
                            SpeakerItem speaker = new SpeakerItem(obj.getString("speaker"),
                                    obj.getString("designation"),
                                    obj.getString("description"),
                                    obj.getString("img_url"));

                            // A link that is the literal string "null" is stored as a Java null;
                            // any other value is kept as text.
                            link = obj.getString("link").equals("null") ? null : obj.getString("link");
                            speaker.setLink(link);
                            AppConfig.speakers.add(speaker);
                        }

                        payButton.setEnabled(true);
                        payOfflineButton.setEnabled(true);
                    } else {
                        Toast.makeText(LumiereActivity.this, "Coming soon", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(LumiereActivity.this, "Coming soon", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            catch (Exception err) {

                // The inner try guards the toast and finish() themselves and falls back to a
                // second message.
                try
                {
                    err.printStackTrace();
                    Toast.makeText(LumiereActivity.this, "Unexpected error", Toast.LENGTH_SHORT).show();
                    finish();
                }
                catch (Exception e)
                {
                    Toast.makeText(LumiereActivity.this, "An unexpected error occured.", Toast.LENGTH_SHORT).show();
                    finish();
                    e.printStackTrace();
                }
            }

            // finish() does not stop this method, so the spinner is hidden and the pager and dots
            // are set up on every path, including those that just closed the screen.
            spinner.setVisibility(View.GONE);
            pagerAdapter = new DepartmentsPagerAdapter(LumiereActivity.this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            dotsIndicator = (DotsIndicator) findViewById(R.id.dots_indicator);
            dotsIndicator.setViewPager(viewPager);
            super.onPostExecute(aVoid);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class RegisterTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the last body read in doInBackground, which is the login body if the registration
         * request was never reached.
         */
        private String responseJson;

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                httpClient = ApiClientFactory.createSslClient(LumiereActivity.this);

                //Creating builder from httpclient
                z.a_2 clientBuilder = new z.a_2();
                clientBuilder.a(httpClient);

                //Creating client from builder
                z client = clientBuilder.a();

                // When AppUtils.isSessionValid() is true, the stored email and password are sent
                // first to put a new token in AppConfig.token; otherwise the existing token is
                // used as it is.
                if( AppUtils.isSessionValid()) {
                    t.a_2 bodyBuilder = new t.a_2();
                    bodyBuilder.a("email", AppConfig.email);
                    bodyBuilder.a("password", AppConfig.password);

                    t body = bodyBuilder.a();

                    c0.a_2 requestBuilder = new c0.a_2();
                    requestBuilder.b(getResources().getString(R.string.api_login));
                    requestBuilder.a(body);

                    c0 request = requestBuilder.a();

                    response = client.a(request).c();

                    responseJson = response.a().y();

                    JSONObject responseJSON = null;
                    responseJSON = new JSONObject(responseJson);

                    // Unlike QrCodeTask, this does not check success. A body without "data"
                    // throws, the outer catch skips the registration request, and onPostExecute
                    // then reads the login body, showing its "error" if it has one.
                    AppConfig.token = responseJSON.getJSONObject("data").getString("token");
                }

                //Setting up request

                c0.a_2 requestBuilder = new c0.a_2();
                requestBuilder.b(getResources().getString(R.string.api_lumiere_register_online));
                // The token, fresh or old, is sent as "Bearer " followed by its value.
                requestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                requestBuilder.b();

                c0 request = requestBuilder.a();

                response = client.a(request).c();

                responseJson = response.a().y();
            }
            catch (Exception e) { e.printStackTrace(); }

            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is dismissed before parsing, so it closes even when parsing fails.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            try {
                JSONObject object = new JSONObject(responseJson);

                // On success the server's message is handed to WebView as the "webview"
                // extra. On failure an "error" field is shown in a dialog, otherwise a generic
                // toast.
                if (object.getBoolean("success") == true) {
                    // WebView here is an activity class in this package, since no other WebView
                    // type is imported.
                    Intent intent = new Intent(LumiereActivity.this, WebView.class)
                            .putExtra("webview", object.getString("message"));

                    startActivity(intent);
                } else {
                    if (object.has("error")) {
                        Dialog dialog = new Dialog(LumiereActivity.this);
                        dialog.setContentView(R.layout.dialog_regsuccessful);
                        TextView msg = dialog.findViewById(R.id.textmsg);
                        msg.setText(object.getString("error"));
                        dialog.show();
                    } else
                        Toast.makeText(LumiereActivity.this, "An unexpected error occurred.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(LumiereActivity.this, "An unexpected error occurred.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class QrCodeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try
            {
                // Same client setup as RegisterTask, but the login goes to loginUrl, and its token
                // is stored only when the login body reports success.
                httpClient = ApiClientFactory.createSslClient(LumiereActivity.this);

                //Creating builder from httpclient
                z.a_2 clientBuilder = new z.a_2();
                clientBuilder.a(httpClient);

                //Creating client from builder
                z client = clientBuilder.a();

                if( AppUtils.isSessionValid() ) {

                    //Creating forms
                    t.a_2 bodyBuilder = new t.a_2();
                    bodyBuilder.a("email", AppConfig.email);
                    bodyBuilder.a("password", AppConfig.password);

                    t body = bodyBuilder.a();

                    //Building a request
                    c0.a_2 requestBuilder = new c0.a_2();
                    requestBuilder.b(loginUrl);
                    requestBuilder.a(body);

                    c0 request = requestBuilder.a();

                    response = client.a(request).c();

                    responseBody = response.a().y();

                    // The inner try keeps a bad login body from stopping the offline request,
                    // which then uses whatever AppConfig.token already held.
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);

                        if (jsonObject.getBoolean("success"))
                            AppConfig.token = jsonObject.getJSONObject("data").getString("token");

                    } catch (Exception e) { e.printStackTrace(); }
                }

                //Creating forms
                t.a_2 bodyBuilder = new t.a_2();
                // The offline request carries a single form pair, type=lumiere, along with the
                // Bearer token.
                bodyBuilder.a("type", "lumiere");

                t body = bodyBuilder.a();

                //Building a request
                c0.a_2 requestBuilder = new c0.a_2();
                requestBuilder.b(offlineRegistrationUrl);
                requestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                requestBuilder.a(body);

                c0 request = requestBuilder.a();

                response = client.a(request).c();

                responseBody = response.a().y();
            }
            catch (Exception e) { e.printStackTrace(); }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Replaces the dialog made in onCreate, so later RegisterTask runs show and dismiss
            // this one.
            progressDialog = new ProgressDialog(LumiereActivity.this);
            progressDialog.setMessage("Generating your QR");
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if ( progressDialog.isShowing() )
                progressDialog.dismiss();
            // This Dialog subclass sets screenBrightness to 1, the top of its 0 to 1 range, when
            // it is attached to the window, so the code is shown at full brightness; a failure
            // there is only printed.
            final Dialog qrDialog = new Dialog(LumiereActivity.this){
                @Override
                public void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    try {
                        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                        layoutParams.screenBrightness = 1;
                        getWindow().setAttributes(layoutParams);
                    }
                    catch (Exception e) { e.printStackTrace(); }
                }
            };

            qrDialog.setContentView(R.layout.dialog_eventoffline);

            // The okay button dismisses the dialog only when it is showing.
            Button okay = (Button) qrDialog.findViewById(R.id.okaybtn);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( qrDialog.isShowing() )
                        qrDialog.dismiss();
                }
            });

            try
            {
                JSONObject jsonObject = new JSONObject(responseBody);

                // Only on success is the dialog shown: b_2, built from the "code" string and 600,
                // supplies the bitmap for qrimage, and qrcodetext shows the raw code. A failure
                // body without "error" gives a toast with empty text.
                if ( jsonObject.getBoolean("success") ) {
                    //Success

                    b_2 qrCodeWriter = new b_2(jsonObject.getString("code"),
                            null,
                            "TEXT_TYPE", 600);
                    Bitmap bitmap = qrCodeWriter.a();

                    ImageView imageView = (ImageView) qrDialog.findViewById(R.id.qrimage);
                    imageView.setImageBitmap(bitmap);

                    TextView textView = (TextView) qrDialog.findViewById(R.id.qrcodetext);
                    textView.setText(jsonObject.getString("code"));

                    qrDialog.show();
                }
                else
                    Toast.makeText(LumiereActivity.this, jsonObject.has("error") ? jsonObject.getString("error") : "", Toast.LENGTH_SHORT).show();

            }
            catch (Exception e)
            {
                // Any exception while parsing responseBody or filling the dialog, such as an
                // unreadable body, shows the server-contact toast and no dialog.
                Toast.makeText(LumiereActivity.this, "Sorry unable to contact Servers at the moment :<", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            super.onPostExecute(aVoid);
        }
    }
}
