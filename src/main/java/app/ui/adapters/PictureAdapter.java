/*
 * Shows a list of pictures, one image per item, which Picasso loads from each PictureItem's URL.
 * The list is held by reference, so changes made by the caller reach getItemCount and later binds
 * once the adapter is notified. Each holder looks up its image view only once, when the row layout
 * is inflated.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import edu.selvevia.anokha2019.R;

import app.ui.models.PictureItem;

import java.util.ArrayList;

public class PictureAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {

    private ArrayList<PictureItem> pictures;
    public PictureAdapter(ArrayList<PictureItem> pictures){
        this.pictures = pictures;
    }

    // number of items in the list
    @Override
    public int getItemCount() {
        return pictures.size();
    }

    // binds an item to its holder
    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        PictureItem pictureItem = pictures.get(position);
        // Picasso replaces any earlier request aimed at the same image view, so a recycled holder
        // does not later show the previous item's picture.
        Picasso.get().load(pictureItem.getUrl()).into(holder.image);


    }

    // creates a holder for a new item view
    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.activity_picture_item, parent,false);
        PictureViewHolder vH = new PictureViewHolder(view);
        return vH;
    }

    public static class PictureViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public ImageView image;

        public PictureViewHolder (View v){
            super(v);
            // The activity_picture_item layout must contain a view with id galleryImage, the same
            // id the gallery rows use.
            image = (ImageView)v.findViewById(R.id.galleryImage);
        }
    }

}
