/*
 * Keeps the protection screen's save button in step with the answer field: it is enabled only when
 * the text is non-empty and a question has been picked. QuestionItemClickListener applies the same
 * test when a question is chosen, so either order of steps enables it.
 */
package com.veltanor.mmlock;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ProtectionPasswordTextWatcher implements TextWatcher {
    final ProtectionPasswordActivity activity;

    ProtectionPasswordTextWatcher(ProtectionPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s.toString()) && this.activity.hasQuestion) {
            this.activity.saveText.setEnabled(true);
            this.activity.saveText.setTextColor(this.activity.resources.getColor(R.drawable.dia_text_selector));
            return;
        }
        this.activity.saveText.setEnabled(false);
        this.activity.saveText.setTextColor(this.activity.resources.getColor(R.color.pwd_pro_activity_text));
    }

    /**
     * Only onTextChanged is needed; the other two callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
