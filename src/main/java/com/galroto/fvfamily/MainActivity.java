/*
 * Launcher activity that pairs a ViewPager of two list fragments with action bar tabs and a search
 * box. Tab taps move the pager and page changes move the tab bar. Each text edit filters only the
 * page on screen, and each page change applies the current text again to the page just shown. The
 * tests and Start reach the fragments through mPagerAdapter.
 */
package com.galroto.fvfamily;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.galroto.fvfamily.adapter.MainFragmentPagerAdapter;

/**
 * The launcher activity: a search box above the Recent and Playlists tabs.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener {

    /**
     * Public so code outside the activity can reach the fragments through getItem, as Start.list
     * does.
     */
    public MainFragmentPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private EditText mEdtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);

        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_recent).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.tab_playlists).setTabListener(this));
        // The listener is set only after both tabs are added. Any tab selection fired while adding
        // them moves the pager before a listener exists, so search is never called while
        // mEdtSearch is still null.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the tab bar to the page a swipe reached. The tab listener then asks the
                // pager for the page it already shows, which ends the round trip.
                actionBar.setSelectedNavigationItem(position);
                // A tab's filter is set only while that tab is on screen, so the page just shown
                // may hold an older text and is filtered again here.
                search();
            }
        });

        mEdtSearch = (EditText) findViewById(R.id.edt_search);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters the current tab at once; the other tab catches up when its
                // page is selected.
                search();
            }
        });
    }

    /** Narrows the tab on screen to the search box's text. */
    private void search() {
        String text = mEdtSearch.getText().toString();
        // Page 0 goes to latestVideoFragment and every other page to playlistsFragment, matching
        // the order the tabs were added.
        if (mViewPager.getCurrentItem() == 0) {
            mPagerAdapter.latestVideoFragment.search(text);
        } else {
            mPagerAdapter.playlistsFragment.search(text);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Tab positions equal page positions: 0 for Recent and 1 for Playlists.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
