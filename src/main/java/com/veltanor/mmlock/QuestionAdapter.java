package com.veltanor.mmlock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanor.utils.ui.ListAdapterCallback;

import java.util.List;

/**
 * Rows handle their own clicks, so onItemClick is left empty. The list must hold Strings.
 */
class QuestionAdapter extends ListAdapterCallback {
    final ProtectionPasswordActivity activity;

    QuestionAdapter(ProtectionPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
    }

    @Override
    public View getView(List<Object> list, int i, View view, ViewGroup viewgroup) {
        String str = (String) list.get(i);
        ((TextView) view.findViewById(R.id.itemText)).setText(str);
        RelativeLayout relativelayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
        // The question text rides on the row tag, and QuestionItemClickListener reads it back from
        // there.
        relativelayout.setTag(str);
        relativelayout.setOnClickListener(new QuestionItemClickListener(this));
        return view;
    }
}
