/*
 * Builds one speaker page from a SpeakerItem: text fields, an image loaded by Picasso, and a
 * button that opens the speaker's link in whatever app handles that URI.
 */
package fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.helpers.AppConfig;

import app.ui.models.SpeakerItem;

/**
 * One Lumiere speaker page: the entry "choice" of AppConfig.speakers (DepartmentsPagerAdapter sets
 * it). The link button shows only when the speaker has a link.
 */
public class LumiereSpeakerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_lumiere_speaker, container, false);

        // AppConfig.speakers must already be filled and "choice" must be in range, or get throws.
        // The variable is final so the click listener below can capture it.
        final SpeakerItem speaker = AppConfig.speakers.get(getArguments().getInt("choice"));

        ((TextView) view.findViewById(R.id.speaker_name)).setText(speaker.getName());
        ((TextView) view.findViewById(R.id.speaker_designation)).setText(speaker.getDesignation());
        ((TextView) view.findViewById(R.id.speaker_description)).setText(speaker.getDescription());
        // Picasso loads the image asynchronously, after this method has returned the view.
        Picasso.get().load(speaker.getImageUrl()).into((ImageView) view.findViewById(R.id.speaker_image));

        Button linkButton = view.findViewById(R.id.speaker_link);
        if (speaker.getLink() == null) {
            linkButton.setVisibility(View.GONE);
        } else {
            linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the parsed link lets the system pick the app; an unhandled
                    // scheme makes startActivity throw ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getLink())));
                }
            });
        }

        return view;
    }
}
