package com.veltanor.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose rows are inflated from one layout and filled by a {@link ListAdapterCallback}.
 * Set the data and the row layout, then the callback.
 */
public class BaseListView extends ListView {
    private List<Object> condition = new ArrayList<Object>();
    private int layoutResId;
    private ListAdapterCallback callback;
    private RowAdapter adapter;

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the list of row data.
     */
    public void setBaseCondition(List<Object> list) {
        condition = list != null ? list : new ArrayList<Object>();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the layout each row is inflated from.
     */
    public void setLayoutResId(int resId) {
        layoutResId = resId;
    }

    /**
     * Sets the callback, builds the adapter and forwards item clicks to the callback.
     */
    public void setBaseListViewListener(ListAdapterCallback listener) {
        callback = listener;
        adapter = new RowAdapter();
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return condition.size();
        }

        @Override
        public Object getItem(int position) {
            return condition.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            }
            return callback.getView(condition, position, view, parent);
        }
    }
}
