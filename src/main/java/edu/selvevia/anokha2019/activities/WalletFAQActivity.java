/*
 * Shows the FAQ text passed under the "faq" extra in a plain text layout, with a fixed toolbar
 * title and a navigation button that closes the screen.
 */
package edu.selvevia.anokha2019.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;

public class WalletFAQActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout serves WalletCashBackActivity; only the title and the extra differ.
        setContentView(R.layout.activity_wallet_faq);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("FAQ - Northvale e-Wallet");

        ((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("faq"));
    }
}
