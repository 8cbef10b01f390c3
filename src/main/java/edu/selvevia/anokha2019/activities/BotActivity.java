/*
 * Shows the page at the address in the api_BOT string resource inside a WebView with JavaScript,
 * geolocation, zoom and wide-viewport settings on. A progress dialog that a touch outside cannot
 * cancel covers the view until a page finishes loading. shouldOverrideUrlLoading claims navigation
 * to any other address, so the WebView does not load it and stays on that one page.
 */
package edu.selvevia.anokha2019.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import edu.selvevia.anokha2019.R;

public class BotActivity extends AppCompatActivity {


    WebView webView;
    ProgressDialog progressDialog;
    public String url;

    /**
     * Checks for null and isShowing, so repeated calls from onPageFinished and onDestroy do no
     * harm.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Needs progressDialog to exist, which is why onCreate builds it before calling this.
     */
    public void showProgress() {
        progressDialog.setMessage("Loading..");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bot);

        webView = (WebView) findViewById(R.id.chat_view);

        webView.getSettings().setJavaScriptEnabled(true);

        url = getApplicationContext().getResources().getString(R.string.api_BOT);

        webView.getSettings().setGeolocationEnabled(true);
        progressDialog = new ProgressDialog(this);
        webView.setBackgroundColor(getResources().getColor(R.color.greyish));
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        showProgress();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // BotActivity.this.url is the field, while the parameter of the same name is the
                // address being opened. Returning true for every other address keeps the WebView
                // from loading it.
                return !url.equals(BotActivity.this.url);
            }
        });
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //This will dismiss the progress Dialog
    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity goes away, so the dialog is not left attached to a
        // finished window.
        dismissProgress();
        super.onDestroy();
    }

}
