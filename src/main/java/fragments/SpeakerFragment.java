/*
 * Builds one artist page from the Artist at the given index: name and description text plus an
 * image loaded by Picasso.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.AppConfig;

import app.ui.models.Artist;

/**
 * One Eventide artist page: the entry "choice" of AppConfig.artists (ScreenPagerAdapter sets it).
 */
public class SpeakerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_speaker, container, false);

        // AppConfig.artists must be filled before this fragment is created and "choice" must be a
        // valid index, or get throws.
        Artist artist = AppConfig.artists.get(getArguments().getInt("choice"));

        ((TextView) view.findViewById(R.id.speaker_name)).setText(artist.getName());
        ((TextView) view.findViewById(R.id.speaker_description)).setText(artist.getDescription());
        Picasso.get().load(artist.getImageUrl()).into((ImageView) view.findViewById(R.id.speaker_image));

        return view;
    }
}
