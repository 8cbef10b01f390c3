package edu.selvevia.anokha2019.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import edu.selvevia.anokha2019.R;

/**
 * "key" 0: the campus map; 1: a marker for the venue of "Event Name".
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    // The project holds no campus coordinates: the map opens on 0, 0 and any marker stands there.
    private static final LatLng CAMPUS = new LatLng(0.0, 0.0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (getIntent().getIntExtra("key", 0) == 1) {
            googleMap.addMarker(new MarkerOptions().position(CAMPUS).title(getIntent().getStringExtra("Event Name")));
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CAMPUS, 16f));
    }
}
