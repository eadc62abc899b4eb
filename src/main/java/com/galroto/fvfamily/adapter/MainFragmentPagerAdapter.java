/*
 * Backs a two-page view pager: page 0 shows a recent-videos fragment and page 1 a playlists
 * fragment. Both are built once with the adapter and kept in public fields, so getItem hands back
 * the same instances each time.
 */
package com.galroto.fvfamily.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.galroto.fvfamily.fragment.PlaylistFragment;
import com.galroto.fvfamily.fragment.RecentFragment;

public class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public RecentFragment latestVideoFragment = new RecentFragment();
    public PlaylistFragment playlistsFragment = new PlaylistFragment();

    public MainFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        switch (position) {
            case 0:
                f = latestVideoFragment;
                break;
            case 1:
                f = playlistsFragment;
                break;
            // Any position other than 0 and 1 falls back to the recent-videos page, though
            // getCount keeps positions to those two.
            default:
                f = latestVideoFragment;
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
