/*
 * Holds one playlist's fields as the constructor sets them. Only the thumbnail URL and the
 * next-page token can change afterwards, through their setters. BaseListFragment reads the token
 * from the last row to decide whether to load another page.
 */
package com.galroto.fvfamily.models;

/**
 * One playlist of the channel.
 */
public class Playlist {

    private String id;
    private String title;
    private String author;
    private String updated;
    private int numberVideos;
    private String description;
    private String linkThumb;
    /**
     * This field is not a constructor argument, so it stays null until setNextPageToken runs, and
     * BaseListFragment then loads nothing after this row.
     */
    private String nextPageToken;

    public Playlist(String id, String title, String author, String updated, int numberVideos,
                    String description, String linkThumb) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.updated = updated;
        this.numberVideos = numberVideos;
        this.description = description;
        this.linkThumb = linkThumb;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNumberVideos() {
        return numberVideos;
    }

    /**
     * Returns the field that setLinkThumb writes, so a URL set later replaces the one given to the
     * constructor.
     */
    public String getThumbnailURL() {
        return linkThumb;
    }

    public void setLinkThumb(String linkThumb) {
        this.linkThumb = linkThumb;
    }

    /** The token of the page after the one this playlist came on; null on the last page. */
    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }
}
