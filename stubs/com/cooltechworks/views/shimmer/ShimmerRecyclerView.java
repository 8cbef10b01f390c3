// Stand-in for the ShimmerRecyclerView library (com.cooltechworks.views.shimmer.ShimmerRecyclerView),
// which no registry here serves: a RecyclerView whose showShimmerAdapter (called before the load)
// shows a few plain grey placeholder rows, and hideShimmerAdapter (after it) takes them away, so the
// list then shows what setAdapter gives it.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showShimmerAdapter() {
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                float dp = getResources().getDisplayMetrics().density;
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (160 * dp));
                int margin = (int) (8 * dp);
                params.setMargins(margin, margin, margin, margin);
                row.setLayoutParams(params);
                row.setBackgroundColor(Color.LTGRAY);
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
    }

    public void hideShimmerAdapter() {
        setAdapter(null);
    }
}
