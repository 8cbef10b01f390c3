/*
 * Shows a fixed grid of app developers while confetti streams down from above the top edge. All
 * the work happens in onCreate, which configures and starts the KonfettiView particle system,
 * makes the toolbar close the screen, and passes five Developer entries built from string
 * resources to DeveloperAdapter.
 */
package edu.selvevia.anokha2019.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;

import app.ui.models.Developer;

import app.ui.adapters.DeveloperAdapter;

import java.util.ArrayList;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class DevelopersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developers);

        GridView developerGrid = findViewById(R.id.developer_grid);
        KonfettiView konfettiView = findViewById(R.id.konfettiView);

        ParticleSystem party2 = konfettiView.build();
        // The only confetti color is the theme's primary color.
        party2.addColors(new int[]{getResources().getColor(R.color.colorPrimary)});
        // Directions run from 359 to 0 degrees and speeds from 1 to 5, and each piece fades out
        // over its 3000 ms lifetime.
        party2.setDirection(359.0, 0.0);
        party2.setSpeed(1.0f, 5f);
        party2.setFadeOutEnabled(true);
        party2.setTimeToLive(3000L);
        party2.addShapes(new Shape[]{Shape.RECT, Shape.CIRCLE});
        party2.addSizes(new Size[]{
                new Size(8, 2f)
        });
        // Pieces start 50 pixels above the view, with x anywhere from -50 to the width plus 5000.
        // The view is not laid out yet in onCreate, so its width reads 0 and the range is -50 to
        // 5000.
        party2.setPosition(-50f, findViewById(R.id.konfettiView).getWidth() +5000f, -50f, -50f);
        // Emits 400 pieces per second for 5000 ms, about 2000 pieces in all.
        party2.streamFor(400,5000L);


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("App Developers");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each Developer pairs a string resource with a display name, and the grid shows them in
        // the order they are added.
        ArrayList<Developer> developers = new ArrayList<>();
        Developer developer = new Developer(getString(R.string.dev_raj), "Alex Morgan");
        developers.add(developer);
        developer = new Developer(getString(R.string.dev_mathan), "Sam Taylor");
        developers.add(developer);
        developer = new Developer(getString(R.string.dev_sabesh), "Jamie Lee");
        developers.add(developer);
        developer = new Developer(getString(R.string.dev_dheeraj), "Chris Jordan");
        developers.add(developer);
        developer = new Developer(getString(R.string.dev_kishore), "Robin Park");
        developers.add(developer);

        DeveloperAdapter adapter = new DeveloperAdapter(getBaseContext(), developers);
        developerGrid.setAdapter(adapter);
    }


}
