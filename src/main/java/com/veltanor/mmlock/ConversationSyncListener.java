/*
 * Sync callback for ConversationFragment: a ignores the list it is given and has the adapter
 * re-read the conversation's replies, while b does nothing.
 */
package com.veltanor.mmlock;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

class ConversationSyncListener implements Conversation.SyncListener {
	final ConversationFragment fragment;

	ConversationSyncListener(ConversationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(List<Reply> replyList) {
		fragment.replyAdapter.notifyDataSetChanged();
	}

	@Override
	public void b(List<DevReply> devReplyList) {}
}
