// Stand-in for the robertlevonyan MaterialChipView library (com.robertlevonyan.views.chip.Chip),
// which no registry here serves: a plain TextView; the callers only set its text.
package com.robertlevonyan.views.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Chip extends TextView {

    public Chip(Context context) {
        super(context);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
