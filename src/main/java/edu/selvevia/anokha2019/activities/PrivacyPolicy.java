/*
 * Shows the static activity_privacy_policy layout; the screen has no logic beyond setting its
 * content view.
 */
package edu.selvevia.anokha2019.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import edu.selvevia.anokha2019.R;

public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
