/*
 * Shows a settings screen with a switch stored under the "fingerprint" key in SecurePreferences
 * and a link that opens ChangePasswordActivity.
 */
package edu.selvevia.anokha2019.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.securepreferences.SecurePreferences;

import edu.selvevia.anokha2019.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One SecurePreferences instance supplies both the switch's starting value and the single
        // editor that its listener reuses for every toggle.
        SecurePreferences obj = new SecurePreferences(this);
        final SharedPreferences.Editor editor = obj.edit();

        Switch fingerprint = findViewById(R.id.fingerprint);
        // Treated as on when no value has been stored yet; it is set before the listener is
        // attached, so loading the saved value writes nothing back.
        fingerprint.setChecked(obj.getBoolean("fingerprint",true));
        fingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("fingerprint",isChecked);
                // apply saves each toggle right away without blocking the UI thread.
                editor.apply();
            }
        });

        TextView changePassword = findViewById(R.id.change_password);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened on top of this screen, which is not finished, so back returns here.
                startActivity(new Intent(SettingsActivity.this, ChangePasswordActivity.class));
            }
        });

    }
}
