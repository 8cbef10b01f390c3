/*
 * Shows the wallet balance, card number and transactions, or an intro panel when the wallet
 * request yields 404. WalletLoadTask first, when AppUtils.isSessionValid() holds, logs in again
 * with AppConfig.email and AppConfig.password and stores the returned token in AppConfig.token,
 * then requests wallet details with that token. onPostExecute saves the faq, intro and cashback
 * texts in activity fields, which the FAQ and cashback buttons pass to WalletFAQActivity and
 * WalletCashBackActivity, then fills the views, shows the empty state or toasts an error and
 * closes.
 */
package edu.selvevia.anokha2019.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.ApiClientFactory;
import edu.selvevia.anokha2019.helpers.AppUtils;

import app.ui.adapters.WalletAdapter;
import app.ui.models.WalletTransaction;

import java.util.ArrayList;

import l.c0;
import l.e0;
import l.t;
import l.z;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {

    TextView balanceView;
    ListView transactionList;
    Button faqButton;

    ArrayList<WalletTransaction> transactions;
    /**
     * Collects each transaction's details text in the same order as transactions.
     */
    ArrayList<String> detailList;

    ProgressDialog progressDialog;

    private Toolbar toolbar;

    /**
     * Null until WalletLoadTask.onPostExecute parses the reply; the click handlers test for this.
     */
    String faq,intro,cashback;

    /**
     * Hides the balance, title and list and shows the intro container with the intro text from the
     * wallet reply.
     */
    private void showEmptyState() {
        transactionList.setVisibility(View.GONE);
        findViewById(R.id.balance_container).setVisibility(View.GONE);
        findViewById(R.id.titletransactions).setVisibility(View.GONE);
        findViewById(R.id.intro_container).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.content)).setText(intro);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        transactions = new ArrayList<>();

        balanceView = findViewById(R.id.balance);
        transactionList = findViewById(R.id.transactions);
        faqButton = findViewById(R.id.faq);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a non-blank FAQ text has loaded; "" or "  " gives no
                // navigation.
                if (faq == null || faq.trim().isEmpty()) return;
                startActivity(new Intent(WalletActivity.this, WalletFAQActivity.class).putExtra("faq", faq));
            }
        });

        findViewById(R.id.cashback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cashback is read with optString, so it is "" when the key is absent, and this
                // check treats that as nothing to show.
                if (cashback == null || cashback.trim().isEmpty()) return;
                startActivity(new Intent(WalletActivity.this, WalletCashBackActivity.class).putExtra("cashback", cashback));
            }
        });

        detailList = new ArrayList<>();
        // Must exist before the task starts, since onPreExecute shows it.
        progressDialog = new ProgressDialog(this);

        new WalletLoadTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class WalletLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set by doInBackground and read by onPostExecute; response ends up holding the last reply
         * received.
         */
        private e0 response;
        private String responseBody;
        private JSONObject walletDetails;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                z.a_2 httpClientBuilder = new z.a_2();
                httpClientBuilder.a(ApiClientFactory.createSslClient(WalletActivity.this));
                z httpClient = httpClientBuilder.a();
                // Log in again with the stored credentials to refresh the token
                if (AppUtils.isSessionValid()) {
                    // The stored email and password are sent as form fields.
                    t.a_2 formBuilder = new t.a_2();
                    formBuilder.a("email", AppConfig.email);
                    formBuilder.a("password", AppConfig.password);

                    t body = formBuilder.a();

                    c0.a_2 reqBuilder = new c0.a_2();

                    reqBuilder.b(getString(R.string.url_login));
                    reqBuilder.a(body);

                    c0 request = reqBuilder.a();

                    response = httpClient.a(request).c();

                    responseBody = response.a().y();

                    try {
                        JSONObject result = new JSONObject(responseBody);
                        // The token changes only when the login reply reports success; otherwise
                        // the old token is used below. Errors here are caught locally so the
                        // wallet request still runs.
                        if (result.getBoolean("success")) {
                            AppConfig.token = result.getJSONObject("data").getString("token");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                c0.a_2 requestBuilder = new c0.a_2();
                // The endpoint joins the domain resource with the api_walletDetails path.
                requestBuilder.b(getString(R.string.domain) + getResources().getString(R.string.api_walletDetails));
                requestBuilder.a("Authorization", "Bearer " + AppConfig.token);
                requestBuilder.b();
                // Overwrites the login reply, so onPostExecute inspects the wallet reply.
                response = httpClient.a(requestBuilder.a()).c();

                walletDetails = new JSONObject(response.a().y());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(Void aVoid) {
            try{
                // "faq" and "intro" are required: if either is missing, the catch finishes the
                // activity and toasts, and the code below still runs.
                faq = walletDetails.getJSONObject("content").getString("faq");
                intro = walletDetails.getJSONObject("content").getString("intro");
                cashback = walletDetails.getJSONObject("content").optString("cashback");
            } catch (Exception ex){
                finish();
                Toast.makeText(WalletActivity.this, "An unexpected error occurred", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }

            // Still null only when an exception struck before any reply arrived; the dialog is
            // closed and nothing else is shown.
            if (response == null) {
                progressDialog.dismiss();
                super.onPostExecute(aVoid);
                return;
            }

            // When response.C() is true, the wallet JSON is expected to carry "balance", "card_no"
            // and a "data" array.
            if (response.C()) {
                try {
                    // The Rs resource text, a space, then the balance; for a balance of "250" that
                    // is the prefix followed by " 250".
                    balanceView.setText(getString(R.string.Rs) + " " + walletDetails.getString("balance"));
                    toolbar.setSubtitle("Card No : " + walletDetails.getString("card_no"));

                    JSONObject transaction;
                    // Each entry needs all five string keys below; a missing one ends the loop,
                    // and no adapter is set.
                    for (int i = 0; i < walletDetails.getJSONArray("data").length(); i++) {
                        transaction = walletDetails.getJSONArray("data").getJSONObject(i);

                        String tid = transaction.getString("tid");
                        String details = transaction.getString("details");
                        String vendor_name = transaction.getString("vendor_name");
                        String amount = transaction.getString("amount");
                        String transacted_at = transaction.getString("transacted_at");

                        transactions.add(new WalletTransaction(tid, details, vendor_name, amount, transacted_at));
                        detailList.add(details);
                    }

                    WalletAdapter adapter = new WalletAdapter(WalletActivity.this, transactions);

                    transactionList.setAdapter(adapter);

                    // The isShowing check avoids dismissing a dialog that is already closed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else if (response.y() == 404) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showEmptyState();
            } else {
                // Any other result toasts and closes the screen.
                Toast.makeText(WalletActivity.this, "An unexpected error occurred", Toast.LENGTH_SHORT)
                        .show();
                finish();
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait");
            // Not cancelable, so the screen waits for both requests to finish.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
