/*
 * Binds Playlist objects to list rows showing a title, a video count and a thumbnail, and filters
 * the list through a DataManager playlist search. When a playlist has no usable thumbnail URL, a
 * background DBTask fetches its videos and later loads the first video's thumbnail. The image
 * view's tag records which playlist the row shows, so the late result can skip a recycled row. The
 * Filter fills the shared resultList on the filtering thread, and publishResults then passes that
 * same field to setListObjects.
 */
package com.galroto.fvfamily.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.StringUtils;
import com.galroto.abtractclass.DBBaseAdapter;
import com.galroto.fvfamily.R;
import com.galroto.fvfamily.constants.IYoutubePlaylistConstants;
import com.galroto.fvfamily.data.DataManager;
import com.galroto.fvfamily.models.Playlist;
import com.galroto.fvfamily.models.Video;
import com.galroto.fvfamily.net.YoutubeNetUtils;

import java.util.ArrayList;

public class PlaylistAdapter extends DBBaseAdapter implements IYoutubePlaylistConstants, Filterable {

    public static final String TAG = PlaylistAdapter.class.getSimpleName();

    private ImageFetcher mImageFetcher;
    /**
     * Written by performFiltering and read by publishResults; this field, not
     * FilterResults.values, is what becomes the adapter's new list.
     */
    private ArrayList<Playlist> resultList;

    public PlaylistAdapter(Activity mContext, ArrayList<? extends Object> listObjects, ImageFetcher imageFetcher) {
        super(mContext, listObjects);
        this.mImageFetcher = imageFetcher;
    }

    @Override
    public View getAnimatedView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_playlist, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These lookups run on every bind, for new and recycled rows alike, so the holder always
        // points at this row's views.
        holder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
        holder.mTvNumberVideo1 = (TextView) convertView.findViewById(R.id.tv_numbervideo1);
        holder.mImgThumb = (ImageView) convertView.findViewById(R.id.img_thumb);

        Playlist playlist = (Playlist) mListObjects.get(position);
        // The thumbnail view remembers its playlist, so a late first-video thumbnail can tell
        // whether the row was recycled for another one.
        holder.mImgThumb.setTag(playlist);
        holder.mTvName.setText(playlist.getTitle());
        int numberVideo = playlist.getNumberVideos();
        String strValue = "";
        // A count of 0 or 1 uses the singular format and anything larger the plural one, so 1 goes
        // through format_video and 3 through format_videos. The count is passed in as a string,
        // and the formatted text is parsed as HTML before it is shown.
        if (numberVideo <= 1) {
            strValue = String.format(mContext.getString(R.string.format_video), String.valueOf(numberVideo));
        } else {
            strValue = String.format(mContext.getString(R.string.format_videos), String.valueOf(numberVideo));
        }
        holder.mTvNumberVideo1.setText(Html.fromHtml(strValue));

        String urlPhoto = playlist.getThumbnailURL();

        if (StringUtils.isStringEmpty(urlPhoto) || urlPhoto.contains("no_thumbnail")) {
            // No usable thumbnail: fetch the first video of the playlist to use its thumbnail
            getPlaylistThumbnail(playlist, holder.mImgThumb);

            mImageFetcher.loadImageNoDisplayDefault(urlPhoto, holder.mImgThumb);
        } else {
            mImageFetcher.loadImageNoDisplayDefault(urlPhoto, holder.mImgThumb);
        }

        return convertView;
    }

    /**
     * Runs on a DBTask. It fetches up to 25 videos of the playlist, from its first page. If any
     * come back, the first video's thumbnail is stored on the playlist
     * and loaded into the given view, unless the view shows another playlist by then.
     */
    private void getPlaylistThumbnail(final Playlist playlist, final ImageView thumbnail) {
        DBTask mDbTask = new DBTask(new IDBTaskListener() {

            // Filled in the background step and read in the post step, so it carries the fetched
            // videos between the two callbacks.
            ArrayList<Video> mListNewVideos;

            @Override
            public void onPreExcute() {

            }

            @Override
            public void onDoInBackground() {
                mListNewVideos = YoutubeNetUtils.getListVideoObjectsFromPlaylist(playlist.getId(), API_KEY, 25, null);
            }

            @Override
            public void onPostExcute() {
                // A null or empty result leaves both the playlist and the image untouched.
                if (mListNewVideos != null && !mListNewVideos.isEmpty()) {
                    playlist.setLinkThumb(mListNewVideos.get(0).getLinkThumb());
                    // This is a reference comparison with the tag set in getNormalView. The link
                    // is stored on the playlist either way, but it is only displayed if the view
                    // still belongs to this playlist.
                    if (thumbnail.getTag() == playlist)
                        mImageFetcher.loadImageNoDisplayDefault(mListNewVideos.get(0).getLinkThumb(), thumbnail);
                }
            }

        });
        mDbTask.execute();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                String data = "";
                // Null or empty text returns empty results and puts every loaded playlist back
                // in resultList.
                if (constraint != null) {
                    data = constraint.toString();
                    if (!StringUtils.isStringEmpty(data)) {
                        // A non-empty query asks DataManager for matching playlists. A null answer
                        // leaves the results at count 0 with no values.
                        resultList = DataManager.getInstance().getListPlaylistObjects(data);
                        if (resultList != null) {
                            filterResults.values = resultList;
                            filterResults.count = resultList.size();
                        }
                    }
                }
                if (StringUtils.isStringEmpty(data)) {
                    resultList = DataManager.getInstance().getListPlaylistObjects(data);
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    // performFiltering always returns an object, so this runs on every pass.
                    // resultList is applied even when the search returned null.
                    setListObjects(resultList, false);
                }
            }
        };
        return filter;
    }


    /**
     * Holds the row's views and is stored as the inflated row's tag.
     */
    private static class ViewHolder {
        public ImageView mImgThumb;
        public TextView mTvName;
        public TextView mTvNumberVideo;
        public TextView mTvNumberVideo1;
    }
}
