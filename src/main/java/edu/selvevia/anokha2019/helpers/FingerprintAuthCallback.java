/*
 * Runs a fingerprint challenge inside a login dialog and, when a finger matches, hands the stored
 * credentials to LoginTask. The caller builds it with the dialog and then calls authenticate,
 * which registers this object as the FingerprintManager callback together with a fresh
 * CancellationSignal; cancel stops a pending challenge. Each callback writes its outcome into the
 * dialog's status text and icon. The success callback ends the challenge, starts the login only
 * when a network is available, and closes the dialog.
 */
package edu.selvevia.anokha2019.helpers;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import edu.selvevia.anokha2019.R;

/**
 * FingerprintManager exists only from API 23 (M), so callers must keep this class off older
 * devices.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback
{
    private Context context;
    private String email;
    private String password;
    private CheckBox rememberCheckBox;
    private String loginUrl;
    private CancellationSignal cancellationSignal;
    private AlertDialog alertDialog;
    private TextView statusText;
    private ImageView statusIcon;
    public FingerprintAuthCallback(Context context, String email, String password, CheckBox rememberCheckBox, String loginUrl, AlertDialog alertDialog)
    {
        // Initialise our variables
        this.context = context;
        this.email = email;
        this.password = password;
        this.rememberCheckBox = rememberCheckBox;
        this.loginUrl = loginUrl;
        this.alertDialog = alertDialog;

        // Both views are looked up once, so the dialog must already contain these ids; a null
        // lookup would make the later status updates throw.
        statusText = (TextView) alertDialog.findViewById(R.id.fingerprint_status);
        statusIcon = (ImageView) alertDialog.findViewById(R.id.fingerprint_icon);
    }
    public void cancel()
    {
        // Method to cancel challenge
        if (cancellationSignal != null)
        {
            cancellationSignal.cancel();
            // Clearing the field makes a second cancel do nothing.
            cancellationSignal = null;
        }
    }
    public void authenticate(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject)
    {
        // Start the fingerprint challenge
        cancellationSignal = new CancellationSignal();
        // Without the permission it returns quietly: the signal exists, but no challenge starts
        // and no status is shown.
        if (ContextCompat.checkSelfPermission(context, "android.permission.USE_FINGERPRINT") != PackageManager.PERMISSION_GRANTED)
            return;
        // Start listening for challenge
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    // Fingerprint challenge hit an error
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString)
    {
        this.statusText.setText("Authentication error\n" + errString);
    }

    // Fingerprint is wrong
    @Override
    public void onAuthenticationFailed()
    {
        this.statusText.setText("Authentication failed");
        this.statusIcon.setImageResource(R.drawable.ic_fingerprint_error);
    }

    // Fingerprint sensor needs help from the user
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
    {
        this.statusText.setText("Authentication help\n" + helpString);
    }

    // Fingerprint is success, log user in
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
    {
        // Releases the signal so that a later cancel does nothing.
        cancel();
        this.statusText.setText("Success");
        this.statusIcon.setImageResource(R.drawable.ic_fingerprint_success);
        if (NetworkUtils.isNetworkAvailable(context))
        {
            // With no network, no login starts and the user sees only the success status; the
            // dialog still closes below.
            new LoginTask(context, email, password, rememberCheckBox, loginUrl).execute();
        }
        alertDialog.dismiss();
    }
}
