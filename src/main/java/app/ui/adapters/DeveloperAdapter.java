/*
 * Shows each Developer as a grid cell with a name and a photo fetched by Picasso. Cells have no
 * click action.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import edu.selvevia.anokha2019.R;

import app.ui.models.Developer;

import java.util.ArrayList;

public class DeveloperAdapter extends ArrayAdapter<Developer> {

    public DeveloperAdapter(Context context, ArrayList<Developer> developers) {
        super(context, 0, developers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null)
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.item_developer_grid, parent, false);
        Developer developer = getItem(position);
        ImageView icon = listItem.findViewById(R.id.developer_picture);
        RequestCreator creator = Picasso.get().load(developer.getImageUrl());
        // The photo is decoded at 300 by 300 pixels before display, whatever its source size.
        creator.resize(300, 300);
        // into(icon) only starts the asynchronous load; the view is returned before the image
        // arrives.
        creator.into(icon);
        TextView text = listItem.findViewById(R.id.developer_text);
        text.setText((developer.getName()));
        return listItem;
    }
}
