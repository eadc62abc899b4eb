/*
 * Fills BaseListFragment's hooks for videos. It builds a RecentAdapter, fetches pages of the
 * channel's videos through YoutubeNetUtils, stores each page in DataManager's video list and reads
 * the next-page token from a video.
 */
package com.galroto.fvfamily.fragment;

import com.dobao.bitmap.ImageFetcher;
import com.galroto.abtractclass.DBBaseAdapter;
import com.galroto.fvfamily.adapter.RecentAdapter;
import com.galroto.fvfamily.data.DataManager;
import com.galroto.fvfamily.models.Video;
import com.galroto.fvfamily.net.YoutubeNetUtils;

import java.util.ArrayList;

/**
 * The Recent tab: the channel's newest videos.
 */
public class RecentFragment extends BaseListFragment<Video> {

    @Override
    protected DBBaseAdapter createAdapter(ImageFetcher imageFetcher) {
        // The adapter starts with no rows; BaseListFragment fills it when the first page arrives.
        return new RecentAdapter(getActivity(), null, imageFetcher);
    }

    @Override
    protected ArrayList<Video> fetchPage(String channelId, String pageToken) {
        // Called on the DBTask's background thread. It asks for MAX_RESULTS (10) videos per page.
        return YoutubeNetUtils.getListVideoObjects(channelId, API_KEY, MAX_RESULTS, pageToken);
    }

    @Override
    protected void store(ArrayList<Video> page, boolean isLoadMore) {
        DataManager.getInstance().setListVideos(page, isLoadMore);
    }

    @Override
    protected String getNextPageToken(Video item) {
        return item.getNextPageToken();
    }
}
