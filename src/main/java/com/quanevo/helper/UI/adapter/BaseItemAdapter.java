/*
 * Base list adapter holding an ArrayList of items and a per-position checked map; count, item and
 * id lookups treat a null list as empty, and subclasses supply getView.
 */
package com.quanevo.helper.UI.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseItemAdapter extends BaseAdapter {
    public ArrayList items;
    protected ListView listView;
    protected Map checkedStates = new HashMap();
    protected Context context;

    public BaseItemAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items != null?this.items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return this.items == null?null:this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * The list must be non-null. Positions 0 to size-1 are reset to unchecked, while entries past
     * the new size stay from earlier lists.
     */
    public void setItems(ArrayList items) {
        this.items = items;

        for(int i = 0; i < this.items.size(); ++i) {
            this.checkedStates.put(Integer.valueOf(i), Boolean.valueOf(false));
        }

        this.notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return this.items;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
