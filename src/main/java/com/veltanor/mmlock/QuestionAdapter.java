/*
 * Fills the question picker list. Each row shows one question string and carries it in its
 * layout's tag, where a QuestionItemClickListener reads it back on tap.
 */
package com.veltanor.mmlock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanor.utils.ui.ListAdapterCallback;

import java.util.List;

class QuestionAdapter extends ListAdapterCallback {
    final ProtectionPasswordActivity activity;

    QuestionAdapter(ProtectionPasswordActivity activity) {
        this.activity = activity;
    }

    /**
     * Row clicks go through the listener set in getView, so the list-level callback is left empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public View getView(List<Object> list, int position, View view, ViewGroup parent) {
        // Every item must be a String, or this cast throws ClassCastException.
        String question = (String) list.get(position);
        ((TextView) view.findViewById(R.id.itemText)).setText(question);
        RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
        itemLayout.setTag(question);
        // A new listener is set each time a row view is bound, replacing the one from its earlier
        // use.
        itemLayout.setOnClickListener(new QuestionItemClickListener(this));
        return view;
    }
}
