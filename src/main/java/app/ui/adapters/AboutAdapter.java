/*
 * Binds each AboutItem to a grid cell with an icon and a title, and turns a tap into an action
 * chosen by that title. The title is lowercased and compared with fixed strings. A match opens a
 * web page, another activity or a contact dialog, and any other title makes the tap do nothing.
 * Four of the six actions first call NetworkUtils.isOnline and show a toast instead of navigating
 * when it reports offline.
 */
package app.ui.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.activities.CrewDepartmentsActivity;
import edu.selvevia.anokha2019.activities.DevelopersActivity;
import edu.selvevia.anokha2019.activities.PrivacyPolicy;
import edu.selvevia.anokha2019.activities.WebView;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import app.ui.models.AboutItem;

import java.util.ArrayList;

public class AboutAdapter extends ArrayAdapter<AboutItem> {

    public AboutAdapter(Context context, ArrayList<AboutItem> aboutItems) {
        // Resource id 0 goes to ArrayAdapter because getView is overridden and inflates
        // R.layout.item_about_grid itself.
        super(context, 0, aboutItems);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        // A recycled convertView is reused; the icon, title and listener are all set again below,
        // so nothing from the previous item stays on it.
        if (listItem == null)
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.item_about_grid, parent, false);
        final AboutItem item = getItem(position);
        ImageView icon = listItem.findViewById(R.id.about_picture);
        // item.getIcon() must be a drawable resource id; Context.getDrawable resolves it with the
        // current theme.
        icon.setImageDrawable(getContext().getDrawable(item.getIcon()));
        TextView text = listItem.findViewById(R.id.about_text);
        text.setText((item.getTitle()));
        // The listener captures this position's item, and each bind replaces it, so a tap on a
        // recycled cell acts on the item now shown.
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;
                // Only case is ignored: "About Anokha" matches, but extra spaces or other wording
                // fall through every branch and the tap does nothing.
                if (item.getTitle().toLowerCase().equals("about anokha")) {
                    if (NetworkUtils.isOnline(getContext())) {
                        Intent intent = new Intent(getContext(), WebView.class);
                        // The URL string resource is passed to WebView under the "webview" extra,
                        // the same key the sponsors branch uses.
                        intent.putExtra("webview", getContext().getString(R.string.url_about));
                        getContext().startActivity(intent);
                    } else {
                        toast = Toast.makeText(getContext(), "Please connect to internet", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else if (item.getTitle().toLowerCase().equals("app developers")) {
                    if (NetworkUtils.isOnline(getContext())) {
                        getContext().startActivity(new Intent(getContext(), DevelopersActivity.class));
                    } else {
                        toast = Toast.makeText(getContext(), "Please connect to internet", Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else if (item.getTitle().toLowerCase().equals("crew members")) {
                    if (NetworkUtils.isOnline(getContext())) {
                        getContext().startActivity(new Intent(getContext(), CrewDepartmentsActivity.class));
                    } else {
                        toast = Toast.makeText(getContext(), "Please connect to internet", Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else if (item.getTitle().toLowerCase().equals("our sponsors")) {
                    if (NetworkUtils.isOnline(getContext())) {
                        String url = getContext().getString(R.string.sponsors_url);
                        Intent intent = new Intent(getContext(), WebView.class);
                        intent.putExtra("webview", url);
                        getContext().startActivity(intent);
                    } else {
                        toast = Toast.makeText(getContext(), "Please connect to internet", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else if (item.getTitle().toLowerCase().equals("contact us")) {
                    // Opens without a network check and shows the dialog_about_contacts layout
                    // over the current screen.
                    Dialog dialog = new Dialog(getContext());
                    dialog.setContentView(R.layout.dialog_about_contacts);
                    dialog.show();
                } else if (item.getTitle().toLowerCase().equals("privacy policy")) {
                    // Like the contact dialog, this screen opens without the online check.
                    getContext().startActivity(new Intent(getContext(), PrivacyPolicy.class));
                }
            }
        });
        return listItem;
    }
}
