package app.ui.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import edu.selvevia.anokha2019.helpers.AppConfig;

import fragments.LumiereSpeakerFragment;

/**
 * One page per entry in AppConfig.departments. The context argument is not kept.
 */
public class DepartmentsPagerAdapter extends androidx.fragment.app.m_2 {

    public DepartmentsPagerAdapter(Context context, androidx.fragment.app.i_2 fragmentManager) {
        super(fragmentManager);
    }

    // number of pages
    @Override
    public int a() {
        return AppConfig.departments.size();
    }

    // page fragment for the given position
    @Override
    public Fragment b(int position) {
        Bundle bundle=new Bundle();
        // The page index is passed as "choice", so page order has to match the order of the
        // departments.
        bundle.putInt("choice", position);
        Fragment fragment=new LumiereSpeakerFragment();
        fragment.m(bundle);
        return fragment;
    }

}
