// Stand-in for the ExpandingView library (com.diegodobelo.expandingview), which no registry here serves.
// ExpandingItem: a header row (indicator icon + the item layout's first child) that shows or hides
// its sub-items when tapped. The item layout is a ViewGroup of two children: child 0 is the header,
// child 1 the sub-item; each row inflates the layout and keeps the one child it needs.
package com.diegodobelo.expandingview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ExpandingItem extends LinearLayout {
    private final int layoutId;
    private final ImageView indicator;
    private final LinearLayout subItems;

    public ExpandingItem(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        indicator = new ImageView(context);
        header.addView(indicator);
        header.addView(inflatePart(0), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded();
            }
        });
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        subItems = new LinearLayout(context);
        subItems.setOrientation(VERTICAL);
        subItems.setVisibility(GONE);
        addView(subItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // Inflates the item layout and keeps only its child at index keep (0 header, 1 sub-item).
    private View inflatePart(int keep) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        row.removeViewAt(1 - keep);
        return row;
    }

    public void setIndicatorColorRes(int colorRes) {
        indicator.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setIndicatorIconRes(int iconRes) {
        indicator.setImageResource(iconRes);
    }

    public void createSubItems(int count) {
        for (int i = 0; i < count; i++) {
            subItems.addView(inflatePart(1), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public int getSubItemsCount() {
        return subItems.getChildCount();
    }

    public View getSubItemView(int index) {
        return subItems.getChildAt(index);
    }

    public boolean isExpanded() {
        return subItems.getVisibility() == VISIBLE;
    }

    public void toggleExpanded() {
        subItems.setVisibility(isExpanded() ? GONE : VISIBLE);
    }
}
