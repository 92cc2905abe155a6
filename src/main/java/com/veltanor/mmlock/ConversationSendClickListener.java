/*
 * Sends the trimmed text of the input box as a new message, and ignores blank or whitespace-only
 * input. Otherwise it clears the box, passes the text to the conversation, starts a sync so the
 * list refreshes, and hides the soft keyboard.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ConversationSendClickListener implements View.OnClickListener {
	final ConversationFragment fragment;

	ConversationSendClickListener(ConversationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		String content = fragment.contentInput.getEditableText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			fragment.contentInput.getEditableText().clear();
			fragment.conversation.a(content);
			fragment.syncReplies();
			InputMethodManager imm = (InputMethodManager) fragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(fragment.contentInput.getWindowToken(), 0);
			}
		}
	}
}
