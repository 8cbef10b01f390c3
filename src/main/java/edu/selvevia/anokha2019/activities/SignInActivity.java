/*
 * Signs a user in with email and password, and also offers fingerprint sign-in and a
 * forgot-password request. onCreate fills the fields from values kept in SecurePreferences. When
 * both a username and a password were stored and the "fingerprint" preference is not false, it
 * runs showFingerprintDialog. That method creates a keystore key, initializes a cipher with it
 * through initCipher, and hands the cipher and the stored credentials to FingerprintAuthCallback.
 * The login button passes checked input to the helpers LoginTask, while the inner LoginTask sends
 * an email from the forgot-password dialog to the recovery URL and opens OTPVerifyActivity on
 * success.
 */
package edu.selvevia.anokha2019.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.securepreferences.SecurePreferences;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppUtils;
import edu.selvevia.anokha2019.helpers.FingerprintAuthCallback;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import l.c0;
import l.e0;
import l.h_2;
import l.t;
import l.z;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {
    EditText usernameField;
    EditText passwordField;
    String username;
    String password;
    Button loginButton;
    Button signUpButton;
    CheckBox rememberCheckBox;
    ProgressDialog progressDialog;
    Dialog forgotPasswordDialog;
    /**
     * response, httpClient and loginResponse are written by the inner LoginTask on its background
     * thread and read back in its onPostExecute.
     */
    e0 response;
    h_2 httpClient;
    String loginResponse;
    String loginUrl;
    AlertDialog fingerprintDialog;
    /**
     * keyStore is assigned only inside createSecretKey, and initCipher calls load and getKey on
     * it, so showFingerprintDialog must run createSecretKey before initCipher.
     */
    private KeyStore keyStore;
    private Cipher cipher;
    /**
     * Both start as empty strings, but onCreate overwrites them with the stored value, which is
     * null when nothing was saved.
     */
    String savedPassword = "";
    String savedUsername = "";

    /**
     * Wraps the several checked exceptions of key generation so createSecretKey declares one type,
     * which showFingerprintDialog catches and prints.
     */
    private class KeyCreationException extends Exception {
        KeyCreationException(Exception e) {
            super(e);
        }
    }

    // Creates the AES key in the Android keystore that fingerprint authentication unlocks.
    private void createSecretKey() throws KeyCreationException {
        // Below API 23 nothing is created and keyStore stays null; initCipher has the same version
        // guard, so it never touches the null store.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                KeyGenerator keyGenerator;
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                        "AndroidKeyStore");
                // load(null) initializes the Android keystore, which has to happen before the
                // store is used.
                keyStore.load(null);
                // The alias "securel0g1n" must match the one initCipher reads, and CBC with PKCS7
                // must match its transformation string. Because user authentication is required,
                // the key can only be used after the user authenticates, which here happens
                // through the fingerprint prompt.
                keyGenerator.init(new KeyGenParameterSpec.Builder("securel0g1n",
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                keyGenerator.generateKey();
            } catch (KeyStoreException
                    | NoSuchAlgorithmException
                    | NoSuchProviderException
                    | InvalidAlgorithmParameterException
                    | CertificateException
                    | IOException exc) {
                exc.printStackTrace();
                throw new KeyCreationException(exc);
            }
        }
    }

    /**
     * Checks the username before the password and stops at the first empty one, so each tap flags,
     * shakes and vibrates at most one field. Returns true only when both hold text.
     */
    public boolean checkFieldsNotEmpty() {
        if (TextUtils.isEmpty(usernameField.getText().toString())) {
            usernameField.setError("This field cannot be empty");
            YoYo.with(Techniques.Shake)
                    .duration(100)
                    .repeat(1)
                    .playOn(usernameField);
            usernameField.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            return false;
        } else if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError("This field cannot be empty");
            passwordField.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            YoYo.with(Techniques.Shake)
                    .duration(100)
                    .repeat(1)
                    .playOn(passwordField);
            return false;
        }

        return true;
    }

    public boolean isValidEmail() {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(usernameField.getText().toString());

        if (!matcher.matches()) {
            usernameField.setError("Enter valid email address");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs the forgot-password request. It is started only from the submit button of
     * forgotPasswordDialog, with that dialog's email text as its single argument.
     */
    @SuppressLint("StaticFieldLeak")
    class LoginTask extends AsyncTask<String, Void, Void> {
        String email;

        @Override
        protected Void doInBackground(String... email) {
            try {
                // The factory's result is fed into a fresh builder; the local built from it
                // shadows the field of the same name for the rest of this method.
                httpClient = ApiClientFactory.createSslClient(SignInActivity.this);
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(httpClient);
                z httpClient = httpClientBuilder.a();
                t.a_2 formBodyBuilder = new t.a_2();
                formBodyBuilder.a("email", email[0]);
                t formBody = formBodyBuilder.a();
                // Keeps the argument so onPostExecute can pass it on to OTPVerifyActivity.
                this.email = email[0];
                c0.a_2 httpRequestBuilder = new c0.a_2();
                // The request targets the api_recover string resource and carries the pair
                // device=android together with the email form body.
                httpRequestBuilder.b(getResources().getString(R.string.api_recover));
                httpRequestBuilder.a("device", "android");
                httpRequestBuilder.a(formBody);
                c0 httpRequest = httpRequestBuilder.a();
                response = httpClient.a(httpRequest).c();
                loginResponse = response.a().y();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismisses the progress dialog before reading the reply, so it closes even when
            // parsing fails below.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(loginResponse);
                // A true "success" flag moves on to OTP entry with the email as the "email" extra.
                // Otherwise the server's "error" string is shown in a plain dialog.
                if (jsonObject.getBoolean("success")) {
                    Intent go_to_otp = new Intent(SignInActivity.this, OTPVerifyActivity.class).putExtra("email", email);
                    startActivity(go_to_otp);
                } else {
                    final Dialog dialog = new Dialog(SignInActivity.this);
                    dialog.setContentView(R.layout.dialog_regsuccessful);
                    final TextView textMessage = ((TextView) dialog.findViewById(R.id.textmsg));
                    textMessage.setText(jsonObject.getString("error"));
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(aVoid);
        }


        @Override
        protected void onPreExecute() {
            // forgotPasswordDialog is never null here, because this task is only started from its
            // submit button.
            if (forgotPasswordDialog.isShowing())
                forgotPasswordDialog.dismiss();
            progressDialog = new ProgressDialog(SignInActivity.this);
            progressDialog.setMessage("Please wait");
            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Stored credentials are read through SecurePreferences, using the keys "username",
        // "password" and "fingerprint".
        SharedPreferences preferences = new SecurePreferences(this);
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        passwordField.setMaxLines(1);
        loginButton = findViewById(R.id.login);
        signUpButton = findViewById(R.id.gotosignup);
        rememberCheckBox = findViewById(R.id.checkBox1);
        loginUrl = this.getResources().getString(R.string.url_login);
        final TextView forgotPasswordLink = findViewById(R.id.forgotPassword);
        savedUsername = preferences.getString("username", null);
        savedPassword = preferences.getString("password", null);
        usernameField.setText(savedUsername);
        passwordField.setText(savedPassword);
        // A stored username ticks the remember box again, and that box is passed to both login
        // paths.
        if (!TextUtils.isEmpty(usernameField.getText().toString()))
            rememberCheckBox.setChecked(true);
        // With nothing stored, savedUsername is null and length() throws; the catch then skips
        // only the cursor placement.
        try {
            usernameField.setSelection(savedUsername.length());
            passwordField.setSelection(savedPassword.length());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Fingerprint sign-in is offered only when both credentials were stored, and it defaults
        // to on when the preference was never written. This call has to come after the fields and
        // loginUrl are set, because showFingerprintDialog reads them.
        if (savedUsername != null && savedPassword != null) {
            if (preferences.getBoolean("fingerprint", true))
                showFingerprintDialog();
        }
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(getApplicationContext());
                // The && short-circuits, so the email format is checked only after both fields are
                // non-empty.
                if (checkFieldsNotEmpty() && isValidEmail()) {
                    if (NetworkUtils.isNetworkAvailable(SignInActivity.this)) {
                        username = usernameField.getText().toString();
                        password = passwordField.getText().toString();
                        // The helper task receives the typed credentials, the remember box and the
                        // login URL; it is started only when the network check passes.
                        edu.selvevia.anokha2019.helpers.LoginTask loginTask = new edu.selvevia.anokha2019.helpers.LoginTask(SignInActivity.this, username, password, rememberCheckBox, loginUrl);
                        loginTask.execute();
                    } else
                        Toast.makeText(SignInActivity.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        signUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go_to_signup = new Intent(SignInActivity.this, SignUpActivity.class);
                startActivity(go_to_signup);
            }
        });
        // Each tap builds a fresh dialog and stores it in forgotPasswordDialog, which the inner
        // LoginTask dismisses in onPreExecute.
        forgotPasswordLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                forgotPasswordDialog = new Dialog(SignInActivity.this);
                forgotPasswordDialog.setContentView(R.layout.forgotpassword);
                final EditText emailField = forgotPasswordDialog.findViewById(R.id.email);
                Button submitButton = forgotPasswordDialog.findViewById(R.id.submit);

                submitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(getApplicationContext());
                        if (NetworkUtils.isNetworkAvailable(SignInActivity.this))
                        {
                            LoginTask task = new LoginTask();
                            task.execute(emailField.getText().toString());
                        }

                        else
                            Toast.makeText(SignInActivity.this, "Please connect to internet", Toast.LENGTH_LONG).show();

                    }
                });
                forgotPasswordDialog.show();

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request code 2304 builds the same forgot-password dialog as the link, whatever
        // grantResults contains; other codes do nothing.
        switch (requestCode) {
            case 2304: {
                forgotPasswordDialog = new Dialog(SignInActivity.this);
                forgotPasswordDialog.setContentView(R.layout.forgotpassword);
                final EditText emailField = forgotPasswordDialog.findViewById(R.id.email);
                Button submitButton = forgotPasswordDialog.findViewById(R.id.submit);
                submitButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(getApplicationContext());
                        if (NetworkUtils.isNetworkAvailable(SignInActivity.this)) {
                            LoginTask task = new LoginTask();
                            task.execute(emailField.getText().toString());
                        } else
                            Toast.makeText(SignInActivity.this, "Please connect to internet", Toast.LENGTH_LONG).show();
                    }
                });
                forgotPasswordDialog.show();
            }
        }
    }

    /**
     * Returns true once cipher is set to encrypt mode with the keystore key. It returns false
     * below API 23, and also when the key was permanently invalidated, for example after the lock
     * screen or enrolled fingerprints change. Other failures become RuntimeException, which
     * showFingerprintDialog does not catch.
     */
    public boolean initCipher() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cipher = Cipher.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES + "/"
                                + KeyProperties.BLOCK_MODE_CBC + "/"
                                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException |
                    NoSuchPaddingException e) {
                throw new RuntimeException("Failed to get Cipher", e);
            }

            try {
                keyStore.load(null);
                // Reads the key under the alias createSecretKey generated.
                SecretKey key = (SecretKey) keyStore.getKey("securel0g1n", null);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return true;
            } catch (KeyPermanentlyInvalidatedException e) {
                return false;
            } catch (KeyStoreException | CertificateException
                    | UnrecoverableKeyException | IOException
                    | NoSuchAlgorithmException | InvalidKeyException e) {
                throw new RuntimeException("Failed to init Cipher", e);
            }
        }
        return false;
    }


    /**
     * Shows the fingerprint prompt only when the device is ready and a cipher could be
     * initialized. Otherwise the method returns quietly and the user signs in with the form.
     */
    void showFingerprintDialog() {
        View view = getLayoutInflater().inflate(R.layout.fingerprint_dialog_content, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With cancelable off, the back key does not close the dialog; the cancel_action button
        // below dismisses it.
        builder.setCancelable(false);
        builder.setView(view);
        fingerprintDialog = builder.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                final FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                final TextView fingerprintStatusView = findViewById(R.id.fingerprint_status);
                // Devices without a fingerprint service skip the prompt entirely.
                if (fingerprintManager == null) return;
                boolean fingerprint_use_permission_granted = ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
                // All four conditions must hold: hardware present, USE_FINGERPRINT granted, at
                // least one fingerprint enrolled, and a secure lock screen.
                boolean fingerprintVerificationReady = fingerprintManager.isHardwareDetected() && fingerprint_use_permission_granted;
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    fingerprintVerificationReady = false;
                }
                if (!keyguardManager.isKeyguardSecure())
                    fingerprintVerificationReady = false;

                if (fingerprintVerificationReady) {
                    try {
                        // A key failure is only printed; initCipher still runs and decides whether
                        // the dialog appears.
                        createSecretKey();
                    } catch (KeyCreationException e) {
                        e.printStackTrace();
                    }
                    if (initCipher()) {
                        fingerprintDialog.show();
                        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                        // The fields were filled from stored values in onCreate, so the callback
                        // receives the saved credentials.
                        username = usernameField.getText().toString();
                        password = passwordField.getText().toString();
                        final FingerprintAuthCallback callback = new FingerprintAuthCallback(SignInActivity.this, username, password, rememberCheckBox, loginUrl, fingerprintDialog);
                        callback.authenticate(fingerprintManager, cryptoObject);
                        // Cancelling both closes the dialog and stops the callback's
                        // authentication.
                        fingerprintDialog.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fingerprintDialog.dismiss();
                                callback.cancel();
                            }
                        });
                    }
                }
            } catch (NullPointerException exc) {
                exc.printStackTrace();
            }
        }
    }
}
