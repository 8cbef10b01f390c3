/*
 * Fills a grid with departments, each cell showing a name and a remotely loaded picture, and sends
 * a tap to that department's events or workshops list. deptType is fixed at construction and picks
 * the target: 0 opens EventsActivity, 1 opens WorkshopsActivity, and any other value makes taps do
 * nothing. Taps are also ignored while NetworkUtils.isOnline reports offline.
 */
package app.ui.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import edu.selvevia.anokha2019.R;
import edu.selvevia.anokha2019.activities.DepartmentsActivity;
import edu.selvevia.anokha2019.activities.EventsActivity;
import edu.selvevia.anokha2019.activities.WorkshopsActivity;
import edu.selvevia.anokha2019.helpers.NetworkUtils;

import app.ui.models.Department;

import java.util.ArrayList;
import java.util.Random;

public class DeptGridAdapter extends ArrayAdapter<Department> {

    private int deptType;
    private static final Random random = new Random();


    public DeptGridAdapter(DepartmentsActivity context, int resource, ArrayList departments, int deptType) {
        super(context, 0, departments);
        this.deptType = deptType;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null)
            listItem = LayoutInflater.from(getContext()).inflate(R.layout.department_itemgrid, parent, false);
        int[] colours = getContext().getResources().getIntArray(R.array.colors);
        final Department department = getItem(position);
        TextView text = listItem.findViewById(R.id.textView);
        ImageView icon = listItem.findViewById(R.id.imageView);
        text.setText(department.getName());
        // Picasso loads the image asynchronously. A new load into the same ImageView replaces a
        // pending one, so a recycled cell does not receive the previous department's picture.
        Picasso.get().load(department.getImageUrl()).into(icon);
        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isOnline(getContext())) {
                    // Both targets receive the department id under the same "dept_id" key.
                    if (deptType == 0)
                        getContext().startActivity(new Intent(getContext(), EventsActivity.class).putExtra("dept_id", department.getId()));
                    else if (deptType == 1)
                        getContext().startActivity(new Intent(getContext(), WorkshopsActivity.class).putExtra("dept_id", department.getId()));
                }
            }
        });
        return listItem;
    }
}
