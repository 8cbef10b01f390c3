package app.ui.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import edu.selvevia.anokha2019.helpers.AppConfig;

import fragments.LumiereSpeakerFragment;

/**
 * One page per entry in AppConfig.speakers. The context argument is not kept.
 */
public class DepartmentsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public DepartmentsPagerAdapter(Context context, androidx.fragment.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // number of pages
    @Override
    public int getCount() {
        return AppConfig.speakers.size();
    }

    // page fragment for the given position
    @Override
    public Fragment getItem(int position) {
        Bundle bundle=new Bundle();
        // The page index is passed as "choice", so page order has to match the order of the
        // speakers.
        bundle.putInt("choice", position);
        Fragment fragment=new LumiereSpeakerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
