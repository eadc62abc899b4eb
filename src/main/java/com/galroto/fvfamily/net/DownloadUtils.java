/*
 * Fetches a URL's body as text. It opens an HttpURLConnection, turns error statuses into
 * exceptions, copies the stream into memory, decodes it once and disconnects in a finally block.
 */
package com.galroto.fvfamily.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DownloadUtils {

    /**
     * The body of a GET on url as UTF-8 text. An HTTP error status or an I/O failure throws.
     */
    public static String downloadString(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            // Statuses of 400 and above become an IOException, so callers see a failure instead of
            // reading an error body. One example is the 400 the API answers without a key.
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Decoding once at the end keeps multi-byte UTF-8 characters whole when they are
                // split across reads.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Because this runs in finally, the connection is released after an error status or a
            // failed read too.
            connection.disconnect();
        }
    }
}
