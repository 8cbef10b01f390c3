/*
 * Second step of password recovery. The user enters the code sent to the address in the "email"
 * extra, and VerifyOtpTask sends the email and code to the api_verify_otp address. On success the
 * returned token goes into AppConfig.token, and ChangePasswordActivity opens with
 * "current_disable" set, so the new password is set without the current one. Otherwise the
 * server's error text is shown in a toast. The task reads the code field on the UI thread before
 * the request and touches views again only in onPostExecute.
 */
package edu.selvevia.anokha2019.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.AppUtils;
import edu.selvevia.anokha2019.helpers.NetworkUtils;
import edu.selvevia.anokha2019.helpers.PinEntryEditText;

import l.c0;
import l.e0;
import l.t;
import l.z;

import org.json.JSONObject;

public class OTPVerifyActivity extends AppCompatActivity {
    PinEntryEditText otpField;
    ProgressDialog progressDialog;
    /**
     * Read once from the intent in onCreate; a missing extra leaves it null.
     */
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpverify);
        email = getIntent().getStringExtra("email");
        otpField = findViewById(R.id.otp);
        progressDialog = new ProgressDialog(this);
        Button verify = findViewById(R.id.verify);
        verify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.hideKeyboard(OTPVerifyActivity.this);
                // Checked before the task starts, so an offline device gets a toast instead of a
                // request that would fail.
                if (NetworkUtils.isNetworkAvailable(OTPVerifyActivity.this)) {
                    new VerifyOtpTask().execute();
                } else
                    Toast.makeText(OTPVerifyActivity.this, "Please connect to internet", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each tap starts a new task; the non-cancelable progress dialog stays up until onPostExecute
     * dismisses it.
     */
    @SuppressLint("StaticFieldLeak")
    class VerifyOtpTask extends AsyncTask<Void, Void, Void> {
        String otp, responseBody;

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Read here, on the UI thread, because doInBackground must not touch views.
            otp = otpField.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                z.a_2 httpClientBuilder = new z.a_2();
                // The client is set up from ApiClientFactory.createSslClient. The email and otp go
                // to formBodyBuilder as name/value pairs, and the request targets the
                // api_verify_otp string resource.
                httpClientBuilder.a(ApiClientFactory.createSslClient(OTPVerifyActivity.this));
                z httpClient = httpClientBuilder.a();

                t.a_2 formBodyBuilder = new t.a_2();
                formBodyBuilder.a("email", email);
                formBodyBuilder.a("otp", otp);
                t formBody = formBodyBuilder.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(getResources().getString(R.string.api_verify_otp));
                httpRequestBuilder.a(formBody);
                c0 httpRequest = httpRequestBuilder.a();
                e0 response = httpClient.a(httpRequest).c();
                responseBody = response.a().y();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before parsing so the dialog closes whatever the result.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // A null responseBody makes this constructor throw, which lands in the catch below
                // with "Error connecting to server".
                JSONObject jsonObject = new JSONObject(responseBody);
                if (jsonObject.getBoolean("success")) {
                    // The token replaces any earlier AppConfig.token; finish() removes this
                    // screen, so Back skips the code entry.
                    AppConfig.token = jsonObject.getJSONObject("data").getString("token");
                    startActivity(new Intent(OTPVerifyActivity.this, ChangePasswordActivity.class).putExtra("current_disable", true));
                    finish();
                } else {
                    // A failure reply carries its message in "error", such as "Wrong code" in
                    // AccountsTest; a reply without that key throws into the catch.
                    Toast.makeText(OTPVerifyActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(OTPVerifyActivity.this, "Error connecting to server", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }
    }
}
