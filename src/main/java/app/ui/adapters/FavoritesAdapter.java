/*
 * Shows the user's favorites as list rows with the name and a letter icon: "E" on green for the
 * type "events", "W" on red for any other type. A tap while online opens the event or workshop
 * description for the favorite's id, with the "buttons" extra set to true. A tap while offline
 * does nothing. Rows are inflated only when no recycled view is passed in, and every call refills
 * them.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.github.ivbaranov.mli.MaterialLetterIcon;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.activities.EventDescription;
import edu.selvevia.anokha2019.activities.WorkshopDescription;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import app.ui.models.Favorite;

import java.util.ArrayList;
import java.util.Random;

public class FavoritesAdapter extends ArrayAdapter<Favorite> {

    public FavoritesAdapter(Context context, ArrayList<Favorite> favorites){
        super(context,0,favorites);
    }

    static Random randomnumber = new Random();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_favorites_item, parent, false);
        }
        final Favorite favorite = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.fav_name);
        TextView subtitle = (TextView) convertView.findViewById(R.id.fav_subtitle);
        MaterialLetterIcon Icon = (MaterialLetterIcon) convertView.findViewById(R.id.fav_icon);
        name.setText(favorite.getName());
        // "events".equals is used so a null type falls to the workshop look instead of throwing.
        if("events".equals(favorite.getType())) {
            Icon.setLetter("E");
            Icon.setShapeColor(getContext().getResources().getColor(R.color.green));
        }
        else
        {
            Icon.setLetter("W");
            Icon.setShapeColor(getContext().getResources().getColor(R.color.red));
        }
        // load the bundled font for the letter icon
        Icon.setLetterTypeface(ResourcesCompat.getFont(getContext(), R.font.ubuntu));

        // The listener is replaced on every bind, so a recycled row opens the favorite now at its
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isOnline(getContext())) {
                    if (favorite.getType().equals("events")) {
                        // Event ids go under "event_id" and workshop ids under "workshop_id"; any
                        // type other than "events" is treated as a workshop.
                        getContext().startActivity(new Intent(getContext(), EventDescription.class).putExtra("event_id", favorite.getId()).putExtra("buttons", true));

                    } else {
                        getContext().startActivity(new Intent(getContext(), WorkshopDescription.class).putExtra("workshop_id",favorite.getId()).putExtra("buttons", true));
                    }
                }
            }
        });
        return convertView;
    }
}
