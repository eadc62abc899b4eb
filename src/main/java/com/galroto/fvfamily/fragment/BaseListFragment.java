package com.galroto.fvfamily.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.AbsListView;
import android.widget.Filterable;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.StringUtils;
import com.galroto.abtractclass.DBBaseAdapter;
import com.galroto.fvfamily.constants.IYoutubePlaylistConstants;
import com.galroto.fvfamily.net.YoutubeNetUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A tab's list of the channel's items of type T. It loads the first page when it starts and the
 * next page when the list is scrolled to its end, each on a DBTask, keeps them in DataManager, and
 * narrows the list to the search box's text.
 */
public abstract class BaseListFragment<T> extends ListFragment implements IYoutubePlaylistConstants,
        AbsListView.OnScrollListener {

    protected DBBaseAdapter mAdapter;
    private String mChannelId;
    private String mSearchText;
    private final HashSet<String> mRequestedTokens = new HashSet<String>();

    /** The tab's adapter, Filterable, over no rows. */
    protected abstract DBBaseAdapter createAdapter(ImageFetcher imageFetcher);

    /** Off the main thread: the channel's page named by pageToken (null: the first); null on failure. */
    protected abstract ArrayList<T> fetchPage(String channelId, String pageToken);

    /** Keeps a loaded page in DataManager, replacing what it held unless isLoadMore. */
    protected abstract void store(ArrayList<T> page, boolean isLoadMore);

    protected abstract String getNextPageToken(T item);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = createAdapter(new ImageFetcher());
        setListAdapter(mAdapter);
        getListView().setOnScrollListener(this);
        load(null);
    }

    private void load(final String pageToken) {
        new DBTask(new IDBTaskListener() {

            ArrayList<T> mPage;

            @Override
            public void onPreExcute() {
            }

            @Override
            public void onDoInBackground() {
                if (mChannelId == null) {
                    mChannelId = YoutubeNetUtils.getChannelId(USER_NAME, API_KEY);
                }
                mPage = fetchPage(mChannelId, pageToken);
            }

            @Override
            public void onPostExcute() {
                if (mPage != null) {
                    boolean isLoadMore = pageToken != null;
                    store(mPage, isLoadMore);
                    mAdapter.setListObjects(mPage, isLoadMore);
                }
            }
        }).execute();
    }

    /** Shows the loaded items whose titles match text through the adapter's Filter; all for "". */
    public void search(String text) {
        mSearchText = text;
        ((Filterable) mAdapter).getFilter().filter(text);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount
                || !StringUtils.isStringEmpty(mSearchText)) {
            return;
        }
        // The last item carries the token of the page after it; each page is asked for once, so a
        // page still loading is not asked for again. A search shows only what is loaded, so it
        // loads no more.
        String token = getNextPageToken((T) mAdapter.getItem(totalItemCount - 1));
        if (!StringUtils.isStringEmpty(token) && mRequestedTokens.add(token)) {
            load(token);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
