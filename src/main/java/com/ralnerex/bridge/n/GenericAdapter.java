/*
 * List adapter over a raw ArrayList that inflates one layout per row. It hands the row view, its
 * item and a selected flag to a pluggable ViewFactory for binding. The constructor can attach
 * itself to a ListView at once, so setViewFactory should be called before rows are drawn;
 * otherwise they come back unbound.
 */
package com.ralnerex.bridge.n;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class GenericAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList items;
    protected int layoutResId;
    /**
     * -1 matches no position, so no row is marked selected until this changes.
     */
    protected int selectedPosition = -1;
    protected ViewFactory viewFactory;

    //region CONSTRUCTORS
    public GenericAdapter(Context context, ArrayList items, int layoutResId, ListView bindListTo) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        if (bindListTo != null) {
            bindListTo.setAdapter(this);
        }
    }
    // endregion

    public void setViewFactory(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    //region methods from baseAdapter

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view is reused as is, so the factory must reset every field it sets.
        if (convertView == null) convertView = inflater.inflate(layoutResId, null);
        boolean isItemSelected = (position == selectedPosition);
        if (viewFactory != null) {
            // A bad position is logged and the view is returned unbound instead of throwing.
            if (position < 0 || position >= this.items.size()) {
                Logger.info(null, "GenericAdapter", "IndexOutOfBounds detected!");
            } else {
                // the factory binds into convertView; its return value is not used
                viewFactory.createView(
                        position
                        , convertView
                        , parent
                        , this.items.get(position)
                        , isItemSelected);
            }
        }
        return convertView;
    }
    //endregion
}
