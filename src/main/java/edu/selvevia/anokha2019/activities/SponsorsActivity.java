/*
 * Shows a screen of sponsor logos, each fetched with Picasso from a base URL held in a string
 * resource and placed into its own ImageView, with a bundled drawable shown if a load fails. The
 * toolbar's navigation button closes the screen.
 */
package edu.selvevia.anokha2019.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import edu.selvevia.anokha2019.R;

public class SponsorsActivity extends AppCompatActivity {
    /**
     * Base URL prefix, set in onCreate. Each file name is appended with no separator, so the
     * resource value must already end with one, e.g. a base ending in "/" plus "suryan.jpg".
     */
    private String CDN;
    private static final  String SURYAN = "suryan.jpg";
    private static final String BRITISH = "british.jpg";
    private static final String DINAMALAR = "dinamalar.jpg";
    private static final String FAST = "fast.jpg";
    private static final String INFOVIEW= "infoview.jpg";
    private static final String SOULED = "souled.jpg";
    private static final String HRBLOCK = "hrblock.jpg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsors);
        // Read after setContentView and before any request, since every URL below is built from
        // it.
        CDN = getString(R.string.url_sponsor_logos);
        ((Toolbar)findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SponsorsActivity.this.finish();
            }
        });

        // Each block makes one Picasso request: load sets the URL, error sets the fallback
        // drawable, and into starts the asynchronous load and binds the image to the view.
        RequestCreator requestCreator = Picasso.get().load(CDN + SURYAN);
        requestCreator.error(R.drawable.io_logo);
        requestCreator.into((ImageView) SponsorsActivity.this.findViewById(R.id.suryan));

        RequestCreator requestCreator1 = Picasso.get().load(CDN + BRITISH);
        requestCreator1.error(R.drawable.io_logo);
        requestCreator1.into((ImageView) SponsorsActivity.this.findViewById(R.id.british));

        RequestCreator requestCreator2 = Picasso.get().load(CDN + DINAMALAR);
        requestCreator2.error(R.drawable.io_logo);
        requestCreator2.into((ImageView) SponsorsActivity.this.findViewById(R.id.dinamalar));

        RequestCreator requestCreator3 = Picasso.get().load(CDN + FAST);
        requestCreator3.error(R.drawable.io_logo);
        // The view id differs from the constant name here: the FAST file goes into R.id.fasttrack.
        requestCreator3.into((ImageView) SponsorsActivity.this.findViewById(R.id.fasttrack));

        RequestCreator requestCreator4 = Picasso.get().load(CDN + INFOVIEW);
        requestCreator4.error(R.drawable.io_logo);
        requestCreator4.into((ImageView) SponsorsActivity.this.findViewById(R.id.infoview));

        RequestCreator requestCreator5 = Picasso.get().load(CDN + SOULED);
        requestCreator5.error(R.drawable.io_logo);
        requestCreator5.into((ImageView) SponsorsActivity.this.findViewById(R.id.souled));

        RequestCreator requestCreator6 = Picasso.get().load(CDN + HRBLOCK);
        requestCreator6.error(R.drawable.io_logo);
        // Likewise the HRBLOCK file goes into R.id.hr.
        requestCreator6.into((ImageView) SponsorsActivity.this.findViewById(R.id.hr));
    }
}
