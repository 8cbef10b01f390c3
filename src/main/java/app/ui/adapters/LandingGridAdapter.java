/*
 * Fills the landing grid with ten fixed tiles, each a card with a title string and an icon that
 * Picasso loads from a URL built from that title. When the device is online, a tap on a card
 * lowercases the displayed title, matches it against a fixed set of names and starts the matching
 * activity. Titles with no match show "Coming soon", and taps while offline show a connect
 * message. The tile list is a static field that each constructor rebuilds, so all instances share
 * it. The maps tile checks fine-location permission first and, when it is missing, requests it
 * instead of opening the map.
 */
package app.ui.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.activities.BotActivity;
import edu.selvevia.anokha2019.activities.DepartmentsActivity;
import edu.selvevia.anokha2019.activities.EventideActivity;
import edu.selvevia.anokha2019.activities.EventsActivity;
import edu.selvevia.anokha2019.activities.GalleryActivity;
import edu.selvevia.anokha2019.activities.LumiereActivity;
import edu.selvevia.anokha2019.activities.MapsActivity;
import edu.selvevia.anokha2019.activities.TechFairActivity;
import edu.selvevia.anokha2019.activities.WalletActivity;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class LandingGridAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;

    /**
     * Static, so every LandingGridAdapter shares it; each constructor clears and refills it, so
     * building a second adapter resets the list the first one reads.
     */
    private static List<LandingItem> landingItems = new ArrayList<LandingItem>();

    public LandingGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Clearing before adding keeps the count at ten however many adapters are built; without
        // it each construction would append another ten tiles. The order of the adds below is the
        // grid order.
        landingItems.clear();
        landingItems.add(new LandingItem(R.string.events_title));
        landingItems.add(new LandingItem(R.string.workshops_title));
        landingItems.add(new LandingItem(R.string.schoolzone));
        landingItems.add(new LandingItem(R.string.techfair));
        landingItems.add(new LandingItem(R.string.lumiere_title));
        landingItems.add(new LandingItem(R.string.eventide_title));
        landingItems.add(new LandingItem(R.string.gallery));
        landingItems.add(new LandingItem(R.string.chatbot));
        landingItems.add(new LandingItem(R.string.wallet));
        landingItems.add(new LandingItem(R.string.maps_title));
    }

    @Override
    public int getCount() {
        return landingItems.size();
    }

    @Override
    public Object getItem(int position) {
        return landingItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View view2;
        ImageView pictureView;
        TextView textView;
        CardView cardView;


        // Child views are found once, at inflation, and stored as keyed tags on the row, so a
        // recycled view reuses them without new lookups. setTag with a key needs the key to be a
        // resource id, which these ids are.
        if (view == null) {
            view2 = inflater.inflate(R.layout.item_landing_grid, parent,false);
            view2.setTag(R.id.landing_picture, view2.findViewById(R.id.landing_picture));
            view2.setTag(R.id.landing_text, view2.findViewById(R.id.landing_text));
            view2.setTag(R.id.greetings_card, view2.findViewById(R.id.greetings_card));
        } else {
            view2 = view;
        }

        pictureView = (ImageView) view2.getTag(R.id.landing_picture);
        textView = (TextView) view2.getTag(R.id.landing_text);
        cardView = (CardView) view2.getTag(R.id.greetings_card);
        final TextView finalTextView = textView;
        // Set on every bind, and it reads the title from the text view at tap time, so a recycled
        // card dispatches on the title it currently shows, which setText below sets.
        cardView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                if(NetworkUtils.isOnline(view.getContext())){
                    // The case labels are compared with the lowercased text of the title resource:
                    // a title that lowercases to "events" opens the events list, and a title that
                    // lowercases to anything not listed shows "Coming soon". Events and workshops
                    // open the same activity and are told apart by "choice" 0 or 1.
                    switch (finalTextView.getText().toString().toLowerCase()){
                        case "events":
                            view.getContext().startActivity(new Intent(view.getContext(), DepartmentsActivity.class).putExtra("choice",0));
                            break;
                        case "workshops":
                            view.getContext().startActivity(new Intent(view.getContext(), DepartmentsActivity.class).putExtra("choice",1));
                            break;
                        case "maps":
                            // Opens the map, with "key" 0 in the extras, only when permission is
                            // already granted. Otherwise the check sends a permission request and
                            // this tap shows the toast, so the map can open only on a later tap.
                            if(checkLocationPermission(view.getContext())) {
                                Intent intentMap = new Intent(view.getContext(), MapsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("key", 0);
                                intentMap.putExtras(bundle);
                                view.getContext().startActivity(intentMap);
                            }
                            else
                                Toast.makeText(view.getContext(), "You have not given location access!", Toast.LENGTH_SHORT).show();
                            break;
                        case "chatbot":
                            view.getContext().startActivity(new Intent(view.getContext(), BotActivity.class));
                            break;
                        case "eventide":
                            view.getContext().startActivity(new Intent(view.getContext(), EventideActivity.class));
                            break;
                        case "e-wallet":
                            view.getContext().startActivity(new Intent(view.getContext(), WalletActivity.class));
                            break;
                        case "lumiere":
                            view.getContext().startActivity(new Intent(view.getContext(), LumiereActivity.class));
                            break;
                        case "techfair":
                            view.getContext().startActivity(new Intent(view.getContext(), TechFairActivity.class));
                            break;
                        case "gallery":
                            view.getContext().startActivity(new Intent(view.getContext(), GalleryActivity.class));
                            break;
                        case "school zone":
                            // School zone skips the departments screen and opens the events list
                            // directly with dept_id 40.
                            view.getContext().startActivity(new Intent(view.getContext(), EventsActivity.class).putExtra("dept_id",40));
                            break;
                        default:
                            Toast.makeText(view.getContext(),"Coming soon", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(view.getContext(),"Please connect to Internet",Toast.LENGTH_SHORT).show();
                }

            }
        });
        final LandingItem landingItem = (LandingItem) getItem(position);

        // The icon URL is the base string plus a title query holding the lowercased title; a title
        // "Gallery", for example, gives the base URL followed by "?title=gallery".
        Picasso.get().load(context.getString(R.string.url_homeicons) + "?title=" + context.getString(landingItem.titleRes).toLowerCase())
                .into(pictureView);

        textView.setText(landingItem.titleRes);

        return view2;
    }

    // requests the location permission when it is missing
    private boolean checkLocationPermission(Context ctx) {
        // Returns true only when fine location is already granted. Otherwise it casts the context
        // to Activity, so callers must pass an activity context, requests the permission with
        // request code 99 on either rationale branch, and returns false; the user's answer is
        // delivered to the activity later, not to this method.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) ctx;
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Holds only a string resource id, which drives both the card text and the icon URL query.
     */
    private static class LandingItem{
        final int titleRes;

        LandingItem(int title){
            titleRes = title;
        }
    }
}
