package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import edu.selvevia.anokha2019.R;

import app.ui.models.GalleryItem;

import java.util.ArrayList;

/**
 * Shows a title and an image for each gallery item. The list is kept as passed in, not copied, so
 * later edits by the caller change what getItemCount() and onBindViewHolder() see.
 */
public class GalleryAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private ArrayList<GalleryItem> galleryItems;
    public GalleryAdapter(ArrayList<GalleryItem> galleryItems){
        this.galleryItems = galleryItems;
    }

    // number of items in the list
    @Override
    public int getItemCount() {
        return galleryItems.size();
    }

    // binds an item to its holder
    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // position must lie in 0..size-1, the range reported by getItemCount().
        GalleryItem galleryItem = galleryItems.get(position);
        holder.text.setText(galleryItems.get(position).getTitle());
        Picasso.get().load(galleryItem.getImageUrl()).into(holder.image);


    }

    // creates a holder for a new item view
    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.activity_gallery_item, parent,false);
        GalleryViewHolder vH = new GalleryViewHolder(view);
        return vH;
    }

    /**
     * Looks up the image and title views once per inflated row, so binding a recycled row needs no
     * further lookups.
     */
    public static class GalleryViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public ImageView image;
        public TextView text;

        public GalleryViewHolder (View v){
            super(v);
            image = (ImageView)v.findViewById(R.id.galleryImage);
            text = (TextView)v.findViewById(R.id.galleryText);
        }
    }

}
