/*
 * Shows each department name as a row with a coloured letter icon. When the device is online, a
 * tap opens CrewPicsActivity and passes the name under the "dept" extra. Offline, a tap does
 * nothing and shows no message.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.github.ivbaranov.mli.MaterialLetterIcon;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.activities.CrewPicsActivity;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import java.util.ArrayList;
import java.util.Random;

public class CrewDeptAdapter extends ArrayAdapter<String> {

    /**
     * Held so the click listener can start the activity from the context given at construction.
     */
    private final Context context;
    private static final Random random = new Random();

    public CrewDeptAdapter(Context context, ArrayList<String> devs) {
        super(context, 0, devs);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null)
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.crew_dept_item, parent, false);
        int[] colors = getContext().getResources().getIntArray(R.array.colors);
        final String deptName = getItem(position);
        TextView text = listItem.findViewById(R.id.dept_name);
        text.setText(deptName);

        MaterialLetterIcon letterIcon = listItem.findViewById(R.id.dept_icon);
        // Needs a non-empty name, since substring(0, 1) takes its first character: "Media" gives
        // "M".
        letterIcon.setLetter(deptName.substring(0, 1));
        letterIcon.setLetterTypeface(ResourcesCompat.getFont(getContext(), R.font.ubuntu));
        // A random index in [0, colors.length) is drawn on every bind, so a row's colour can
        // change when it is rebound while scrolling. R.array.colors must not be empty.
        letterIcon.setShapeColor(colors[random.nextInt(colors.length)]);
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isOnline(getContext())) {
                    context.startActivity(new Intent(context, CrewPicsActivity.class).putExtra("dept", deptName));
                }
            }
        });
        return listItem;
    }
}
