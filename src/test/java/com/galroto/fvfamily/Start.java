/*
 * Test harness that runs the app on Robolectric against the data YoutubeStandIn serves, and holds
 * the helpers MainActivityTest uses. main runs this class's own run test through JUnitCore and
 * exits with its result. launch starts the server and the activity and waits for both tabs to
 * fill. waitUntil advances the main looper while real time passes, so work on background threads
 * can post back. The run test optionally enters a search text, then for each tab prints every
 * row's visible texts and writes a PNG of the whole window.
 */
package com.galroto.fvfamily;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import youtube.YoutubeStandIn;

/**
 * The start (README): the app on Robolectric, the device here, against the YouTube Data API
 * stand-in. `mvn -q test-compile exec:java [-Ddata=FILE] [-Dsearch=TEXT]` prints each tab's rows
 * and writes target/recent.png and target/playlists.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {

    /**
     * The exit status is 0 only when the run test passed, and each failure's stack trace goes to
     * stderr first.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the stand-in (once a JVM), then the launcher activity, until both tabs show rows. */
    public static MainActivity launch() throws IOException {
        // The data property chooses which file YoutubeStandIn serves; without it the default file
        // under stubs is used.
        YoutubeStandIn.startForApp(System.getProperty("data", "stubs/youtube-data.txt"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each fragment loads its first page on its own DBTask, so both lists are polled. If 10
        // seconds pass, launch returns anyway and the callers' checks fail instead.
        waitUntil(() -> list(activity, 0).getChildCount() > 0 && list(activity, 1).getChildCount() > 0);
        return activity;
    }

    public static ListView list(MainActivity activity, int tab) {
        // A fragment's ListView exists only after its view has been created, which launch waits
        // for.
        return ((ListFragment) activity.mPagerAdapter.getItem(tab)).getListView();
    }

    /**
     * Runs the main looper, its clock (animations) going with real time, until condition holds,
     * for 10 seconds at most; returns whether it held.
     */
    public static boolean waitUntil(BooleanSupplier condition) {
        // Example of the loop: each pass runs 10 ms of looper clock, then sleeps 10 real ms, so a
        // 10-second limit allows roughly 500 passes. The condition is checked before the deadline,
        // so a condition that holds on the last pass still counts.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = launch();
        String search = System.getProperty("search");
        // The text is entered before any tab is shown. Selecting each tab below then applies it
        // through onPageSelected.
        if (search != null) {
            ((EditText) activity.findViewById(R.id.edt_search)).setText(search);
        }
        String[] files = {"target/recent.png", "target/playlists.png"};
        for (int tab = 0; tab < 2; tab++) {
            activity.getActionBar().setSelectedNavigationItem(tab);
            ListView list = list(activity, tab);
            // Lets a search's Filter publish, and the thumbnails on screen arrive.
            long settle = System.currentTimeMillis() + 500;
            // Waits at least 500 ms and until every row on screen has a thumbnail. After 10
            // seconds it goes on anyway, so the output may show rows still loading.
            waitUntil(() -> System.currentTimeMillis() > settle && thumbnailsShown(list));
            System.out.println("== " + activity.getActionBar().getTabAt(tab).getText() + " ==");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Passing no convertView builds a new row for each item, so rows off screen are
                // printed too.
                System.out.println(texts(list.getAdapter().getView(i, null, list)));
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap covers the whole decor view, including the tab bar and search box, not
            // just the list.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(files[tab])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + files[tab]);
        }
    }

    private static boolean thumbnailsShown(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row whose image has no drawable yet is still waiting for its thumbnail.
            if (((ImageView) list.getChildAt(i).findViewById(R.id.img_thumb)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Text views that are not visible give an empty string, which the caller then skips.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder line = new StringBuilder();
        // Walks the child views depth-first and joins the non-empty texts with " | ". A view that
        // is neither a TextView nor a ViewGroup gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                line.append(line.length() > 0 ? " | " : "").append(text);
            }
        }
        return line.toString();
    }
}
