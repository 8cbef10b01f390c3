/*
 * Runs the login for a given email and password. onPreExecute saves or clears the remembered
 * credentials and shows a progress dialog. doInBackground sends the credentials to loginUrl,
 * stores the returned token in AppConfig, syncs the locally stored Firebase id with the server,
 * and then either flags a required password reset or replaces the login reply with the api_me
 * profile. onPostExecute fills AppConfig from that profile and opens MainActivity, shows the
 * server error, or opens ChangePasswordActivity for a reset. The fields carry state between the
 * three methods, so they depend on AsyncTask's call order.
 */
package edu.selvevia.anokha2019.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import com.securepreferences.SecurePreferences;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.activities.ChangePasswordActivity;
import edu.selvevia.anokha2019.activities.MainActivity;

import l.c0;
import l.e0;
import l.h_2;
import l.t;
import l.z;

import org.json.JSONObject;

/**
 * Like any AsyncTask, an instance can execute only once; FingerprintAuthCallback creates a new one
 * for each successful match.
 */
public class LoginTask extends AsyncTask<Void, Void, Void>
{
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private String email;
    private String password;
    @SuppressLint("StaticFieldLeak")
    private CheckBox rememberCheckBox;
    private String loginUrl;
    /**
     * Read in onPreExecute from the "firebase" preferences; null when nothing was stored there.
     */
    private String firebaseToken;
    private String tokenUrl;
    private ProgressDialog progressDialog;
    /**
     * Holds the login reply first, then the api_me reply when no reset is needed; onPostExecute
     * parses whichever was written last.
     */
    private String responseBody;
    private boolean resetRequired = false;
    public LoginTask(Context context, String email, String password, CheckBox rememberCheckBox, String loginUrl)
    {
        // Assign arguments to variable
        this.context = context;
        this.email = email;
        this.password = password;
        this.rememberCheckBox = rememberCheckBox;
        this.loginUrl = loginUrl;
    }
    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // Every request in this task goes through this one client, built from the
            // ApiClientFactory result.
            h_2 secureConfig = ApiClientFactory.createSslClient(context);
            z.a_2 clientBuilder = new z.a_2();
            clientBuilder.a(secureConfig);
            z client = clientBuilder.a();

            t.a_2 formBodyBuilder = new t.a_2();
            formBodyBuilder.a("email", email);
            formBodyBuilder.a("password", password);
            t formBody = formBodyBuilder.a();

            c0.a_2 builder = new c0.a_2();
            builder.b(loginUrl);
            builder.a(formBody);
            c0 request = builder.a();
            e0 response = client.a(request).c();

            responseBody = response.a().y();

            /*
                After a successful login, check if the firebase ID
                stored on the server is the same as the one stored locally.
                 If not, upload and replace it
             */
            JSONObject jsonObject = new JSONObject(responseBody);
            // A failed login reply with no data object throws here; the outer catch then leaves
            // responseBody holding that reply, so onPostExecute shows its error text.
            JSONObject user = jsonObject.getJSONObject("data");
            String JWT = user.getString("token");
            // Set before the Firebase sync because its Authorization header reads AppConfig.token.
            AppConfig.token = JWT;
            try
            {
                builder = new c0.a_2();
                builder.b(tokenUrl);
                builder.a("Authorization", "Bearer " + AppConfig.token);
                builder.b();
                request = builder.a();

                response = client.a(request).c();
                JSONObject jsonObject1 = new JSONObject(response.a().y());
                // The server's stored id comes back in "message". If no local token was saved,
                // firebaseToken is null and trim throws, which the catch below absorbs.
                if (!jsonObject1.getString("message").trim().equals(firebaseToken.trim()))
                {
                    t.a_2 formBuilder = new t.a_2();
                    formBuilder.a("id", firebaseToken);
                    formBody = formBuilder.a();
                    builder = new c0.a_2();
                    builder.b(tokenUrl);
                    builder.a("Authorization", "Bearer " + JWT);
                    builder.a(formBody);
                    request = builder.a();
                    response = client.a(request).c();
                    jsonObject1 = new JSONObject(response.a().y());
                    if (jsonObject1.getBoolean("success"))
                    {
                        Log.e("FIREBASE TOKEN - ", jsonObject1.getString("message"));
                    }
                }
            }
            catch (Exception e)
            {
                // A Firebase sync failure is only logged, so it never stops the login.
                Log.e("FIREBASE ERROR", "ON token updation");
                e.printStackTrace();
            }

            // Reached only after a token was parsed from the login reply.
            AppConfig.email = email;
            AppConfig.password = password;
            // Parsed again from responseBody, which still holds the login reply at this point.
            JSONObject jsonObject1 = new JSONObject(responseBody);
            JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
            // When the server flags a reset, the profile is not fetched, and onPostExecute opens
            // the password change screen instead.
            if (jsonObject2.getBoolean("has_password_reset"))
            {
                resetRequired = true;
            }
            else
            {
                builder = new c0.a_2();
                builder.b(context.getResources().getString(R.string.api_me));
                builder.a("Authorization", "Bearer " + JWT);
                builder.b();
                request = builder.a();
                response = client.a(request).c();
                // Replaces the login reply, so onPostExecute reads success and data from this
                // api_me reply.
                responseBody = response.a().y();
                Log.e("JSON ", responseBody);
            }
        }
        catch (Exception e)
        {
            // A network or parse failure ends up here; resetRequired stays false and responseBody
            // keeps whatever it last held, possibly null.
            e.printStackTrace();
        }
        return null;
    }
    @Override
    protected void onPostExecute(Void result)
    {
        if (!resetRequired)
        {
            try
            {
                // Convert response string to JSON
                JSONObject jsonObject = new JSONObject(responseBody);
                // Check if request succeeded
                if (jsonObject.getBoolean("success"))
                {
                    // Everything went fine, extract user data
                    JSONObject user = jsonObject.getJSONObject("data");
                    // Log the user in
                    AppConfig.loggedIn = true;
                    // Each field is read with getInt or getString, so a missing key throws and the
                    // catch below shows the connection error toast.
                    AppConfig.userId = user.getInt("id");
                    AppConfig.userName = user.getString("name");
                    AppConfig.anokhaId = user.getString("anokha_id");
                    AppConfig.userEmail = user.getString("email");
                    AppConfig.phoneNumber = user.getString("phone_number");
                    AppConfig.college = user.getString("college");
                    // lumiereID is optional; when it is absent, the earlier AppConfig.lumiereId
                    // value is kept.
                    if (user.has("lumiereID"))
                    {
                        AppConfig.lumiereId = user.getString("lumiereID");
                    }
                    // Start main activity
                    context.startActivity(new Intent(context, MainActivity.class));
                    // Close the login activity (takes us to previous)
                    ((Activity) context).finish();
                }
                else
                {
                    // Server returned fail, extract error
                    if (!jsonObject.getBoolean("success"))
                    {
                        // The server's error text is shown as it is.
                        Toast toast = Toast.makeText(context, jsonObject.getString("error"), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    else
                    {
                        // Unknown error
                        Toast toast = Toast.makeText(context, "Error", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
            catch (Exception e)
            {
                // Covers a null or unparsable responseBody, for example when the request itself
                // failed.
                Toast.makeText(context, "Error connecting to server", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        else
        {
            // Passes password_reset=true; unlike the success path, this path does not finish the
            // current activity.
            context.startActivity(new Intent(context, ChangePasswordActivity.class).putExtra("password_reset", true));
        }
        // The try also covers a dialog that onPreExecute failed to create, which leaves
        // progressDialog null.
        try
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }
    @Override
    protected void onPreExecute()
    {
        // Read here, before doInBackground, which uses tokenUrl and firebaseToken.
        tokenUrl = context.getResources().getString(R.string.url_firebase_token);
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("firebase", 0);
        firebaseToken = sharedPreferences.getString("token", null);
        SecurePreferences.Editor shEditor = new SecurePreferences(context).edit();
        // The checkbox is read before the request runs, so the credentials are saved or cleared
        // whatever the login outcome.
        if (rememberCheckBox.isChecked())
        {
            // If remember me checkbox is checked, update settings
            shEditor.putString("username", email);
            shEditor.putString("password", password);
        } 
        else
        {
            // An unchecked box erases any previously remembered credentials by writing nulls.
            shEditor.putString("username", null);
            shEditor.putString("password", null);
        }
        // Inform shared-preferences that we are done with modifications
        shEditor.apply();
        try
        {
            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Logging in");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onPreExecute();
    }
}
