package app.ui.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.fragment.app.m_2;

import edu.selvevia.anokha2019.helpers.AppConfig;

import fragments.SpeakerFragment;

/**
 * One page per entry in AppConfig.pages. Each page is a fresh SpeakerFragment.
 */
public class ScreenPagerAdapter extends m_2 {


    public ScreenPagerAdapter(Context context, i_2 fm) {
        super(fm);
    }

    @Override
    public int a() {
        return AppConfig.pages.size();
    }

    @Override
    public Fragment b(int position) {
        Bundle bundle = new Bundle();
        // The page position is passed under the key "choice".
        bundle.putInt("choice", position);
        Fragment fragment = new SpeakerFragment();
        fragment.m(bundle);
        return fragment;
    }


}
