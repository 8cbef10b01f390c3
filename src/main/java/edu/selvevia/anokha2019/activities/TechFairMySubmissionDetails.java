/*
 * Shows one tech-fair submission read entirely from the launching intent's extras: team name,
 * project name, field, problem statement, abstract, unique points, image link and video link. Each
 * string goes into its matching TextView, and Picasso loads the image link into the ImageView. The
 * video row is shown only when a real link is present.
 */
package edu.selvevia.anokha2019.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import edu.selvevia.anokha2019.R;

import java.util.Objects;

public class TechFairMySubmissionDetails extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Submission Details");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // requireNonNull throws NullPointerException if the intent has no extras bundle; a missing
        // single key just yields null, which is what setText receives.
        String teamname = Objects.requireNonNull(getIntent().getExtras()).getString("teamname");
        String proname = Objects.requireNonNull(getIntent().getExtras()).getString("proname");
        // The extras keys do not match the view ids one to one: "abstract" goes to abstractname,
        // "unique" to uniquename and "prostatement" to problemname.
        String prosolution1 = Objects.requireNonNull(getIntent().getExtras()).getString("abstract");
        String prosolution2 = Objects.requireNonNull(getIntent().getExtras()).getString("unique");
        String imagelink = Objects.requireNonNull(getIntent().getExtras()).getString("imagelink");
        String videolink = Objects.requireNonNull(getIntent().getExtras()).getString("videolink");
        String fieldname = Objects.requireNonNull(getIntent().getExtras()).getString("field");
        String prousername = Objects.requireNonNull(getIntent().getExtras()).getString("prostatement");


        TextView m1 = findViewById(R.id.teamname);
        TextView m2 = findViewById(R.id.proname);
        TextView m5 = findViewById(R.id.fieldname);
        TextView m6 = findViewById(R.id.problemname);
        TextView m3 = findViewById(R.id.abstractname);
        TextView m4 = findViewById(R.id.uniquename);
        ImageView m7 = findViewById(R.id.imagel);
        TextView m8 = findViewById(R.id.imagelink);
        TextView m9 = findViewById(R.id.videol);
        m1.setText(teamname);
        m2.setText(proname);
        m5.setText(fieldname);
        m6.setText(prousername);
        m3.setText(prosolution1);
        m4.setText(prosolution2);
        // The image link is both loaded into the ImageView and shown as text beneath it.
        Picasso.get().load(imagelink).into(m7);
        m8.setText(imagelink);
        // A null extra leaves the video view untouched, while the literal string "null" hides the
        // view with id r8. Any other value is shown as the link text.
        if (videolink != null) {
            if (!videolink.equals("null"))
                m9.setText(videolink);
            else
                findViewById(R.id.r8).setVisibility(View.GONE);
        }

    }
}
