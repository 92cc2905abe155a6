/*
 * Feedback agent subclass whose override of a() creates a ConversationFragment and keeps it for
 * getFragment.
 */
package com.veltanor.mmlock.update;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.veltanor.mmlock.ConversationFragment;
import com.umeng.fb.FeedbackAgent;

public class FeedbackController extends FeedbackAgent {

	private Fragment fragment;
	
    public FeedbackController(Context context) {
        super(context);
    }

    @Override
    public void a() {
    	 fragment = new ConversationFragment();

    }
    
    /**
     * Returns null until a() has run.
     */
    public Fragment getFragment() {
    	return fragment;
    }
}
