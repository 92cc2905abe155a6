/*
 * Stand-in for the outside feedback SDK's conversation, which cannot be had here. The replies are
 * kept in memory on the device, oldest first; nothing is sent or received, so a sync only hands
 * the stored replies back and never brings a developer reply.
 */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Conversation {

    /** Told the conversation's replies, and the developer replies that arrived with the sync. */
    public interface SyncListener {
        void a(List<Reply> replies);

        void b(List<DevReply> devReplies);
    }

    private final List<Reply> replies = new ArrayList<Reply>();

    public Conversation() {
    }

    /** The replies, oldest first (a read-only snapshot). */
    public synchronized List<Reply> a() {
        return Collections.unmodifiableList(new ArrayList<Reply>(replies));
    }

    /** Adds a reply from the user, dated now. */
    public synchronized void a(String text) {
        replies.add(new Reply(text, new Date()));
    }

    /** Syncs: the listener gets the replies, and an empty list of developer replies. */
    public void a(SyncListener listener) {
        List<Reply> current = a();
        if (listener != null) {
            listener.a(current);
            listener.b(Collections.<DevReply>emptyList());
        }
    }
}
