package com.veltanor.utils.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * Fills the rows of a {@link BaseListView} and handles its item clicks.
 */
public abstract class ListAdapterCallback {

    /**
     * Binds row position of list to view, which is already inflated from the row layout.
     */
    public abstract View getView(List<Object> list, int position, View view, ViewGroup parent);

    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
