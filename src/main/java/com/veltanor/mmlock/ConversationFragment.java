/*
 * Feedback chat screen built on the umeng feedback library. It inflates its layout once, creates a
 * FeedbackAgent, takes a Conversation from it and shows that conversation's replies in a ListView
 * through ReplyAdapter. syncReplies hands the conversation a ConversationSyncListener, whose
 * callback refreshes the adapter. The send listener adds text to the conversation and then calls
 * syncReplies. The adapter keeps no copy of the replies and calls conversation.a() in getCount,
 * getView and getItem, so the list always shows what the conversation holds at that moment.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanor.utils.Logger;
import com.umeng.a.f;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.List;

public class ConversationFragment extends Fragment {
	private View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createView(inflater);
		return rootView;
	}

	/**
	 * Inflates and initialises only on the first call; later calls detach the reused view from any
	 * old parent so it can be returned again.
	 */
	private void createView(LayoutInflater inflater) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.umeng_fb_activity_conversation, null);
			init();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	private final String tag = "FragmentConversation";
	private ListView replyList;
	ReplyAdapter replyAdapter;
	private FeedbackAgent feedbackAgent;
	EditText contentInput;
	int lastReplyCount;
	int replyCount;
	// models
	Conversation conversation;
	Context context;
	RelativeLayout replyLayout;

	private void init() {
		Logger.log(tag, "onCreateFragment");
		initFeedback();
		setupViews();
	}

	/**
	 * Must run before setupViews, because the adapter, syncReplies and the send listener all use
	 * context and conversation.
	 */
	private void initFeedback() {
		context = getActivity();
		feedbackAgent = new FeedbackAgent(context);
		conversation = feedbackAgent.d();
	}

	private void setupViews() {
		// Any exception while wiring the views is printed and swallowed, so widgets set up after
		// the failing step are left without their listeners while the screen still shows.
		try {
			replyList = (ListView) rootView.findViewById(R.id.umeng_fb_reply_list);
			replyAdapter = new ReplyAdapter(context);
			replyList.setAdapter(replyAdapter);
			// Runs after the adapter is attached, so the sync callback's notifyDataSetChanged
			// redraws a list that is already bound.
			syncReplies();
			View header = rootView.findViewById(R.id.umeng_fb_conversation_contact_entry);
			if (feedbackAgent.g() > 0) {
				header.setVisibility(View.GONE);
			}
			View backBtn = rootView.findViewById(R.id.umeng_fb_back);
			backBtn.setOnClickListener(new ConversationBackClickListener(this));
			contentInput = (EditText) rootView.findViewById(R.id.umeng_fb_reply_content);
			View sendBtn = rootView.findViewById(R.id.umeng_fb_send);
			sendBtn.setOnClickListener(new ConversationSendClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void syncReplies() {
		conversation.a(new ConversationSyncListener(this));
	}

	final void backToChat() {
		if (getActivity() != null && getActivity() instanceof LockChatActivity) ((LockChatActivity) getActivity()).openMenu();
	}

	@Override
	public void onResume() {
		super.onResume();
		f.a(tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		f.b(tag);
	}

	/**
	 * Inner class, so it reads the enclosing fragment's conversation field directly instead of
	 * holding its own data.
	 */
	class ReplyAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public ReplyAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			List<Reply> replyList = conversation.a();
			// A null reply list counts as zero rows, so the list shows empty instead of failing.
			return replyList == null ? 0 : replyList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplyViewHolder replyHolder = null;
			// Standard holder reuse: a recycled row carries its ReplyViewHolder in its tag, so
			// findViewById runs only for new rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.umeng_fb_list_item, null);
				replyHolder = new ReplyViewHolder();
				replyHolder.dateView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
				replyHolder.contentView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_content);
				convertView.setTag(replyHolder);
			} else {
				replyHolder = (ReplyViewHolder) convertView.getTag();
			}

			Reply reply = conversation.a().get(position);

			// New params are built for every row, because recycled rows would otherwise keep the
			// alignment rule from the other side.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Developer replies sit on the left with the left bubble, and every other reply sits
			// on the right with the right bubble.
			if (reply instanceof DevReply) {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				replyHolder.contentView.setLayoutParams(lp);
				replyHolder.contentView.setBackgroundResource(R.drawable.umeng_fb_reply_left_bg);
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				replyHolder.contentView.setLayoutParams(lp);
				replyHolder.contentView.setBackgroundResource(R.drawable.umeng_fb_reply_right_bg);
			}
			// Uses the default locale's date-time style.
			replyHolder.dateView.setText(SimpleDateFormat.getDateTimeInstance().format(reply.c()));
			replyHolder.contentView.setText(reply.b());
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return conversation.a().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so a row's id changes whenever replies are inserted before
			// it.
			return position;
		}

		class ReplyViewHolder {
			TextView dateView;
			TextView contentView;
		}
	}
}
