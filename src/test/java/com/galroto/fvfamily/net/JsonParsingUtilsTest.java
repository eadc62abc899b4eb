/*
 * Checks how the JSON parsers turn API pages into Playlist and Video lists: which items are kept
 * or dropped, which defaults fill missing fields, and where the next-page token goes. It also
 * checks how RecentAdapter words the age of an item. Each test builds its JSON inline from
 * single-quoted strings, so every test passes only if the parser accepts single quotes.
 */
package com.galroto.fvfamily.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galroto.fvfamily.adapter.RecentAdapter;
import com.galroto.fvfamily.models.Playlist;
import com.galroto.fvfamily.models.Video;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

/** The rules the lists rest on: the parsers' branches and the age phrases. */
public class JsonParsingUtilsTest {

    /**
     * Builds a snippet published at 12:30 UTC; extra goes right after the description, so a
     * non-empty extra must begin with a comma.
     */
    private static String snippet(String title, String extra) {
        return "{'publishedAt':'2026-12-15T12:30:00.000Z','title':'" + title + "','description':'d'" + extra + "}";
    }

    @Test
    public void playlistsGiveNullWithoutItemsAndShareThePageToken() {
        assertNull(JsonParsingUtils.parsingPlaylists("{}"));
        assertNull(JsonParsingUtils.parsingPlaylists("{'items':[]}"));
        // The first item has a thumbnail and an itemCount; the second has neither, so it shows the
        // defaults: an empty URL and zero videos.
        ArrayList<Playlist> list = JsonParsingUtils.parsingPlaylists("{'nextPageToken':'T2','items':["
                + "{'id':'p1','snippet':" + snippet("A", ",'channelTitle':'c','thumbnails':{'medium':{'url':'u1'}}")
                + ",'contentDetails':{'itemCount':4}},"
                + "{'id':'p2','snippet':" + snippet("B", ",'channelTitle':'c'") + "}]}");
        assertEquals(2, list.size());
        assertEquals("u1", list.get(0).getThumbnailURL());
        assertEquals(4, list.get(0).getNumberVideos());
        assertEquals("", list.get(1).getThumbnailURL());
        assertEquals(0, list.get(1).getNumberVideos());
        // The page's token is read from the second item, so each parsed item carries it, not just
        // the first.
        assertEquals("T2", list.get(1).getNextPageToken());
        // One item missing a required field loses the whole page.
        assertNull(JsonParsingUtils.parsingPlaylists("{'items':[{'id':'p1'}]}"));
    }

    @Test
    public void playlistVideosDropDeletedOnesAndKeepTheToken() {
        assertTrue(JsonParsingUtils.parseVideosFromPlaylist("{}").isEmpty());
        // The two items differ only in title and video id, so the dropped one is told apart by its
        // "Deleted video" title or its id.
        ArrayList<Video> list = JsonParsingUtils.parseVideosFromPlaylist("{'nextPageToken':'T2','items':["
                + "{'snippet':" + snippet("Deleted video", ",'resourceId':{'videoId':'gone'}") + "},"
                + "{'snippet':" + snippet("Kept", ",'resourceId':{'videoId':'v2'}") + "}]}");
        assertEquals(1, list.size());
        assertEquals("v2", list.get(0).getVideoId());
        assertEquals("T2", list.get(0).getNextPageToken());
        // Calendar.getInstance reads the hour in the JVM's default time zone, and the check
        // expects the 12 of the UTC timestamp.
        Calendar published = Calendar.getInstance();
        published.setTime(list.get(0).getTimeUpdate());
        assertEquals(12, published.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void searchResultsAndChannelIds() {
        assertTrue(JsonParsingUtils.parseVideos("{}").isEmpty());
        ArrayList<Video> list = JsonParsingUtils.parseVideos("{'nextPageToken':'T2','items':["
                + "{'id':{'videoId':'v1'},'snippet':" + snippet("One", "") + "}]}");
        assertEquals("v1", list.get(0).getVideoId());
        assertEquals("T2", list.get(0).getNextPageToken());
        // With two items, the first id wins; an empty list gives null.
        assertEquals("c1", JsonParsingUtils.parseChannelId("{'items':[{'id':'c1'},{'id':'c2'}]}"));
        assertNull(JsonParsingUtils.parseChannelId("{'items':[]}"));
    }

    @Test
    public void videoInfoFillsDurationAndViewsById() {
        ArrayList<Video> list = new ArrayList<Video>();
        list.add(new Video("a", null, "A", "", ""));
        list.add(new Video("b", null, "B", "", ""));
        list.add(new Video("c", null, "C", "", ""));
        // The response leaves out "b", so this preset count must survive parsing; matching is by
        // id, not by position.
        list.get(1).setViewCount("9");
        // "b" is unavailable and left out of the response, which lists the others in another order.
        JsonParsingUtils.parseVideoInfo(list, "{'items':["
                + "{'id':'c','contentDetails':{'duration':'PT1H2M3S'},'statistics':{'viewCount':'42'}},"
                + "{'id':'a','contentDetails':{'duration':'PT5S'}}]}");
        // PT5S gives 5 seconds. Item "a" has no statistics, so its view count falls back to "0".
        assertEquals(5, list.get(0).getDuration());
        assertEquals("0", list.get(0).getViewCount());
        assertEquals("9", list.get(1).getViewCount());
        // PT1H2M3S gives 3600 + 120 + 3 = 3723 seconds.
        assertEquals(3723, list.get(2).getDuration());
        assertEquals("42", list.get(2).getViewCount());
    }

    @Test
    public void ageThresholds() {
        // Each age is paired with the phrase below it and sits at or just past a boundary. 4 s is
        // still "Just now" and 5 s is not. 150 s (2.5 minutes) rounds down to "2 minutes". 2678400
        // s (31 days) is "Last Month" and 5270400 s (61 days) is "2 months". 31557600 s (365.25
        // days) is "Last year".
        long[] seconds = {4, 5, 60, 150, 3600, 7200, 86400, 172800, 604800, 1209600, 2678400, 5270400,
                31557600, 63158460};
        String[] phrases = {"Just now", "5 seconds ago", "A minute ago", "2 minutes ago", "A hour ago",
                "2 hours ago", "Yesterday", "2 days ago", "Last week", "2 weeks ago", "Last Month",
                "2 months ago", "Last year", "2 years ago"};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(phrases[i], RecentAdapter.getStringTimeAgo(seconds[i]));
        }
    }
}
