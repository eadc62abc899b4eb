/*
 * Stand-in for the YouTube Data API v3 and its thumbnail host, which can't be reached here. A small
 * HTTP server on 127.0.0.1 that computes every answer from a data file (stubs/youtube-data.txt is
 * the sample) and the request: channels, search, playlists, playlistItems and videos, paged by
 * maxResults and pageToken, and one solid-colour PNG a video as its thumbnail. Tests and the start
 * command only; the app reaches it through the settings youtube.api.url and youtube.image.url.
 *
 * Data file: one record a line, tab-separated fields, '#' starts a comment.
 *   channel   userName  channelId  title
 *   video     videoId   channelId  publishedAt  duration(ISO 8601)  viewCount  title  description
 *   playlist  playlistId  channelId  publishedAt  thumbnail(video|none)  title  description  videoId,videoId,...
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class YoutubeStandIn {

    private static final String API_PATH = "/youtube/v3/";
    private static final String NO_THUMBNAIL_PATH = "/img/no_thumbnail.jpg";
    public static final int NO_THUMBNAIL_COLOR = 0x808080;

    private final Map<String, String[]> channelsByUser = new HashMap<>();
    private final Map<String, String> channelTitles = new HashMap<>();
    private final Map<String, String[]> videos = new LinkedHashMap<>();
    private final List<String[]> playlists = new ArrayList<>();
    private String base;

    public YoutubeStandIn(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "channel": channelsByUser.put(f[1], f); channelTitles.put(f[2], f[3]); break;
                case "video": videos.put(f[1], f); break;
                case "playlist": playlists.add(f); break;
                default: throw new IOException("unknown record: " + line);
            }
        }
    }

    /**
     * Starts one stand-in in this JVM on dataFile and points the app's two settings at it, unless
     * the settings are given already.
     */
    public static void startForApp(String dataFile) throws IOException {
        if (System.getProperty("youtube.api.url") == null) {
            String base = new YoutubeStandIn(dataFile).start(0);
            System.setProperty("youtube.api.url", base + API_PATH);
            System.setProperty("youtube.image.url", base + "/vi/");
        }
    }

    /** Serves on 127.0.0.1:port (0: any free port); returns the base URL. */
    public String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    /** The thumbnail colour of a video, as 0xRRGGBB. */
    public static int colorOf(String videoId) {
        return videoId.hashCode() & 0xFFFFFF;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        try {
            if (path.startsWith("/vi/") || path.equals(NO_THUMBNAIL_PATH)) {
                // Every thumbnail is a solid 32×18 PNG, whatever size name or .jpg file name the
                // path gives, whereas YouTube's thumbnail host serves JPEG images at the named
                // size.
                send(exchange, 200, "image/png", png(path.startsWith("/vi/") ? colorOf(path.split("/")[2]) : NO_THUMBNAIL_COLOR));
            } else if (!path.startsWith(API_PATH)) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else if (query.getOrDefault("key", "").isEmpty()) {
                sendError(exchange, "The request is missing a valid API key.");
            } else {
                JSONObject answer = answer(path.substring(API_PATH.length()), query);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException | JSONException e) {
            sendError(exchange, "Bad request: " + e);
        }
    }

    private JSONObject answer(String resource, Map<String, String> query) throws JSONException {
        String token = query.get("pageToken");
        // The real API requires the part parameter and limits maxResults to 0–50. This stub
        // ignores part, accepts any count and falls back to 5 as the API does.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        List<JSONObject> items = new ArrayList<>();
        switch (resource) {
            case "channels":
                String[] channel = channelsByUser.get(query.get("forUsername"));
                if (channel != null) {
                    items.add(new JSONObject().put("kind", "youtube#channel").put("id", channel[2]));
                }
                return page(items, null, items.size());
            case "search":
                List<String[]> found = new ArrayList<>();
                for (String[] v : videos.values()) {
                    if (v[2].equals(query.get("channelId"))) {
                        found.add(v);
                    }
                }
                found.sort((a, b) -> b[3].compareTo(a[3]));
                for (String[] v : found) {
                    items.add(new JSONObject().put("id", new JSONObject().put("kind", "youtube#video").put("videoId", v[1]))
                            .put("snippet", snippet(v[3], v[6], v[7], thumb(v[1]))));
                }
                return page(items, token, max);
            case "playlists":
                for (String[] p : playlists) {
                    if (p[2].equals(query.get("channelId"))) {
                        String[] ids = videoIds(p);
                        String url = "none".equals(p[4]) || ids.length == 0 ? base + NO_THUMBNAIL_PATH : thumb(ids[0]);
                        items.add(new JSONObject().put("id", p[1])
                                .put("snippet", snippet(p[3], p[5], p[6], url).put("channelTitle", channelTitles.get(p[2])))
                                .put("contentDetails", new JSONObject().put("itemCount", ids.length)));
                    }
                }
                return page(items, token, max);
            case "playlistItems":
                for (String[] p : playlists) {
                    if (p[1].equals(query.get("playlistId"))) {
                        for (String id : videoIds(p)) {
                            String[] v = videos.get(id);
                            JSONObject snippet = v == null
                                    ? snippet(p[3], "Deleted video", "This video is unavailable.", null)
                                    : snippet(v[3], v[6], v[7], thumb(id));
                            items.add(new JSONObject().put("snippet", snippet.put("resourceId",
                                    new JSONObject().put("kind", "youtube#video").put("videoId", id))));
                        }
                    }
                }
                return page(items, token, max);
            case "videos":
                for (String id : query.getOrDefault("id", "").split(",")) {
                    String[] v = videos.get(id);
                    if (v != null) {
                        items.add(new JSONObject().put("id", id)
                                .put("contentDetails", new JSONObject().put("duration", v[4]))
                                .put("statistics", new JSONObject().put("viewCount", v[5])));
                    }
                }
                return page(items, null, items.size());
            default:
                return null;
        }
    }

    /** At most max items from the offset that token names, with the token of the rest. */
    private static JSONObject page(List<JSONObject> items, String token, int max) throws JSONException {
        // Page tokens here are decimal offsets into the item list; the real API issues opaque
        // tokens that clients only pass back unchanged.
        int from = token == null ? 0 : Integer.parseInt(token);
        int to = Math.min(items.size(), from + max);
        // Answers carry only pageInfo.totalResults, items and nextPageToken; real API responses
        // also include kind, etag and pageInfo.resultsPerPage.
        JSONObject page = new JSONObject().put("pageInfo", new JSONObject().put("totalResults", items.size()))
                .put("items", new JSONArray(items.subList(from, to)));
        if (to < items.size()) {
            page.put("nextPageToken", String.valueOf(to));
        }
        return page;
    }

    private static JSONObject snippet(String publishedAt, String title, String description, String thumbUrl)
            throws JSONException {
        JSONObject snippet = new JSONObject().put("publishedAt", publishedAt).put("title", title)
                .put("description", description);
        if (thumbUrl != null) {
            snippet.put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", thumbUrl)));
        }
        return snippet;
    }

    private static String[] videoIds(String[] playlist) {
        return playlist[7].isEmpty() ? new String[0] : playlist[7].split(",");
    }

    private String thumb(String videoId) {
        return base + "/vi/" + videoId + "/mqdefault.jpg";
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendError(HttpExchange exchange, String message) throws IOException {
        String body = "{\"error\":{\"code\":400,\"message\":" + JSONObject.quote(message) + "}}";
        send(exchange, 400, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
