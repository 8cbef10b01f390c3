package edu.selvevia.anokha2019.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import edu.selvevia.anokha2019.R;

/**
 * Lists the workshops of one department, given by the "dept_id" extra: the events screen on the
 * department's workshops, each opening WorkshopDescription.
 */
public class WorkshopsActivity extends EventsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        deptPath = R.string.api_workshop_dept;
        type = "workshops";
        super.onCreate(savedInstanceState);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle("Workshops");
    }
}
