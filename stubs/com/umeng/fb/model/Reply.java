/*
 * Stand-in for the outside feedback SDK's reply, which cannot be had here: one message of a
 * conversation kept on the device, its text and when it was written.
 */
package com.umeng.fb.model;

import java.util.Date;

public class Reply {

    private final String text;
    private final long time;

    Reply(String text, Date date) {
        this.text = text;
        this.time = date.getTime();
    }

    /** The text. */
    public String b() {
        return text;
    }

    /** When it was written. */
    public Date c() {
        return new Date(time);
    }
}
