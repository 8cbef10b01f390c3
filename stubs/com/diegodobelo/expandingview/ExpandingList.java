// Stand-in for the ExpandingView library (com.diegodobelo.expandingview), which no registry here serves.
// ExpandingList is a vertical list of expandable items; createNewItem(layout) adds one.
package com.diegodobelo.expandingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandingList extends LinearLayout {

    public ExpandingList(Context context) {
        this(context, null);
    }

    public ExpandingList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ExpandingItem createNewItem(int layoutId) {
        ExpandingItem item = new ExpandingItem(getContext(), layoutId);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return item;
    }
}
