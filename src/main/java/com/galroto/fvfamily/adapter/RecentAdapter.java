/*
 * Binds Video objects to list rows showing a title, a view count, an age label, an mm:ss duration
 * and a thumbnail URL built from the video id. It also filters the list through a DataManager
 * video search. Ages are measured against mCurrentDate, which is taken once when the adapter is
 * built, and getStringTimeAgo turns that gap into a label. The Filter fills the shared resultList
 * during filtering, and publishResults passes that field to setListObjects.
 */
package com.galroto.fvfamily.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.utils.StringUtils;
import com.galroto.abtractclass.DBBaseAdapter;
import com.galroto.fvfamily.R;
import com.galroto.fvfamily.constants.IYoutubePlaylistConstants;
import com.galroto.fvfamily.data.DataManager;
import com.galroto.fvfamily.models.Video;

import java.util.ArrayList;
import java.util.Date;

public class RecentAdapter extends DBBaseAdapter implements IYoutubePlaylistConstants, Filterable {

    public static final String TAG = RecentAdapter.class.getSimpleName();

    private ImageFetcher mImageFetcher;
    /**
     * Set once in the constructor, and every row's age is measured against it. The labels
     * therefore do not advance while this adapter lives, even as the list scrolls.
     */
    private Date mCurrentDate;

    /**
     * Written by performFiltering and read by publishResults; this field, not
     * FilterResults.values, becomes the new list.
     */
    protected ArrayList<Video> resultList;

    public RecentAdapter(Activity context, ArrayList<? extends Object> listObjects,
                         ImageFetcher imageFetcher) {
        super(context, listObjects);
        mImageFetcher = imageFetcher;
        mCurrentDate = new Date();
    }

    @Override
    public View getAnimatedView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_lastest_video, null);
            convertView.setTag(mHolder);
            // Views are looked up only when a row is first inflated; recycled rows reuse the
            // holder kept in their tag.
            mHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.mTvNumberViews = (TextView) convertView.findViewById(R.id.tv_numberviews);
            mHolder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
            mHolder.mTvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
            mHolder.mImgThumb = (ImageView) convertView.findViewById(R.id.img_thumb);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Video mVideo = (Video) mListObjects.get(position);
        mHolder.mTvName.setText(mVideo.getTitle());
        mHolder.mTvNumberViews.setText(String.format(mContext.getString(R.string.format_views), String.valueOf(mVideo.getViewCount())));
        Date mDate = mVideo.getTimeUpdate();
        if (mDate != null) {
            mHolder.mTvDate.setVisibility(View.VISIBLE);
            // The age is in whole seconds. For example, a date 90,000 ms before mCurrentDate gives
            // 90, which is shown as "A minute ago".
            long delta = ((mCurrentDate.getTime() - mDate.getTime()) / 1000);
            String mDateTime = getStringTimeAgo(delta);
            mHolder.mTvDate.setText(mDateTime);
        } else {
            mHolder.mTvDate.setVisibility(View.GONE);
        }
        long duration = mVideo.getDuration();
        String mStrDuration = "00:00";
        // Builds a zero-padded mm:ss string with uncapped minutes: a duration of 125 gives "02:05"
        // and 3,725 gives "62:05". Zero or negative values keep "00:00".
        if (duration > 0) {
            String mStrMinute = String.valueOf(duration / 60);
            if (mStrMinute.length() == 1) {
                mStrMinute = "0" + mStrMinute;
            }
            String mStrSeconds = String.valueOf(duration % 60);
            if (mStrSeconds.length() == 1) {
                mStrSeconds = "0" + mStrSeconds;
            }
            mStrDuration = mStrMinute + ":" + mStrSeconds;
        }
        mHolder.mTvDuration.setText(mStrDuration);
        // The fixed suffix means this string is never empty, so the check below always lets the
        // load go ahead.
        String urlPhoto = YOUTUBE_IMAGE_URL + mVideo.getVideoId() + "/maxresdefault.jpg";
        if (!StringUtils.isStringEmpty(urlPhoto)) {
            mImageFetcher.loadImageNoDisplayDefault(urlPhoto, mHolder.mImgThumb);
        }
        return convertView;
    }

    /**
     * Returns the label of the first band the age falls in, testing seconds first and then minutes
     * as a float. Counts are floored: 7,200 seconds is 120 minutes, giving "2 hours ago", and
     * 200,000 seconds is about 3,333 minutes, giving "2 days ago". Months count as 43,200 minutes
     * and years as 525,600. Negative ages, from a date after mCurrentDate, land in "Just now".
     */
    public static String getStringTimeAgo(long second) {
        // Stays "Unknown" only when the minute count is exactly 1,052,640, the one value no band
        // covers.
        String mDateTime = "Unknown";
        double minute = second / 60f;
        if (second < 5) {
            mDateTime = "Just now";
        } else if (second < 60) {
            mDateTime = String.valueOf(second) + " seconds ago";
        } else if (second < 120) {
            mDateTime = "A minute ago";
        } else if (minute < 60) {
            mDateTime = String.valueOf((int) minute) + " minutes ago";
        } else if (minute < 120) {
            mDateTime = "A hour ago";
        } else if (minute < 1440) {
            minute = Math.floor(minute / 60);
            mDateTime = String.valueOf((int) minute) + " hours ago";
        } else if (minute < 2880) {
            mDateTime = "Yesterday";
        } else if (minute < 10080) {
            minute = Math.floor(minute / 1440);
            mDateTime = String.valueOf((int) minute) + " days ago";
        } else if (minute < 20160) {
            mDateTime = "Last week";
        } else if (minute < 44640) {
            minute = Math.floor(minute / 10080);
            mDateTime = String.valueOf((int) minute) + " weeks ago";
        } else if (minute < 87840) {
            mDateTime = "Last Month";
        } else if (minute < 525960) {
            minute = Math.floor(minute / 43200);
            mDateTime = String.valueOf((int) minute) + " months ago";
        } else if (minute < 1052640) {
            mDateTime = "Last year";
        } else if (minute > 1052640) {
            minute = Math.floor(minute / 525600);
            mDateTime = String.valueOf((int) minute) + " years ago";
        }
        return mDateTime;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                String data = "";
                if (constraint != null) {
                    data = constraint.toString();
                    if (!StringUtils.isStringEmpty(data)) {
                        resultList = DataManager.getInstance().getListVideos(data);
                        // Only a non-empty match list goes into the results. Otherwise a "No
                        // Videos" toast is shown and the results stay at count 0.
                        if (resultList != null && resultList.size() > 0) {
                            filterResults.values = resultList;
                            filterResults.count = resultList.size();
                        } else {
                            Toast.makeText(mContext, "No Videos", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Null or empty text puts every loaded video back in resultList.
                if (StringUtils.isStringEmpty(data)) {
                    resultList = DataManager.getInstance().getListVideos(data);
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null) {
                    // performFiltering never returns null, so resultList is applied on every pass,
                    // including when a search found nothing.
                    setListObjects(resultList, false);
                }
            }
        };
        return filter;
    }

    /**
     * Filled once per inflated row and kept as that row's tag for later binds.
     */
    private static class ViewHolder {
        public ImageView mImgThumb;
        public TextView mTvName;
        public TextView mTvDate;
        public TextView mTvNumberViews;
        public TextView mTvDuration;
    }
}
