package com.veltanor.mmlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * Setup of the fake crash dialog: shows the dialog with a hint; a swipe right across the message
 * turns the disguise on (CollapseGuideSwipeListener).
 */
public class CollapseGuideActivity extends BaseLockActivity implements View.OnClickListener {
    private final String tag = CollapseGuideActivity.class.getSimpleName();
    Activity host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collapse);

        initBase();
        initViews();
    }

    private void initBase() {
        host = this;
    }

    private void initViews() {
        findViewById(R.id.collapse_message_text).setOnTouchListener(new CollapseGuideSwipeListener(this));
        // OK leaves the guide without turning the disguise on.
        findViewById(R.id.collapse_ok_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finishGuide();
    }

    /**
     * Returns to the camouflage page.
     */
    final void finishGuide() {
        Intent intent = new Intent(host, LockChatActivity.class);
        intent.putExtra(LockChatActivity.class.getSimpleName(), tag);
        host.startActivity(intent);
        host.finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishGuide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
