/*
 * Click handler that calls the owning ConversationFragment's backToChat to reopen the host's menu.
 */
package com.veltanor.mmlock;

import android.view.View;

class ConversationBackClickListener implements View.OnClickListener {
	final ConversationFragment fragment;

	ConversationBackClickListener(ConversationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.backToChat();
	}
}
