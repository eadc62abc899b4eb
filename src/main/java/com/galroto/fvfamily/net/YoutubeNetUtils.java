package com.galroto.fvfamily.net;

import com.dobao.utils.StringUtils;
import com.galroto.fvfamily.constants.IYoutubePlaylistConstants;
import com.galroto.fvfamily.models.Playlist;
import com.galroto.fvfamily.models.Video;

import java.util.ArrayList;

/**
 * YoutubeNetUtils class.
 *
 * Utill for finding the videoes of the youtube channel.
 */
public class YoutubeNetUtils implements IYoutubePlaylistConstants {

    /**
     * TAG.
     */
    public static final String TAG = YoutubeNetUtils.class.getSimpleName();
    
    /**
     * This method returns Listof the Playlist objects from youtube fro 
     * one user account.
     * 
     * @param channelId
     * @param apiKey
     * @return
     * 
     */
    public static ArrayList<Playlist> getPlaylists(String channelId, String apiKey, int maxResult, String nextPageToke){
    	String mUrlRequest;
    	ArrayList<Playlist> list = null;
        try {
            // The positional placeholders are filled by String.format in order: channel id, API
            // key, then maxResult as a string.
            mUrlRequest = YOUTUBE_API_URL + "playlists?part=snippet,contentDetails&channelId=%1$s&key=%2$s&maxResults=%3$s";
            // Format Url.
            mUrlRequest = String.format(mUrlRequest, channelId, apiKey, String.valueOf(maxResult));
            // The page token is appended only when non-empty; null or "" fetches the first page.
            if(!StringUtils.isStringEmpty(nextPageToke)){
                mUrlRequest = mUrlRequest+"&pageToken="+nextPageToke;
            }
            
            // Get response from youtube site.
            String mResponce = DownloadUtils.downloadString(mUrlRequest);
            
            // Parse responce.
            list = JsonParsingUtils.parsingPlaylists(mResponce);
            
        } catch (Exception e) {
            // Any exception, from download or parsing, yields null. Null also comes back when
            // parsingPlaylists finds no items.
            e.printStackTrace();
            list = null;
        }
        // Return Playlists for current youtube using.
        return list;
    }

    
    
    /**
     * This method returns playlist items of the playlist.
     *
     * @param playlistId
     * @param apiKey
     * @return
     */
    public static ArrayList<Video> getListVideoObjectsFromPlaylist(String playlistId, String apiKey, int maxResult, String nextPageToke){
        String mUrlRequest;
        ArrayList<Video> list = null;
        try {
            // Only the snippet part is requested, so duration and view count come from the
            // separate statistics call below.
            mUrlRequest = YOUTUBE_API_URL + "playlistItems?part=snippet&playlistId=%1$s&key=%2$s&maxResults=%3$s";
            
            // Format Url.
            mUrlRequest = String.format(mUrlRequest, playlistId, apiKey, String.valueOf(maxResult));
            if(!StringUtils.isStringEmpty(nextPageToke)){
                mUrlRequest = mUrlRequest+"&pageToken="+nextPageToke;
            }
         // Get response from youtube site.
            String mResponce = DownloadUtils.downloadString(mUrlRequest);
            
            // Parse responce.
            list = JsonParsingUtils.parseVideosFromPlaylist(mResponce);
        
            // Fill statistic data for current videos.
            getStatisticInfoFromListVideoIds(list, apiKey);
            
        } catch (Exception e) {
            // Failures in the statistics fetch are caught inside getStatisticInfoFromListVideoIds,
            // so they never null this list; only the download or parse here does.
            e.printStackTrace();
            list = null;
        }
    
        return list;
    }
    
    /**
     * This method use for data statistic filling for a list of Videos.
     * @param mListVideos
     * @param apiKey
     * 
     */
    public static void getStatisticInfoFromListVideoIds(ArrayList<Video> mListVideos, String apiKey){
    	
        // A null or empty list makes no request.
        if(mListVideos != null && mListVideos.size() > 0){
            
            String id = "";
            int size = mListVideos.size();
            
            // Create string of ids.
            for(int i = 0; i < size; i++){
                

                // Set Current Video.
                Video mVideo = mListVideos.get(i);
                
                // Ids are joined with commas and no trailing one, e.g. "a1", "b2", "c3" give
                // "a1,b2,c3". One request covers the whole list.
                if(i < (size - 1))
                    id+=mVideo.getVideoId()+",";
                else
                    id+=mVideo.getVideoId();
            }
            
            try {
                
                // Format Url 
                String url = String.format(YOUTUBE_API_URL + "videos?part=contentDetails,statistics&id=%1$s&key=%2$s", id, apiKey);
                
                // Receive response from youtube.
                String mResponce = DownloadUtils.downloadString(url);
                
                // Fill data for current list of the videos.
                JsonParsingUtils.parseVideoInfo(mListVideos, mResponce);
                
            } catch (Exception e) {
                // Errors are only printed; the videos keep whatever duration and view count they
                // had before the call.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * This method returns list of videos for current user account.
     * @param channelId
     * @param apiKey
     * @return
     * 
     */
    public static ArrayList<Video> getListVideoObjects(String channelId, String apiKey, int maxResult, String nextPageToke){
        String mUrlRequest;
        ArrayList<Video> list = null;
        try {
            // type=video restricts search results to videos, and order=date returns the newest
            // first.
            mUrlRequest = YOUTUBE_API_URL + "search?part=snippet&channelId=%1$s&key=%2$s&type=video&order=date&maxResults=%3$s";
            // Format Url.
            mUrlRequest = String.format(mUrlRequest, channelId, apiKey, String.valueOf(maxResult));
            if(!StringUtils.isStringEmpty(nextPageToke)){
                mUrlRequest = mUrlRequest+"&pageToken="+nextPageToke;
            }
            // Get response from youtube site.
            String mResponce = DownloadUtils.downloadString(mUrlRequest);
            
            // Parse responce.
            list = JsonParsingUtils.parseVideos(mResponce);
         
            // Fill statistic data for current videos.
            getStatisticInfoFromListVideoIds(list, apiKey);
            
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        
        return list;
    }
    
    /**
     * This method return channel id for current youtube
     * users name.
     * @param userName
     * @param apiKey
     * @return
     * 
     */
    public static String getChannelId(String userName, String apiKey){
        String mUrlRequest;
        String channelId = null;
        try {
            // Looks up the channel by its legacy user name; parseChannelId returns null when no
            // channel matches.
            mUrlRequest = YOUTUBE_API_URL + "channels?part=id&forUsername=%1$s&key=%2$s";
            // Format Url.
            mUrlRequest = String.format(mUrlRequest, userName, apiKey);
         // Get response from youtube site.
            String mResponce = DownloadUtils.downloadString(mUrlRequest);
            
            // Parse responce.
            channelId = JsonParsingUtils.parseChannelId(mResponce);
        
            
        } catch (Exception e) {
            // Any exception, from download or parsing, yields null, the same as an unknown user
            // name.
            e.printStackTrace();
            channelId = null;
        }
    
    return channelId;
    }
}
