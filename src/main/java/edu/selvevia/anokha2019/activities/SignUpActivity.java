/*
 * Collects registration details, checks them on the UI thread and posts them to the register URL
 * from a background task. The sign-up button runs the network check, validateFields,
 * passwordsMatch, isValidEmail and isValidPhone in that order, stops at the first failure, and
 * only then starts RegisterTask. RegisterTask copies field text into the activity's string fields
 * in onPreExecute and sends them as form fields in doInBackground. Its onPostExecute then reads
 * the JSON reply's "success" flag and shows either the server's error or a confirmation dialog
 * that closes the activity.
 */
package edu.selvevia.anokha2019.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.CollegeList;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import l.c0;
import l.e0;
import l.h_2;
import l.t;
import l.z;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    AutoCompleteTextView collegeField;
    EditText nameField;
    EditText emailField;
    EditText phoneField;
    EditText passwordField;
    EditText confirmPasswordField;
    RadioGroup genderGroup;
    Button signUpButton;
    /**
     * response, httpClient and responseBody are written by RegisterTask on its background thread
     * and read in its onPostExecute.
     */
    e0 response;
    h_2 httpClient;
    String registerUrl;
    /**
     * Filled from CollegeList and used as the autocomplete source for the college field.
     */
    String[] colleges;
    String responseBody;
    String name;
    String email;
    String phone;
    String password;
    String confirmPassword;
    String college;
    String gender;
    ProgressDialog progressDialog;
    TextView titleView;
    TextView termsLink;

    /**
     * Compares exactly, so case matters: "Secret1" against "secret1" fails and the error lands on
     * the confirm field.
     */
    public boolean passwordsMatch() {
        password = passwordField.getText().toString();
        confirmPassword = confirmPasswordField.getText().toString();
        if (password.equals(confirmPassword)) {
            return true;
        } else {
            confirmPasswordField.setError("Passwords don't match");
            return false;
        }
    }

    /**
     * Checks fields top to bottom and reports only the first empty one. An unchecked gender group
     * returns -1, which shows a toast because a radio group has no error slot.
     */
    public boolean validateFields() {
        if (TextUtils.isEmpty(nameField.getText().toString())) {
            nameField.setError("This field cannot be empty");
            return false;
        } else if (TextUtils.isEmpty(emailField.getText().toString())) {
            emailField.setError("This field cannot be empty");
            return false;
        } else if (TextUtils.isEmpty(phoneField.getText().toString())) {
            phoneField.setError("This field cannot be empty");
            return false;
        } else if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError("This field cannot be empty");
            return false;
        } else if (TextUtils.isEmpty(confirmPasswordField.getText().toString())) {
            confirmPasswordField.setError("This field cannot be empty");
            return false;
        } else if (TextUtils.isEmpty(collegeField.getText().toString())) {
            collegeField.setError("This field cannot be empty");
            return false;
        } else if (genderGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(getApplicationContext(), "Please select your gender", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // The keyboard stays hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Create an account");
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        termsLink = findViewById(R.id.terms);
        collegeField = findViewById(R.id.collegename);
        nameField = findViewById(R.id.name);
        emailField = findViewById(R.id.emailid);
        phoneField = findViewById(R.id.phonenum);
        passwordField = findViewById(R.id.Regpassword);
        confirmPasswordField = findViewById(R.id.RegConfirmpass);
        genderGroup = findViewById(R.id.radioGroup);
        signUpButton = findViewById(R.id.signup);
        registerUrl = this.getResources().getString(R.string.url_register);
        titleView = findViewById(R.id.signup_title);
        // Clears any preselected gender, so validateFields' -1 check forces an explicit choice.
        genderGroup.clearCheck();
        colleges = new CollegeList().colleges;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinneritem, colleges);
        // Suggestions appear only after three characters have been typed; after two the list stays
        // closed.
        collegeField.setThreshold(3);
        collegeField.setAdapter(adapter);
        collegeField.setLines(1);
        termsLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent terms = new Intent(SignUpActivity.this, TermsAndConditions.class);
                startActivity(terms);
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Short-circuits left to right, so later checks and
                                                // their error messages run only when every earlier
                                                // one passes.
                                                if (NetworkUtils.isNetworkAvailable(SignUpActivity.this) &&
                                                        validateFields() &&
                                                        passwordsMatch() &&
                                                        isValidEmail() &&
                                                        isValidPhone()) {
                                                    // Logs name, phone, college and email run together
                                                    // without separators under tag "DATA".
                                                    Log.e("DATA", (nameField.getText().toString() + phoneField.getText().toString() + collegeField.getText().toString() + emailField.getText().toString()));
                                                    RegisterTask regTask = new RegisterTask();
                                                    regTask.execute();
                                                }
                                            }
                                        }
        );
        // run() is called directly, so the fade starts synchronously on the UI thread during
        // onCreate rather than being posted.
        new Runnable() {
            @Override
            public void run() {
                Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
                titleView.startAnimation(fadeIn);
            }
        }.run();
    }

    private class RegisterTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Field text is read here on the UI thread so doInBackground only uses the copied
            // strings.
            name = nameField.getText().toString();
            phone = phoneField.getText().toString();
            password = passwordField.getText().toString();
            college = collegeField.getText().toString();
            email = emailField.getText().toString();
            // The lookup finds a button because validateFields already rejected the unchecked
            // case.
            RadioButton genderSelected = (RadioButton) findViewById(genderGroup.getCheckedRadioButtonId());
            gender = genderSelected.getText().toString();
            progressDialog = new ProgressDialog(SignUpActivity.this);
            progressDialog.setMessage("Creating account ..");
            progressDialog.setCancelable(false);
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... v) {
            try {
                httpClient = ApiClientFactory.createSslClient(SignUpActivity.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(httpClient);
                z httpClient = httpClientBuilder.a();
                t.a_2 formBodyBuilder = new t.a_2();
                // The form keys email, password, gender, phone_number, college, name and
                // registered_with=android are sent together in one body.
                formBodyBuilder.a("email", email);
                formBodyBuilder.a("password", password);
                formBodyBuilder.a("gender", gender);
                formBodyBuilder.a("phone_number", phone);
                formBodyBuilder.a("college", college);
                formBodyBuilder.a("name", name);
                formBodyBuilder.a("registered_with", "android");
                t formBody = formBodyBuilder.a();
                c0.a_2 httpRequestBuilder = new c0.a_2();
                httpRequestBuilder.b(registerUrl);
                httpRequestBuilder.a(formBody);
                c0 httpRequest = httpRequestBuilder.a();
                response = httpClient.a(httpRequest).c();
                responseBody = response.a().y();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                // A false "success" shows the server's "error" text. A true one shows a
                // non-cancelable dialog whose Okay button closes the dialog and finishes the
                // activity.
                if (!jsonObject.getBoolean("success")) {
                    Toast toast = Toast.makeText(SignUpActivity.this, jsonObject.getString("error"), Toast.LENGTH_LONG);
                    toast.show();
                }
                else if (jsonObject.getBoolean("success")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                    builder.setMessage("Your Anokha account was created successfully. Please check your mail and verify the same.");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    final Dialog alert = builder.create();
                    alert.setCancelable(false);
                    alert.show();

                } else {
                    Toast toast = Toast.makeText(SignUpActivity.this, "Error connecting to server", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (Exception e) {
                // Any parse failure or missing key is reported to the user as a connection error.
                Toast.makeText(SignUpActivity.this, "Error connecting to server", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Placed after the try so the progress dialog closes on every branch, including the
            // catch.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.onPostExecute(v);
        }
    }

    public boolean isValidEmail() {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(emailField.getText().toString());
        if (!matcher.matches()) {
            emailField.setError("Enter valid email address");
            return false;
        } else
            return true;
    }

    /**
     * The text must match Patterns.PHONE and be exactly 10 characters. For example, "9876543210"
     * passes, while "+919876543210" has 13 characters and "98765 43210" has 11, so both fail.
     */
    public boolean isValidPhone() {
        phone = phoneField.getText().toString();
        Pattern pattern = Patterns.PHONE;
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches() || (phone.length() != 10)) {
            phoneField.setError("Enter valid mobile number");
            return false;
        } else
            return true;
    }

}
