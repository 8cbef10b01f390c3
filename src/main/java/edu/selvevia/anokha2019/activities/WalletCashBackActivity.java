/*
 * Shows the cashback text passed under the "cashback" extra in the shared FAQ layout, titled
 * "Cashback Offers", with the toolbar's navigation button closing the screen.
 */
package edu.selvevia.anokha2019.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;

public class WalletCashBackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the FAQ layout, so the text goes into its R.id.content view; a missing extra
        // shows as empty text.
        setContentView(R.layout.activity_wallet_faq);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("Cashback Offers");

        ((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("cashback"));
    }
}
