package com.galroto.fvfamily.data;

import com.galroto.fvfamily.models.Playlist;
import com.galroto.fvfamily.models.Video;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps the videos and playlists loaded so far, for the search box.
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private final ArrayList<Video> mListVideos = new ArrayList<Video>();
    private final ArrayList<Playlist> mListPlaylists = new ArrayList<Playlist>();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the loaded videos with list, or appends it when isLoadMore is true. */
    public synchronized void setListVideos(ArrayList<Video> list, boolean isLoadMore) {
        if (!isLoadMore) {
            mListVideos.clear();
        }
        mListVideos.addAll(list);
    }

    /** Replaces the loaded playlists with list, or appends it when isLoadMore is true. */
    public synchronized void setListPlaylistObjects(ArrayList<Playlist> list, boolean isLoadMore) {
        if (!isLoadMore) {
            mListPlaylists.clear();
        }
        mListPlaylists.addAll(list);
    }

    /** The loaded videos whose titles contain text, ignoring case. */
    public synchronized ArrayList<Video> getListVideos(String text) {
        ArrayList<Video> result = new ArrayList<Video>();
        for (Video video : mListVideos) {
            if (contains(video.getTitle(), text)) {
                result.add(video);
            }
        }
        return result;
    }

    /** The loaded playlists whose titles contain text, ignoring case. */
    public synchronized ArrayList<Playlist> getListPlaylistObjects(String text) {
        ArrayList<Playlist> result = new ArrayList<Playlist>();
        for (Playlist playlist : mListPlaylists) {
            if (contains(playlist.getTitle(), text)) {
                result.add(playlist);
            }
        }
        return result;
    }

    private static boolean contains(String title, String text) {
        return title.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }
}
