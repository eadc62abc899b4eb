/*
 * Base adapter that holds its rows as one list of plain objects and leaves building each row's
 * view to a subclass. The constructor and setListObjects share one path that replaces or appends
 * the rows and then notifies the list. getCount, getItem and getView all read that same list by
 * position.
 */
package com.galroto.abtractclass;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over mListObjects whose rows come from getNormalView.
 */
public abstract class DBBaseAdapter extends BaseAdapter {

    protected Activity mContext;
    protected ArrayList<Object> mListObjects = new ArrayList<Object>();

    /**
     * The call passes isLoadMore as false, so the adapter starts from a new list; a null
     * listObjects gives an adapter with no rows.
     */
    public DBBaseAdapter(Activity mContext, ArrayList<? extends Object> listObjects) {
        this.mContext = mContext;
        setListObjects(listObjects, false);
    }

    public abstract View getAnimatedView(int position, View convertView, ViewGroup parent);

    public abstract View getNormalView(int position, View convertView, ViewGroup parent);

    /**
     * Replaces the rows with listObjects (none for null), or appends them when isLoadMore is true,
     * then refreshes the view.
     */
    public void setListObjects(ArrayList<? extends Object> listObjects, boolean isLoadMore) {
        if (!isLoadMore) {
            // A new list is assigned instead of clearing the old one, so any reference to the old
            // list taken before this call keeps its old rows.
            mListObjects = new ArrayList<Object>();
        }
        if (listObjects != null) {
            mListObjects.addAll(listObjects);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mListObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever rows are replaced or
        // appended ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNormalView(position, convertView, parent);
    }
}
