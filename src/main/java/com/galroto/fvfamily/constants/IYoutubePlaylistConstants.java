package com.galroto.fvfamily.constants;

/**
 * The channel the app shows and where it reaches the YouTube Data API.
 */
public interface IYoutubePlaylistConstants {

    /** Placeholder: a real YouTube Data API key goes here. */
    String API_KEY = "YOUR_YOUTUBE_API_KEY";

    /** The user name of the channel the app shows. */
    String USER_NAME = "fvfamily";

    /** Items asked for in one page of a list. */
    int MAX_RESULTS = 10;

    /** The YouTube Data API base URL; the system property youtube.api.url points it elsewhere. */
    String YOUTUBE_API_URL = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/");

    /** The thumbnail base URL; the system property youtube.image.url points it elsewhere. */
    String YOUTUBE_IMAGE_URL = System.getProperty("youtube.image.url", "https://img.youtube.com/vi/");
}
