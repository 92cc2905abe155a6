/*
 * Records the tapped question on ProtectionPasswordActivity and shows it. It then sets the save
 * button from the answer field's current text and closes the question dialog.
 */
package com.veltanor.mmlock;

import android.text.TextUtils;
import android.view.View;

class QuestionItemClickListener implements View.OnClickListener {
    final QuestionAdapter adapter;

    QuestionItemClickListener(QuestionAdapter questionAdapter) {
        this.adapter = questionAdapter;
    }

    @Override
    public void onClick(View v) {
        // The question comes from the row tag set in QuestionAdapter.getView.
        String question = (String) v.getTag();
        this.adapter.activity.hasQuestion = true;
        this.adapter.activity.question = question;
        this.adapter.activity.questionText.setText(this.adapter.activity.question);
        // An answer typed before a question was picked enables save right away; an empty answer
        // keeps it off.
        if (TextUtils.isEmpty(this.adapter.activity.answerEdit.getEditableText().toString())) {
            this.adapter.activity.saveText.setEnabled(false);
            this.adapter.activity.saveText.setTextColor(this.adapter.activity.resources.getColor(R.color.pwd_pro_activity_text));
        } else {
            this.adapter.activity.saveText.setEnabled(true);
            this.adapter.activity.saveText.setTextColor(this.adapter.activity.resources.getColor(R.drawable.dia_text_selector));
        }
        this.adapter.activity.dismissQuestionDialog();
    }
}
