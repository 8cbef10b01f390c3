/*
 * Builds pager pages whose count follows AppConfig.artists and gives each page its index, so the
 * fragment can pick its entry.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import edu.selvevia.anokha2019.helpers.AppConfig;

import fragments.SpeakerFragment;

/**
 * One page per entry in AppConfig.artists. Each page is a fresh SpeakerFragment.
 */
public class ScreenPagerAdapter extends FragmentPagerAdapter {


    public ScreenPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return AppConfig.artists.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Positions run from 0 to getCount() - 1. FragmentPagerAdapter calls getItem only when the
        // manager does not already hold a fragment for that position.
        bundle.putInt("choice", position);
        Fragment fragment = new SpeakerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


}
