/*
 * Robolectric tests of the account flows against the server at the domain string resource: sign-in
 * with and without remembered credentials, fingerprint sign-in and its settings switch, password
 * change, recovery by emailed code, and sign-up. Each test drives screens by typing and clicking,
 * then uses waitFor to wait until the asynchronous server reply shows as a toast, a dialog, a
 * started activity or an AppConfig change. Robolectric only records started activities, so
 * started() takes the intent and the test builds the next screen from it. Accounts that need a
 * fresh state are registered directly through post.
 */
package edu.selvevia.anokha2019;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidkeystore.AndroidKeyStoreProvider;

import com.securepreferences.SecurePreferences;

import edu.selvevia.anokha2019.activities.ChangePasswordActivity;
import edu.selvevia.anokha2019.activities.MainActivity;
import edu.selvevia.anokha2019.activities.OTPVerifyActivity;
import edu.selvevia.anokha2019.activities.SettingsActivity;
import edu.selvevia.anokha2019.activities.SignInActivity;
import edu.selvevia.anokha2019.activities.SignUpActivity;
import edu.selvevia.anokha2019.activities.TermsAndConditions;
import edu.selvevia.anokha2019.helpers.AppConfig;

import festapi.FestApi;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Security;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

public class AccountsTest extends AppTest {
    /**
     * Counter that makes each newAccount email distinct within a run; the nanoTime part keeps
     * separate runs apart.
     */
    private static int accounts;

    @Test
    public void signInRemembersCredentialsOnlyWhenTicked() {
        // With remember ticked, the credentials are saved and the next SignInActivity opens with
        // them filled in.
        SignInActivity first = login("demo@fest.example", "demo1234", true);
        waitFor(() -> AppConfig.loggedIn);
        assertEquals("Demo College of Engineering", AppConfig.college);
        assertEquals(MainActivity.class.getName(), started(first).getComponent().getClassName());
        // A null email returns the screen untouched, so the prefilled fields can be read.
        SignInActivity next = login(null, null, false);
        assertEquals("demo@fest.example", text(next, R.id.username));
        assertEquals("demo1234", text(next, R.id.password));
        ((CheckBox) next.findViewById(R.id.checkBox1)).setChecked(false);
        // With the box unticked, this login must clear the saved username, and a later sign-in
        // screen then opens empty.
        next.findViewById(R.id.login).performClick();
        waitFor(() -> AppConfig.loggedIn);
        assertNull(new SecurePreferences(app).getString("username", null));
        assertEquals("", text(Robolectric.buildActivity(SignInActivity.class).setup().get(), R.id.username));
    }

    @Test
    public void signInRefusesBadInputAndShowsServerError() {
        // Each bad input is caught on the device: the field's error is set, and the assertNull
        // below shows these three attempts opened no dialog.
        SignInActivity a = login("", "demo1234", false);
        assertEquals("This field cannot be empty", ((EditText) a.findViewById(R.id.username)).getError().toString());
        a = login("demo@fest.example", "", false);
        assertEquals("This field cannot be empty", ((EditText) a.findViewById(R.id.password)).getError().toString());
        a = login("demo@fest", "demo1234", false);
        assertEquals("Enter valid email address", ((EditText) a.findViewById(R.id.username)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        // Only a well-formed but wrong password reaches the server, whose refusal comes back as a
        // toast and leaves loggedIn false.
        login("demo@fest.example", "wrong-one", false);
        waitFor(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConfig.loggedIn);
    }

    @Test
    public void fingerprintSignsInWithSavedCredentials() {
        // The sign-in screen offers the fingerprint dialog as soon as it opens, because
        // fingerprintDevice saved credentials and enrolled a finger.
        ShadowFingerprintManager sensor = fingerprintDevice();
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A failed read keeps the dialog open with a status message; a good read signs in with the
        // saved credentials, closes the dialog and opens MainActivity.
        sensor.authenticationFails();
        assertEquals("Authentication failed", ((TextView) dialog.findViewById(R.id.fingerprint_status)).getText().toString());
        sensor.authenticationSucceeds();
        waitFor(() -> AppConfig.loggedIn);
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void settingsFingerprintSwitchIsReadBySignIn() {
        fingerprintDevice();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch fingerprint = s.findViewById(R.id.fingerprint);
        // The switch starts on for a capable device; clicking it turns fingerprint off, and a new
        // sign-in screen then shows no fingerprint dialog.
        assertTrue(fingerprint.isChecked());
        fingerprint.performClick();
        Robolectric.buildActivity(SignInActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsChangePasswordSignsInAgainAndSavesIt() throws Exception {
        // A fresh account, so changing its password affects no other test.
        String email = newAccount();
        signIn(email, "secret1");
        // An expired session: the change signs in again with the stored credentials first.
        AppConfig.token = api.issueToken(email, -600);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.findViewById(R.id.change_password).performClick();
        // ChangePasswordActivity is built from the intent SettingsActivity recorded, since
        // Robolectric does not launch it.
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, started(s)).setup().get();
        type(c, R.id.current, "secret1");
        type(c, R.id.new_password, "better1");
        c.findViewById(R.id.submit).performClick();
        // With the retype field still empty, the form is refused before any request.
        assertEquals("Please fill up all the fields", ShadowToast.getTextOfLatestToast());
        type(c, R.id.retype_new_password, "better2");
        c.findViewById(R.id.submit).performClick();
        assertEquals("Passwords don't match", ShadowToast.getTextOfLatestToast());
        type(c, R.id.retype_new_password, "better1");
        c.findViewById(R.id.submit).performClick();
        // Finishing marks success, and the server must then accept the new password on a direct
        // login.
        waitFor(c::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(post("/api/login", "email", email, "password", "better1").getBoolean("success"));
    }

    @Test
    public void forgottenPasswordMailsCodeAndSetsNewPassword() throws Exception {
        String email = newAccount();
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // An unknown address gets a dialog message; waitFor polls until the reply's text view
        // exists.
        forgot(a, "nobody@fest.example");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textmsg) != null);
        assertEquals("No account with this email", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textmsg)).getText().toString());
        forgot(a, email);
        Intent toOtp = started(a);
        assertEquals(email, toOtp.getStringExtra("email"));
        OTPVerifyActivity o = Robolectric.buildActivity(OTPVerifyActivity.class, toOtp).setup().get();
        String code = FestApi.lastCode(email);
        // Picks a code that surely differs from the real one: "1111" if the real code is "0000",
        // otherwise "0000", so a real "4821" gives "0000".
        type(o, R.id.otp, code.equals("0000") ? "1111" : "0000");
        o.findViewById(R.id.verify).performClick();
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        type(o, R.id.otp, code);
        o.findViewById(R.id.verify).performClick();
        Intent toChange = started(o);
        // Recovery opens ChangePasswordActivity with current_disable true, which hides the
        // current-password field, so only the new password is typed.
        assertTrue(toChange.getBooleanExtra("current_disable", false));
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, toChange).setup().get();
        assertEquals(View.GONE, c.findViewById(R.id.current).getVisibility());
        type(c, R.id.new_password, "renewed1");
        type(c, R.id.retype_new_password, "renewed1");
        c.findViewById(R.id.submit).performClick();
        waitFor(c::isFinishing);
        // Signing in with the new password proves that the change reached the server.
        signIn(email, "renewed1");
        assertEquals(email, AppConfig.userEmail);
    }

    @Test
    public void signInAfterResetOpensChangePasswordWithNotice() throws Exception {
        String email = newAccount();
        // After recovery and verification done straight on the server, signing in with the old
        // password opens ChangePasswordActivity with password_reset set instead of MainActivity.
        post("/api/recover", "email", email);
        post("/api/verify_otp", "email", email, "otp", FestApi.lastCode(email));
        SignInActivity a = login(email, "secret1", false);
        Intent next = started(a);
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("password_reset", false));
        Robolectric.buildActivity(ChangePasswordActivity.class, next).setup();
        assertEquals("Your password was reset. Please set a new one for security reasons.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textmsg)).getText().toString());
    }

    @Test
    public void signUpCreatesAccountOnceAndOffersTerms() {
        // nanoTime makes the email new on every run, so the first sign-up cannot hit an existing
        // account.
        String email = "signup" + System.nanoTime() + "@fest.example";
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        AutoCompleteTextView college = s.findViewById(R.id.collegename);
        college.setText("Dem");
        // Typing "Dem" narrows the suggestions to three, and item 1 is the college the assertion
        // after sign-in expects.
        waitFor(() -> college.getAdapter().getCount() == 3);
        college.setText(college.getAdapter().getItem(1).toString());
        signUp(s, email, "9876543210", "secret1");
        // Success shows an androidx AlertDialog, and its positive button closes the sign-up
        // screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(android.R.id.message)).getText().toString().contains("created successfully"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(s::isFinishing);
        signIn(email, "secret1");
        assertEquals("Demo College of Engineering, Hillview", AppConfig.college);

        s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The same email again: the server refuses it and a toast says so, and the terms link
        // still opens TermsAndConditions.
        type(s, R.id.collegename, "Sample Institute of Technology, Riverton");
        signUp(s, email, "9876543210", "secret1");
        waitFor(() -> "An account with this email already exists".equals(ShadowToast.getTextOfLatestToast()));
        s.findViewById(R.id.terms).performClick();
        assertEquals(TermsAndConditions.class.getName(), started(s).getComponent().getClassName());
    }

    @Test
    public void signUpRefusesBadFields() {
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(s, R.id.collegename, "Placeholder University, Lakeside");
        // Each attempt breaks one field while the others stay valid, so the error lands on that
        // field: a different retype, an email with no top-level part, a nine-digit phone.
        signUp(s, "someone@fest.example", "9876543210", "other");
        assertEquals("Passwords don't match", ((EditText) s.findViewById(R.id.RegConfirmpass)).getError().toString());
        signUp(s, "someone@fest", "9876543210", "secret1");
        assertEquals("Enter valid email address", ((EditText) s.findViewById(R.id.emailid)).getError().toString());
        signUp(s, "someone@fest.example", "987654321", "secret1");
        assertEquals("Enter valid mobile number", ((EditText) s.findViewById(R.id.phonenum)).getError().toString());
        // signUp refills the name every time, so the empty name is typed after it and sign-up is
        // clicked directly.
        type(s, R.id.name, "");
        s.findViewById(R.id.signup).performClick();
        assertEquals("This field cannot be empty", ((EditText) s.findViewById(R.id.name)).getError().toString());
        // Name restored, then the gender group is cleared to hit the missing-gender check;
        // assertNull shows none of these attempts opened a dialog.
        type(s, R.id.name, "Someone");
        ((android.widget.RadioGroup) s.findViewById(R.id.radioGroup)).clearCheck();
        s.findViewById(R.id.signup).performClick();
        assertEquals("Please select your gender", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A SignInActivity with these typed in (null: as it opens) and Login tapped (unless null). */
    private SignInActivity login(String email, String password, boolean remember) {
        // Reset first, so a caller's waitFor on AppConfig.loggedIn waits for this sign-in and not
        // an earlier one.
        AppConfig.loggedIn = false;
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        if (email == null) return a;
        type(a, R.id.username, email);
        type(a, R.id.password, password);
        ((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(remember);
        a.findViewById(R.id.login).performClick();
        return a;
    }

    /**
     * The password is always secret1 and only retyped varies, so any mismatch comes from retyped
     * alone; female is clicked so gender is never the failing field.
     */
    private void signUp(SignUpActivity s, String email, String phone, String retyped) {
        type(s, R.id.name, "Test Person");
        type(s, R.id.emailid, email);
        type(s, R.id.phonenum, phone);
        type(s, R.id.Regpassword, "secret1");
        type(s, R.id.RegConfirmpass, retyped);
        s.findViewById(R.id.female).performClick();
        s.findViewById(R.id.signup).performClick();
    }

    private void forgot(SignInActivity a, String email) {
        // The email field and submit button belong to the dialog the link opens, not to the
        // activity.
        a.findViewById(R.id.forgotPassword).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        type(d.findViewById(R.id.email), email);
        d.findViewById(R.id.submit).performClick();
    }

    /** A device with an enrolled finger, a secure lock screen, the keystore and saved credentials. */
    private ShadowFingerprintManager fingerprintDevice() {
        // Security.addProvider does not add a provider whose name is already installed, so the old
        // one is removed first to make this keystore the one used.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // Saved under the same keys the first test checks, so sign-in has credentials to use after
        // a fingerprint match.
        new SecurePreferences(app).edit().putString("username", "demo@fest.example").putString("password", "demo1234").apply();
        AppConfig.loggedIn = false;
        return sensor;
    }

    private String newAccount() throws Exception {
        // The first call in a run gives, for example, account1.<nanoTime>@fest.example.
        String email = "account" + (++accounts) + "." + System.nanoTime() + "@fest.example";
        // Registered straight through the API with password secret1, which the tests then sign in
        // with.
        assertTrue(post("/api/register", "email", email, "password", "secret1", "name", "Test Person", "gender", "Male",
                "phone_number", "9876543210", "college", "Placeholder University, Lakeside").getBoolean("success"));
        return email;
    }

    private JSONObject post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2)
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.domain) + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(UTF_8));
        // Status codes of 400 and up put the body on the error stream, so it is read from there
        // and the server's JSON reply is still returned.
        return new JSONObject(new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), UTF_8));
    }

    private static Intent started(Activity a) {
        // Waits because a screen starts the next activity only after its server reply.
        // getNextStartedActivity then consumes the intent, so a second call returns a later one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    /**
     * Casts without checking, so the view must be an EditText.
     */
    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }
}
