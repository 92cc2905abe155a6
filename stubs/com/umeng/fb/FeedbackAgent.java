/*
 * Stand-in for the outside feedback SDK, which cannot be had here. Nothing is sent to a server:
 * the messages the user writes are kept on the device, in one default conversation that lives as
 * long as the process and is shared by every FeedbackAgent, so they are still listed when the
 * feedback page is opened again. There is no developer side, so no developer reply ever arrives.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

public class FeedbackAgent {

    private static final String TAG = "FeedbackStandIn";
    private static Conversation defaultConversation;

    public FeedbackAgent(Context context) {
    }

    /** Hook run by prepare(); subclasses build their feedback page here. */
    public void a() {
    }

    /** The default conversation, the same one for every agent. */
    public Conversation d() {
        synchronized (FeedbackAgent.class) {
            if (defaultConversation == null) {
                defaultConversation = new Conversation();
            }
            return defaultConversation;
        }
    }

    /** How many contact fields the user has left: none, as no contact details are stored. */
    public int g() {
        return 0;
    }

    /** Gets the feedback page ready by running the a() hook. */
    public void prepare() {
        a();
    }

    /** The feedback page is on screen: syncs the conversation. */
    public void onShown() {
        d().a(new Conversation.SyncListener() {
            @Override
            public void a(List<Reply> replies) {
                Log.d(TAG, "synced, " + replies.size() + " replies");
            }

            @Override
            public void b(List<DevReply> devReplies) {
            }
        });
    }
}
