/*
 * Draws a PIN field as a row of underlined cells, one per allowed character, with each typed
 * character centred above its line. init scales the spacing and line widths by screen density and
 * reads android:maxLength, defaulting to 4, as the cell count. It also removes the default
 * background, disables the text selection menu and wraps clicks so the cursor always moves to the
 * end. onDraw splits the padded width into cells and calls updatePaint before each underline to
 * pick its stroke, which is thicker while the view has focus.
 */
package edu.selvevia.anokha2019.helpers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import edu.selvevia.anokha2019.R;

@SuppressLint("AppCompatCustomView")
public class PinEntryEditText extends EditText
{
    /**
     * Each state set pairs with the colour at the same index; all three map to white.
     */
    int[][] states = new int[][]{
            new int[]{android.R.attr.state_selected}, // selected
            new int[]{android.R.attr.state_focused},
            new int[]{-android.R.attr.state_focused}, // not focused
    };
    int[] colors = new int[]{
            Color.WHITE,
            Color.WHITE,
            Color.WHITE};
    ColorStateList csl = new ColorStateList(states, colors);
    /**
     * In dp until init multiplies it by density; a negative value makes onDraw use gaps as wide as
     * the cells.
     */
    private float charSpacing = 24;
    /**
     * Overwritten in init by the maxLength value.
     */
    private float charCount = 4;
    private float textBottomPadding = 8;
    private int maxLength = 4;
    private float lineWidth = 1;
    private float focusedLineWidth = 2;
    private Paint paint;
    /**
     * Recomputed on every onDraw from the current width.
     */
    private float cellWidth;
    /**
     * Holds the listener given to setOnClickListener; the internal click handler forwards to it.
     */
    private OnClickListener clickListener;
    public PinEntryEditText(Context context)
    {
        super(context);
    }
    public PinEntryEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }
    public PinEntryEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PinEntryEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs)
    {
        // Density converts dp to pixels; for example, 2.0 turns the 1 dp line into 2 px and the 24
        // dp spacing into 48 px.
        float multi = context.getResources().getDisplayMetrics().density;
        lineWidth = lineWidth * multi;
        focusedLineWidth = focusedLineWidth * multi;

        paint = new Paint(getPaint());
        paint.setStrokeWidth(lineWidth);

        if (!isInEditMode())
        {
            TypedValue colorActivated = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorControlActivated, colorActivated, true);
            int colorFromTheme = colorActivated.data;

            TypedValue colorPrimaryDark = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, colorPrimaryDark, true);
            int colorDisabled = colorPrimaryDark.data;

            TypedValue colorHighlight = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorControlHighlight, colorHighlight, true);
            int colorHighlighted = colorHighlight.data;
        }

        // With the background removed, only the drawn underlines remain visible.
        setBackgroundResource(0);

        charSpacing = charSpacing * multi;
        textBottomPadding = textBottomPadding * multi;

        // Reads the raw android:maxLength attribute from XML; if it is absent, 4 cells are drawn.
        maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        charCount = maxLength;

        // Goes through super because this class's own override throws. Every callback returns
        // false, so no copy or paste menu appears.
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }
            public void onDestroyActionMode(ActionMode mode)
            {
            }
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                return false;
            }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                return false;
            }
        });

        // Installed through super because the public override only stores the listener. The
        // wrapper moves the cursor to the end and then forwards the click.
        super.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                setSelection(getText().length());
                if (clickListener != null)
                {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Every branch sets white, so only the stroke width varies: focusedLineWidth while focused,
     * lineWidth otherwise. The isCharBoxFilled branch leaves the colour unchanged.
     */
    private void updatePaint(boolean isCharBoxFilled)
    {
        if (isFocused())
        {
            paint.setStrokeWidth(focusedLineWidth);
            paint.setColor(getResources().getColor(android.R.color.white));
            if (isCharBoxFilled)
            {
                //highlight it
                paint.setColor(getResources().getColor(android.R.color.white));
            }
        }
        else
        {
            paint.setStrokeWidth(lineWidth);
            paint.setColor(getResources().getColor(android.R.color.white));
        }
    }

    protected void onDraw(Canvas canvas)
    {
        // With spacing, n cells share what is left after n-1 gaps; for example, 300 px wide, 4
        // cells and 48 px spacing give (300 - 144) / 4 = 39 px per cell.
        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        if (charSpacing < 0)
        {
            // A negative spacing splits the width into 2n-1 equal slots, cells alternating with
            // gaps; 4 cells give 7 slots of width/7.
            cellWidth = (availableWidth / (charCount * 2 - 1));
        }
        else
        {
            cellWidth = (availableWidth - (charSpacing * (charCount - 1))) / charCount;
        }

        int startX = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();

        Editable text = getText();
        int textLength = text.length();
        float[] textWidths = new float[textLength];
        getPaint().getTextWidths(getText(), 0, textLength, textWidths);
        getPaint().setColor(Color.WHITE);

        for (int i = 0; i < charCount; i++)
        {
            // i == textLength marks the cell where the next character will go.
            updatePaint(i == textLength);
            canvas.drawLine(startX, bottom, startX + cellWidth, bottom, paint);
            if (getText().length() > i)
            {
                float middle = startX + cellWidth / 2;
                // Centred using the first character's width and raised textBottomPadding above the
                // underline.
                canvas.drawText(text, i, i + 1, middle - textWidths[0] / 2, bottom - textBottomPadding, getPaint());
            }
            if (charSpacing < 0)
            {
                // Skips one cell plus one gap of the same width.
                startX += cellWidth * 2;
            }
            else
            {
                startX += cellWidth + charSpacing;
            }
        }
    }
    /**
     * Throws so that callers cannot replace the callback that disables the selection menu.
     */
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) { throw new RuntimeException("setCustomSelectionActionModeCallback() not supported."); }
    /**
     * Stored rather than passed to super, so the handler installed in init stays attached and
     * forwards clicks to this listener.
     */
    public void setOnClickListener(OnClickListener l) { clickListener = l; }
}
