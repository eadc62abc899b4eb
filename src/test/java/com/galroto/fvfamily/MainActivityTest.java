/*
 * End-to-end tests of the launcher activity on the data YoutubeStandIn serves. Before each test,
 * Start.launch returns an activity whose two tabs already show their first page. Each test then
 * drives the UI through the action bar, the pager, list selection and the search box. Pages,
 * thumbnails, filter results and toasts all arrive asynchronously, from background threads and the
 * main looper. For that reason each check polls with waitUntil instead of asserting at once. The
 * expected titles, counts and colours come from the served data file.
 */
package com.galroto.fvfamily;

import static com.galroto.fvfamily.Start.list;
import static com.galroto.fvfamily.Start.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galroto.fvfamily.adapter.RecentAdapter;
import com.galroto.fvfamily.constants.IYoutubePlaylistConstants;
import com.galroto.fvfamily.fragment.PlaylistFragment;
import com.galroto.fvfamily.fragment.RecentFragment;
import com.galroto.fvfamily.models.Playlist;
import com.galroto.fvfamily.models.Video;
import com.galroto.fvfamily.net.YoutubeNetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import youtube.YoutubeStandIn;

/** The app's tasks, one test each, through the launcher activity on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class MainActivityTest implements IYoutubePlaylistConstants {

    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // A new activity is built for each test, but Start.launch starts YoutubeStandIn only once
        // per JVM, so every test reads the same data.
        activity = Start.launch();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The colour of the thumbnail that row position of the list shows, or -1 for none yet. */
    private static int thumbColor(ListView list, int position) {
        // getChildAt counts only rows on screen, so the adapter position is shifted by the first
        // visible position.
        ImageView image = (ImageView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.img_thumb);
        // Reads pixel (1,1) with alpha masked off, to compare against the RGB value from
        // YoutubeStandIn.colorOf. The -1 for no drawable cannot equal a masked colour, which is at
        // most 0xFFFFFF.
        return image.getDrawable() == null ? -1 : ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) & 0xFFFFFF;
    }

    /**
     * Setting the text fires MainActivity's TextWatcher, which searches the tab on screen.
     */
    private void search(String text) {
        ((EditText) activity.findViewById(R.id.edt_search)).setText(text);
    }

    @Test
    public void tabsSwitchByTapAndSwipe() {
        ActionBar bar = activity.getActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(Arrays.asList("Recent", "Playlists"), Arrays.asList(bar.getTabAt(0).getText(), bar.getTabAt(1).getText()));
        assertTrue(activity.mPagerAdapter.getItem(0) instanceof RecentFragment);
        assertTrue(activity.mPagerAdapter.getItem(1) instanceof PlaylistFragment);

        // A tap, through select, must move the pager, and a swipe, through setCurrentItem, must
        // move the tab bar. waitUntil lets the main looper deliver both listeners.
        bar.getTabAt(1).select();
        assertTrue(waitUntil(() -> pager.getCurrentItem() == 1));
        pager.setCurrentItem(0);
        assertTrue(waitUntil(() -> bar.getSelectedNavigationIndex() == 0));
    }

    @Test
    public void recentRowsShowTheNewestVideos() {
        ListView list = list(activity, 0);
        // Only the first page has loaded, so the count is one page: MAX_RESULTS, which is 10.
        assertEquals(MAX_RESULTS, list.getCount());
        Video newest = (Video) list.getItemAtPosition(0);
        View row = list.getChildAt(0);
        assertEquals("Beach day with the kids", text(row, R.id.tv_title));
        assertEquals("1520 views", text(row, R.id.tv_numberviews));
        // The age is in seconds. The row's text was built earlier, when the video was up to a
        // minute younger, so the text for age - 60 is accepted too.
        long age = (System.currentTimeMillis() - newest.getTimeUpdate().getTime()) / 1000;
        assertTrue(Arrays.asList(RecentAdapter.getStringTimeAgo(age), RecentAdapter.getStringTimeAgo(age - 60))
                .contains(text(row, R.id.tv_date)));
        // The duration is shown as mm:ss; for example 253 seconds shows as 04:13.
        assertEquals("04:13", text(row, R.id.tv_duration));
        // The thumbnail comes through ImageFetcher on a pool thread, so its colour is polled.
        assertTrue(waitUntil(() -> thumbColor(list, 0) == YoutubeStandIn.colorOf("Fv01Beach00")));
    }

    @Test
    public void playlistRowsShowCountsAndFirstVideoThumbnails() {
        ListView list = list(activity, 1);
        assertEquals("Holidays", text(list.getChildAt(0), R.id.tv_title));
        // The expected texts show that counts of 1 and 0 both read "video" and only larger counts
        // read "videos".
        assertEquals("3 videos", text(list.getChildAt(0), R.id.tv_numbervideo1));
        assertEquals("1 video", text(list.getChildAt(4), R.id.tv_numbervideo1));
        assertEquals("0 video", text(list.getChildAt(5), R.id.tv_numbervideo1));

        // "Garden projects" has no thumbnail of its own: its first video's is fetched and shown.
        Playlist garden = (Playlist) list.getItemAtPosition(2);
        assertTrue(waitUntil(() -> thumbColor(list, 2) == YoutubeStandIn.colorOf("Fv03Garden0")));
        assertTrue(garden.getThumbnailURL().contains("/Fv03Garden0/"));
        // Row 5, the playlist with 0 videos, shows NO_THUMBNAIL_COLOR. It is checked without
        // polling, after the waits above.
        assertEquals(YoutubeStandIn.NO_THUMBNAIL_COLOR, thumbColor(list, 5));
    }

    @Test
    public void searchNarrowsTheRecentList() {
        ListView list = list(activity, 0);
        // Upper-case text against "Baking cookies for Santa" checks that matching ignores case.
        search("COOK");
        assertTrue(waitUntil(() -> list.getCount() == 1));
        assertEquals("Baking cookies for Santa", ((Video) list.getItemAtPosition(0)).getTitle());

        search("no such title");
        // A text with no match empties the list and shows a "No Videos" toast.
        assertTrue(waitUntil(() -> "No Videos".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 0));

        search("");
        // An empty text brings back every loaded row. That is still one page, since onScroll loads
        // nothing while a search text is set.
        assertTrue(waitUntil(() -> list.getCount() == MAX_RESULTS));
    }

    @Test
    public void searchNarrowsThePlaylistList() {
        // The Playlists tab is selected first because search filters only the tab on screen.
        activity.getActionBar().getTabAt(1).select();
        ListView list = list(activity, 1);
        search("garden");
        assertTrue(waitUntil(() -> list.getCount() == 1));
        assertEquals("Garden projects", ((Playlist) list.getItemAtPosition(0)).getTitle());

        search("");
        assertTrue(waitUntil(() -> list.getCount() == MAX_RESULTS));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() {
        for (int tab = 0; tab < 2; tab++) {
            ListView list = list(activity, tab);
            // Selecting the last row of the first page lets onScroll see the end of the list and
            // request the page named by that row's token.
            list.setSelection(MAX_RESULTS - 1);
            // 12 rows means 10 from the first page plus 2 from the second.
            assertTrue(waitUntil(() -> list.getCount() == 12));
            // The last page has no token: scrolling to its end asks for nothing more.
            list.setSelection(11);
            // With no condition to wait for, the looper runs for 500 ms so any extra load could
            // land before the count is checked again.
            long settle = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > settle);
            assertEquals(12, list.getCount());
        }
        // Position MAX_RESULTS, which is 10, is the first row of the second page.
        assertEquals("Birthday cake disaster", ((Video) list(activity, 0).getItemAtPosition(MAX_RESULTS)).getTitle());
        assertEquals("Winter days", ((Playlist) list(activity, 1).getItemAtPosition(MAX_RESULTS)).getTitle());
    }

    @Test
    public void unknownUserOrMissingKeyGivesNoChannelAndNoVideos() {
        // For a null channel the video call gives an empty list while the playlist call gives
        // null. BaseListFragment treats only null as a failed load.
        assertNull(YoutubeNetUtils.getChannelId("nobody-at-all", API_KEY));
        assertTrue(YoutubeNetUtils.getListVideoObjects(null, API_KEY, MAX_RESULTS, null).isEmpty());
        assertNull(YoutubeNetUtils.getPlaylists(null, API_KEY, MAX_RESULTS, null));
        // The API answers HTTP 400 without a key.
        assertNull(YoutubeNetUtils.getChannelId(USER_NAME, ""));
    }
}
