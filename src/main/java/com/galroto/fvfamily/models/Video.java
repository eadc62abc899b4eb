package com.galroto.fvfamily.models;

import java.util.Date;

/**
 * One video of the channel or of a playlist.
 */
public class Video {

    private String videoId;
    private Date timeUpdate;
    private String title;
    private String description;
    private String linkThumb;
    private long duration;
    private String viewCount = "0";
    private String nextPageToken;

    public Video(String videoId, Date timeUpdate, String title, String description, String linkThumb) {
        this.videoId = videoId;
        this.timeUpdate = timeUpdate;
        this.title = title;
        this.description = description;
        this.linkThumb = linkThumb;
    }

    public String getVideoId() {
        return videoId;
    }

    public Date getTimeUpdate() {
        return timeUpdate;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkThumb() {
        return linkThumb;
    }

    /** In seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    /** The token of the page after the one this video came on; null on the last page. */
    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
