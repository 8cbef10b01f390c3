// Stand-in for the ShimmerRecyclerView library (com.cooltechworks.views.shimmer.ShimmerRecyclerView),
// which no registry here serves: a plain RecyclerView. showShimmerAdapter (called before the load)
// and hideShimmerAdapter (after it) draw no placeholder rows here; the list shows what setAdapter gives it.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
    }

    public void hideShimmerAdapter() {
    }
}
