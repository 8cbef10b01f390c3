/*
 * Binds Event rows with a name, an optional subtitle, a letter icon and a favourite button, and
 * opens a description screen on tap when online. The constructor loads the stored favourites JSON
 * once into favouritesJson. Each favourite toggle edits that object and writes the whole JSON
 * string back. type is "events" unless the three-argument constructor sets it, and it chooses both
 * the favourites section and the description screen.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.sackcentury.shinebuttonlib.ShineButton;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.activities.EventDescription;
import edu.selvevia.anokha2019.activities.WorkshopDescription;
import edu.selvevia.anokha2019.helpers.AppConfig;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import app.ui.models.Event;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event list with a favourite toggle. Favourites are kept as one JSON string in the "favourites"
 * preferences file, under "events" or (for WorkshopsActivity) "workshops".
 */
public class EventAdapter extends ArrayAdapter<Event> {

    private SharedPreferences preferences;
    private JSONObject favouritesJson;
    private String type = "events";
    private static final Random random = new Random();

    /**
     * Throws JSONException when the stored string is not valid JSON; when nothing is stored yet,
     * "{}" gives an empty object.
     */
    public EventAdapter(Context context, ArrayList<Event> events) throws JSONException {
        super(context, 0, events);
        preferences = context.getSharedPreferences("favourites", Context.MODE_PRIVATE);
        favouritesJson = new JSONObject(preferences.getString(AppConfig.FAVOURITES_KEY, "{}"));

    }

    public EventAdapter(Context context, ArrayList<Event> events, String type) throws JSONException {
        this(context, events);
        // type is assigned only after this(...) returns, which is fine because loading the
        // favourites does not use it.
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null)
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.event_item, parent, false);
        int[] colors = getContext().getResources().getIntArray(R.array.colors);
        final Event event = getItem(position);

        // Each bind sets this button's checked state and replaces its listener, so a recycled row
        // reflects the event it now shows.
        ShineButton favButton = listItem.findViewById(R.id.favbtn);


        try {
            // Creates the "events" (or "workshops") object on first bind. It maps String.valueOf(id)
            // to the event name.
            if (!favouritesJson.has(type)) favouritesJson.put(type, new JSONObject());
            final JSONObject events = favouritesJson.getJSONObject(type);
            // Both branches set the state because a recycled row still carries the previous
            // event's checked state.
            if (events.has(String.valueOf(event.getId())))
                favButton.setChecked(true);
            else favButton.setChecked(false);
            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Ticking event 42 named "Quiz" gives {"events":{"42":"Quiz"}}. That whole
                        // string replaces the FAVOURITES_KEY entry through apply(), which updates
                        // memory at once and writes to disk in the background.
                        if (favButton.isChecked())
                            events.put(String.valueOf(event.getId()), event.getName());
                        else
                            events.remove(String.valueOf(event.getId()));
                        favouritesJson.put(type, events);
                        preferences.edit().putString(AppConfig.FAVOURITES_KEY, favouritesJson.toString()).apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView textView = listItem.findViewById(R.id.event_name);
        textView.setText(event.getName());
        TextView subtitle = listItem.findViewById(R.id.event_subtitle);
        // Visibility is set in both branches because a recycled row may have shown or hidden the
        // subtitle for another event.
        if (event.getSubtitle() != null) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setTextColor(getContext().getResources().getColor(android.R.color.white));
            subtitle.setText(event.getSubtitle());
        } else subtitle.setVisibility(View.GONE);

        MaterialLetterIcon letterIcon = listItem.findViewById(R.id.event_icon);
        letterIcon.setLetter(event.getLetter());
        // A colour index is drawn anew on every bind, so R.array.colors must not be empty.
        letterIcon.setShapeColor(colors[random.nextInt(colors.length)]);
        letterIcon.setLetterTypeface(ResourcesCompat.getFont(getContext(), R.font.ubuntu));
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isOnline(getContext())) {
                    // Any type other than "events" opens WorkshopDescription with the
                    // "workshop_id" key; "buttons" is passed as true either way.
                    getContext().startActivity(new Intent(getContext(), type.equals("events") ? EventDescription.class : WorkshopDescription.class)
                            .putExtra(type.equals("events") ? "event_id" : "workshop_id", event.getId())
                            .putExtra("buttons", true));
                }
            }
        });

        return listItem;
    }
}
