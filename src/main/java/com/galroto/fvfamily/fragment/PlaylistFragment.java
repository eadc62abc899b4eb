/*
 * Fills BaseListFragment's hooks for playlists. It builds a PlaylistAdapter, fetches pages of the
 * channel's playlists through YoutubeNetUtils, stores each page in DataManager's playlist list and
 * reads the next-page token from a playlist.
 */
package com.galroto.fvfamily.fragment;

import com.dobao.bitmap.ImageFetcher;
import com.galroto.abtractclass.DBBaseAdapter;
import com.galroto.fvfamily.adapter.PlaylistAdapter;
import com.galroto.fvfamily.data.DataManager;
import com.galroto.fvfamily.models.Playlist;
import com.galroto.fvfamily.net.YoutubeNetUtils;

import java.util.ArrayList;

/**
 * The Playlists tab: the channel's playlists.
 */
public class PlaylistFragment extends BaseListFragment<Playlist> {

    @Override
    protected DBBaseAdapter createAdapter(ImageFetcher imageFetcher) {
        // The adapter starts with no rows; BaseListFragment fills it when the first page arrives.
        return new PlaylistAdapter(getActivity(), null, imageFetcher);
    }

    @Override
    protected ArrayList<Playlist> fetchPage(String channelId, String pageToken) {
        // Called on the DBTask's background thread. It asks for MAX_RESULTS (10) playlists per
        // page.
        return YoutubeNetUtils.getPlaylists(channelId, API_KEY, MAX_RESULTS, pageToken);
    }

    @Override
    protected void store(ArrayList<Playlist> page, boolean isLoadMore) {
        DataManager.getInstance().setListPlaylistObjects(page, isLoadMore);
    }

    @Override
    protected String getNextPageToken(Playlist item) {
        return item.getNextPageToken();
    }
}
