/*
 * Lets a user set a new password. The form checks that all three fields are filled and that the
 * two new entries match. A background task then sends the new password with the bearer token in
 * AppConfig and toasts the server's reply. When the session is valid and the current field is
 * shown, the task first logs in again with the credentials stored in AppConfig to refresh that
 * token. The text typed into the current field is only checked for being non-empty. The intent
 * extras current_disable and password_reset hide the current field and show an explanatory dialog.
 */
package edu.selvevia.anokha2019.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.AppUtils;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import l.c0;
import l.e0;
import l.h_2;
import l.t;
import l.z;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    EditText currentPasswordField, newPasswordField, retypePasswordField;
    ProgressDialog progressDialog;
    /**
     * Set in the background task from ApiClientFactory.createSslClient and given to the client
     * builder used for both requests.
     */
    h_2 sslSocketFactory;
    /**
     * Shared by the login and update requests, so after doInBackground it holds the last reply
     * received.
     */
    e0 response;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        currentPasswordField = findViewById(R.id.current);
        newPasswordField = findViewById(R.id.new_password);
        retypePasswordField = findViewById(R.id.retype_new_password);
        progressDialog = new ProgressDialog(this);
        boolean currentDisable = getIntent().getBooleanExtra("current_disable", false);
        // The hidden field gets placeholder text so that the empty-field check on submit still
        // passes.
        if (currentDisable) {
            currentPasswordField.setText("N/A");
            currentPasswordField.setVisibility(View.GONE);
        }
        boolean passwordReset = getIntent().getBooleanExtra("password_reset", false);
        if (passwordReset) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_regsuccessful);
            TextView textView = dialog.findViewById(R.id.textmsg);
            textView.setText("Your password was reset. Please set a new one for security reasons.");
            dialog.show();
        }

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.hideKeyboard(getApplicationContext());
                // Checks run in order: any empty field first, then a mismatch, then the network. A
                // task starts only when all three pass, and nothing is sent when no network is
                // reported.
                if (currentPasswordField.getText().toString().isEmpty() ||
                        newPasswordField.getText().toString().isEmpty() ||
                        retypePasswordField.getText().toString().isEmpty()) {
                    Toast.makeText(ChangePasswordActivity.this, "Please fill up all the fields", Toast.LENGTH_LONG).show();
                } else if (!newPasswordField.getText().toString().equals(retypePasswordField.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, "Passwords don't match", Toast.LENGTH_LONG).show();
                } else if (NetworkUtils.isNetworkAvailable(ChangePasswordActivity.this)) {
                    new ResetPasswordTask().execute();
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    class ResetPasswordTask extends AsyncTask<Void, Void, Void> {
        /**
         * responseBody carries the reply from doInBackground to onPostExecute. newPassword is
         * captured earlier, on the UI thread.
         */
        String newPassword, responseBody;

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Resetting password");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Read here on the UI thread so the background step never touches the EditText.
            newPassword = newPasswordField.getText().toString();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                sslSocketFactory = ApiClientFactory.createSslClient(ChangePasswordActivity.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(sslSocketFactory);
                z httpClient = httpClientBuilder.a();

                // The same current_disable extra that hid the current field also skips this login.
                if (AppUtils.isSessionValid() && !getIntent().getBooleanExtra("current_disable", false)) {
                    //First login with the current credentials to obtain the token
                    t.a_2 credBuilder = new t.a_2();
                    credBuilder.a("email", AppConfig.email);
                    credBuilder.a("password", AppConfig.password);
                    t credBody = credBuilder.a();

                    c0.a_2 reqBuilder = new c0.a_2();
                    reqBuilder.b(getString(R.string.url_login));
                    reqBuilder.a(credBody);
                    c0 login = reqBuilder.a();
                    response = httpClient.a(login).c();
                    responseBody = response.a().y();
                    try {
                        JSONObject apiResponse = new JSONObject(responseBody);
                        // Only a success reply replaces AppConfig.token. A failure reply or a
                        // parse error leaves the earlier token in place for the update request
                        // below.
                        if (apiResponse.getBoolean("success")) {
                            JSONObject data = apiResponse.getJSONObject("data");
                            AppConfig.token = data.getString("token");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //Update to the new password
                t.a_2 temp = new t.a_2();
                temp.a("password", newPassword);
                t body = temp.a();

                c0.a_2 httpRequestBuilder = new c0.a_2();
                // Uses whatever token AppConfig holds at this point, either refreshed above or
                // left over from earlier.
                httpRequestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                httpRequestBuilder.b(ChangePasswordActivity.this.getResources().getString(R.string.api_updatePassword));
                httpRequestBuilder.a(body);
                c0 httpRequest = httpRequestBuilder.a();
                response = httpClient.a(httpRequest).c();
                responseBody = response.a().y();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                JSONObject apiResponse = new JSONObject(responseBody);
                Log.e("RESULT", apiResponse.toString());
                // A success reply shows its data string and closes the screen. Otherwise the error
                // string is shown and the form stays open for another try.
                if (apiResponse.getBoolean("success")) {
                    Toast.makeText(ChangePasswordActivity.this, apiResponse.getString("data"), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    String error = apiResponse.getString("error");
                    Toast.makeText(ChangePasswordActivity.this, error, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try, so the dialog is dismissed even when the reply could not be
            // parsed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPostExecute(aVoid);
        }
    }
}
