/*
 * Shows the static activity_terms_and_conditions layout, which the sign-up terms link opens;
 * nothing else happens here.
 */
package edu.selvevia.anokha2019.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import edu.selvevia.anokha2019.R;

public class TermsAndConditions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
    }
}
