/*
 * Turns YouTube Data API JSON response strings into Playlist and Video models, or into a single
 * channel id. Three methods build a new list from the response's "items" array, parseChannelId
 * reads the first item's id, and parseVideoInfo fills duration and view count into an existing
 * video list. The list builders copy the top-level nextPageToken into every object they create, so
 * a caller can ask for the following page from any element. YoutubeNetUtils first builds videos
 * with parseVideosFromPlaylist or parseVideos, then passes that same list and a second response to
 * parseVideoInfo. A JSONException is printed and ends in a null result or, for parseVideoInfo, in
 * no further changes.
 */
package com.galroto.fvfamily.net;

import com.dobao.utils.DateTimeUtils;
import com.dobao.utils.StringUtils;
import com.galroto.fvfamily.constants.IYoutubePlaylistConstants;
import com.galroto.fvfamily.models.Playlist;
import com.galroto.fvfamily.models.Video;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.Period;
import org.joda.time.Seconds;
import org.joda.time.format.ISOPeriodFormat;
import org.joda.time.format.PeriodFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This JSON parsing library for json responce of the google
 * application.
 */

public class JsonParsingUtils implements IYoutubePlaylistConstants {

    /**
     * Tag.
     */
    public static final String TAG = JsonParsingUtils.class.getSimpleName();
    /**
     * Key of the entry inside "thumbnails" whose "url" becomes the thumbnail link in all three
     * list parsers; a thumbnails object without this entry throws, and the whole page is
     * discarded.
     */
    public static final String THUMBNAIL_SIZE = "medium";
    /**
     * Parse The Array of the playlist items.
     * @param data
     * @return
     * 
     */
    
    public static ArrayList<Playlist> parsingPlaylists(String data){
        
        // Check data for empty.
        if(!StringUtils.isStringEmpty(data)){
            
            // Any required field missing from any item (id, snippet, publishedAt, title,
            // description, channelTitle) throws here, so one bad item makes the whole call return
            // null rather than skipping that item.
            try {
                
                // Create Json object.
                JSONObject mJsonObject = new JSONObject(data);
                
                // If can find "items" field.
                if(mJsonObject.opt("items")!=null){
                    
                    // The token stays null when the response has no "nextPageToken", which a
                    // caller can read as there being no further page.
                    String nextPageToken = null;
                    if(mJsonObject.opt("nextPageToken")!=null){
                        nextPageToken = mJsonObject.getString("nextPageToken");
                    }
                    
                    // Get items array.
                    JSONArray mJsonArray = mJsonObject.getJSONArray("items");
                    // Unlike the two video parsers, this one returns null, not an empty list, when
                    // "items" is missing or empty.
                    int size = mJsonArray.length();
                    
                    // Check size.
                    if(size > 0){
                        
                        ArrayList<Playlist> list = new ArrayList<Playlist>();
                        
                        // Iterate over the array and parsing the data.
                        for(int i = 0; i < size; i++){
                            
                            JSONObject mJsItem = mJsonArray.getJSONObject(i);
                            
                            // Get id of the playlist.
                            String id = mJsItem.getString("id");
                            
                            // Get snippet data.
                            JSONObject mJsSnippet = mJsItem.getJSONObject("snippet");
                            String updated = mJsSnippet.getString("publishedAt");
                            String title = mJsSnippet.getString("title");
                            String description = mJsSnippet.getString("description");
                            String author = mJsSnippet.getString("channelTitle");
                            
                            // Stays empty when the snippet has no "thumbnails" object.
                            String linkThumb = "";
                            
                            if (mJsSnippet.opt("thumbnails") != null) {
                                JSONObject mJsThumbObject = mJsSnippet.getJSONObject("thumbnails");
                                linkThumb = mJsThumbObject.getJSONObject(THUMBNAIL_SIZE).getString("url");
                            }
                            
                            // Falls back to 0 when the item has no "contentDetails", for example
                            // when that part was not requested.
                            int sizeVideo = 0;

                            // Get contentDetails data.
                            if (mJsItem.opt("contentDetails") != null) {
                                JSONObject mJsContentDetails = mJsItem.getJSONObject("contentDetails");
                                sizeVideo = mJsContentDetails.getInt("itemCount");
                            }
                            
                            // Create playlist
                            Playlist mPlaylist = new Playlist(id, title, author, updated, sizeVideo,
                                    description, linkThumb);
                            // Every playlist from the same page carries the same token.
                            mPlaylist.setNextPageToken(nextPageToken);
                            
                            // Add playlist to list.
                            list.add(mPlaylist);
                        }
                        
                        return list;
                    }
                }
            } catch (JSONException e) {
                // The exception is printed and then swallowed, and control falls through to the
                // final null return.
                e.printStackTrace();
            }
        }
        
        // Reached for empty input, for a response without items or with an empty items array, and
        // after any JSONException.
        return null;
    }
    
    /**
     * Parse playlist with items of the one playlist.
     * @param data
     * @return
     * 
     */
    public static ArrayList<Video> parseVideosFromPlaylist(String data){
        // Check data for empty state.
        if(!StringUtils.isStringEmpty(data)){
            
            try {
                
                // Create json object.
                JSONObject mJsonObject = new JSONObject(data);
                // Created before the "items" check, so a response without items, or with an empty
                // array, yields an empty list instead of null.
                ArrayList<Video> list = new ArrayList<Video>();
                if(mJsonObject.opt("items")!=null){
                    
                    String nextPageToken = null;
                    if(mJsonObject.opt("nextPageToken")!=null){
                        nextPageToken = mJsonObject.getString("nextPageToken");
                    }
                    
                    JSONArray mJsonArray = mJsonObject.getJSONArray("items");
                    
                    int size = mJsonArray.length();
                    
                    // check the size .
                    if(size > 0){

                        
                        // Iterate over the array and parsing the data.
                        for(int i = 0; i < size; i++){
                            
                            JSONObject mJsVideoObject = mJsonArray.getJSONObject(i);
                            
                            // Get snippet data.
                            JSONObject mJsSnippet = mJsVideoObject.getJSONObject("snippet");
                            
                            String updated = mJsSnippet.getString("publishedAt");
                            // Left null when publishedAt is empty; otherwise the string is parsed
                            // with a millisecond pattern ending in a literal Z.
                            Date mDate = null;
                            if(!StringUtils.isStringEmpty(updated))
                                mDate = DateTimeUtils.getDateFromString(updated,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            String title = mJsSnippet.getString("title");
                            String description = mJsSnippet.getString("description");
                            
                            String linkThumb = "";
                            if (mJsSnippet.opt("thumbnails") != null) {
                                JSONObject mJsThumbObject = mJsSnippet.getJSONObject("thumbnails");
                                linkThumb = mJsThumbObject.getJSONObject(THUMBNAIL_SIZE).getString("url");
                            }

                            // Get resource id data.
                            JSONObject mJsResourceId = mJsSnippet.getJSONObject("resourceId");
                            // In playlist items the video id sits under snippet.resourceId, not at
                            // the item's top-level "id".
                            String videoId = mJsResourceId.getString("videoId");

                            // Create Video object.
                            Video mVideo = new Video(videoId, mDate, title, description, linkThumb);
                            mVideo.setNextPageToken(nextPageToken);
                            
                            // An item whose title reads back exactly as "Deleted video" is
                            // dropped, so the list can hold fewer videos than the items array had.
                            if (!mVideo.getTitle().equals("Deleted video"))
                            // Add object to list.
                            list.add(mVideo);
                        }
                        
                     
                    }
                
                }
                // Returned even when empty; callers in YoutubeNetUtils pass it on to
                // getStatisticInfoFromListVideoIds, which does nothing for an empty list.
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Null is returned only for empty input or after a JSONException.
        return null;
    }
    
    /**
     * Parse youtube channel Id from json object.
     * @param data
     * @return
     * 
     */
    public static String parseChannelId(String data) {
        // Check data for empty string.
        if (!StringUtils.isStringEmpty(data)) {

            try {

                // Create Json Object.
                JSONObject mJsonObject = new JSONObject(data);
                // optJSONArray yields null both when "items" is absent and when it is not an
                // array, so either case returns null.
                if (mJsonObject.optJSONArray("items") != null){
                    
                    JSONArray mJsonArray = mJsonObject.getJSONArray("items");
                    int size = mJsonArray.length();
                    
                    // Check the count.
                    if(size > 0){
                            // Only the first item is read; any further items in the response are
                            // ignored.
                            JSONObject mJsItem = mJsonArray.getJSONObject(0);
                            
                            String channalId = mJsItem.getString("id");
                            
                            return channalId;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Covers empty input, missing or empty items, and a parse failure.
        return null;

    }
    
    /**
     * This method parse json from youtube and fill the data in the list of 
     * videos.
     * @param data
     * 
     */
    public static void parseVideoInfo(ArrayList<Video> listVideos, String data){
        // Check data for empty.
        if(!StringUtils.isStringEmpty(data) && listVideos != null 
                && listVideos.size() > 0){
            
            try {
                
                // Create json Object.
                JSONObject mJsonObject = new JSONObject(data);
                if(mJsonObject.opt("items")!=null){
                    
                    // Get json array of the videos.
                    JSONArray mJsonArray = mJsonObject.getJSONArray("items");
                    // Items are matched to listVideos by id, so a video left out of the response
                    // keeps its old values and the others still get their own.
                    int size = mJsonArray.length();
                    
                    // Nothing is changed when the input list is null or empty, when data is empty,
                    // or when the response has no items.
                    if(size > 0){
                        
                        // Iterate over the array.
                        for(int i = 0; i < size; i++){
                            
                            // Get the video object.
                            JSONObject mJsVideoObject = mJsonArray.getJSONObject(i);
                            
                            // A matched video with no "contentDetails" gets 0, overwriting
                            // whatever duration it held before.
                            long duration = 0;
                            
                            if(mJsVideoObject.opt("contentDetails")!= null){
                                // Get Content Details.
                                JSONObject mJsContentDetails = mJsVideoObject.getJSONObject("contentDetails");
                                
                                // Duration as an ISO 8601 period.
                                String strDuration = mJsContentDetails.getString("duration");
                                
                                // The standard ISO formatter accepts values such as "PT4M13S",
                                // which parse to 4 minutes 13 seconds and convert to 253 seconds.
                                PeriodFormatter formatter = ISOPeriodFormat.standard();
                                Period p = formatter.parsePeriod(strDuration );
                                // toStandardSeconds treats a day as 24 hours, so "P1DT1S" gives
                                // 86401 seconds; a period with months or years cannot be converted
                                // and throws an exception that is not a JSONException, so it is
                                // not caught here.
                                Seconds s = p.toStandardSeconds();
                  
                                duration = s.getSeconds();
                              
                            }
                            
                            // Kept as a string; a video whose item has no "statistics" object gets
                            // "0".
                            String viewCount = "0";
                            if(mJsVideoObject.opt("statistics") != null){
                                JSONObject mJsStatistic = mJsVideoObject.getJSONObject("statistics");
                                viewCount = mJsStatistic.getString("viewCount");
                            }
                            
                            // In the videos response the id is a plain string, whereas the search
                            // response nests it in an object.
                            String videoId = mJsVideoObject.getString("id");
                            // The loop does not stop at the first match, so every video in the
                            // list with this id gets the same values.
                            for (Video mVideo : listVideos) {
                                if (mVideo.getVideoId().equals(videoId)) {
                                    mVideo.setDuration(duration);
                                    mVideo.setViewCount(viewCount);
                                }
                            }
                            
                        }
                    }
                }
                
            } catch (JSONException e) {
                // A failure stops processing, but videos already updated for earlier items keep
                // their new values.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Parse Collection of the videos information.
     * @param data
     * @return
     * 
     */    
    public static ArrayList<Video> parseVideos(String data){
        
        // Check data for empty state.
        if(!StringUtils.isStringEmpty(data)){
            
            try {
                
                // Create json object.
                JSONObject mJsonObject = new JSONObject(data);
                // As in parseVideosFromPlaylist, an empty list rather than null comes back when
                // "items" is missing or empty.
                ArrayList<Video> list = new ArrayList<Video>();
                if(mJsonObject.opt("items")!=null){
                    
                    String nextPageToken = null;
                    if(mJsonObject.opt("nextPageToken")!=null){
                        nextPageToken = mJsonObject.getString("nextPageToken");
                    }
                    
                    JSONArray mJsonArray = mJsonObject.getJSONArray("items");
                    
                    int size = mJsonArray.length();
                    
                    // check the size .
                    if(size > 0){

                        // Iterate over the array and parsing the data.
                        for(int i = 0; i < size; i++){
                            
                            JSONObject mJsVideoObject = mJsonArray.getJSONObject(i);

                            // Choose id object.
                            JSONObject mJsId = mJsVideoObject.getJSONObject("id");
                            // Search results hold the id as an object with a "videoId" field; an
                            // item without that field throws, and the whole call returns null.
                            String videoId = mJsId.getString("videoId");
                            
                            // Get snippet data.
                            JSONObject mJsSnippet = mJsVideoObject.getJSONObject("snippet");
                            
                            String updated = mJsSnippet.getString("publishedAt");
                            Date mDate = null;
                            if(!StringUtils.isStringEmpty(updated))
                                mDate = DateTimeUtils.getDateFromString(updated,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            String title = mJsSnippet.getString("title");
                            String description = mJsSnippet.getString("description");
                            
                            String linkThumb = "";
                            if (mJsSnippet.opt("thumbnails") != null) {
                                JSONObject mJsThumbObject = mJsSnippet.getJSONObject("thumbnails");
                                linkThumb = mJsThumbObject.getJSONObject(THUMBNAIL_SIZE).getString("url");
                            }
                            // Create Video object.
                            Video mVideo = new Video(videoId, mDate, title, description, linkThumb);
                            mVideo.setNextPageToken(nextPageToken);
                            
                            // Add object to list.
                            list.add(mVideo);
                        }
                        
                     
                    }
                }
                // Unlike parseVideosFromPlaylist, no title filter is applied, so every parsed item
                // is kept.
                return list;
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Reached only for empty input or after a JSONException.
        return null;
    }
    
}
