/*
 * Supplies the count, items and ids from the shared list and leaves row views to subclasses.
 */
package com.galvifen.cupad.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list the screen owns: the screen changes the list and calls
 * notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /** A tap, or a long tap, on a row's name. */
    public interface OnItemClickListener extends com.galvifen.cupad.listener.OnItemClickListener {
    }

    protected final List<T> list;
    protected final Context context;

    public BaseListAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such check, so it must only get positions
        // below getCount.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows move.
        return position;
    }
}
