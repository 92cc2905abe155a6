/*
 * Stand-in for the outside feedback SDK's developer reply, which cannot be had here. There is no
 * developer side, so none is ever made; the type exists for the callers that tell the two apart.
 */
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {

    DevReply(String text, Date date) {
        super(text, date);
    }
}
