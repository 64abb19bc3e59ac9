/*
 * Base adapter that keeps its items in an ArrayList and leaves building each row view to
 * subclasses. The count and item lookup treat a null list as empty. Both setList variants end in
 * notifyDataSetChanged, so the attached list redraws after any replacement.
 */
package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

    public Context mContext = null;
    public ArrayList<T> mList = null;
    /**
     * Only stored and returned here; nothing in this class reads it for drawing.
     */
    public ListView mListView = null;

    public ArrayListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but a position past the end of a non-null list still throws.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change when items move.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView,
            ViewGroup parent);

    public ArrayList<T> getList() {
        return mList;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes made by the caller show
     * up on the next redraw.
     */
    public void setList(ArrayList<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
    }

    /**
     * Copies the array element by element into a new list of matching capacity, then goes through
     * the list variant so observers are notified.
     */
    public void setList(T[] list) {
        ArrayList<T> _list = new ArrayList<T>(list.length);
        for (T t : list) {
            _list.add(t);
        }
        this.setList(_list);
    }

}
