/*
 * Sliding menu fragment. It inflates its layout once, registers itself as the click handler for
 * five menu rows, and on a click builds the matching fragment and asks the host LockChatActivity
 * to switch to it. The feedback row works differently: a FeedbackController built with the
 * activity context is prepared, supplies the fragment, and is notified once the switch has been
 * requested. Resume and pause pass the tag to f.a and f.b.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltanor.mmlock.update.FeedbackController;
import com.veltanor.utils.Logger;
import com.umeng.a.f;

public class MenuFragment extends Fragment implements View.OnClickListener {

    private Context          context;
    /**
     * This is created once per view creation in initContext and reused for every feedback click.
     */
    private FeedbackController menuHelper;

    private final String tag      = "FragmentMenu";
    private       View   rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createView(inflater);
        return rootView;
    }

    /**
     * Only the first call inflates and binds clicks; the view is detached from any previous parent
     * so that it can be attached again.
     */
    private void createView(LayoutInflater inflater) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.layout_sliding_view, null);
            initMenu();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    private void initMenu() {
        Logger.log(tag, "onCreateFragment");
        initContext();

        bindClicks();
    }

    private void initContext() {
        this.context = getActivity();
        this.menuHelper = new FeedbackController(this.context);
    }

    private void bindClicks() {
        rootView.findViewById(R.id.layout_menu_lock).setOnClickListener(this);
        rootView.findViewById(R.id.layout_menu_setup).setOnClickListener(this);
        rootView.findViewById(R.id.layout_menu_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.layout_menu_about).setOnClickListener(this);
        rootView.findViewById(R.id.layout_menu_collapse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // This stays null for any id not listed below, and showFragment is then called with null.
        Fragment switchTo = null;

        switch (v.getId()) {
            case R.id.layout_menu_lock:
                // Each click builds a new fragment instance, including when it is for the screen
                // already shown.
                switchTo = new LockFragment();
                break;
            case R.id.layout_menu_setup:
                switchTo = new SettingFragment();
                break;
            case R.id.layout_menu_collapse:
                switchTo = new CamouflageFragment();
                break;
            case R.id.layout_menu_feedback:
                // prepare is called before getFragment on every feedback click.
                menuHelper.prepare();
                switchTo = menuHelper.getFragment();
                break;
            case R.id.layout_menu_about:
                switchTo = new AboutFragment();
                break;
        }
        showFragment(switchTo);

        // onShown runs after showFragment returns, even when showFragment did nothing because the
        // host is not a LockChatActivity.
        if (v.getId() == R.id.layout_menu_feedback) {
            menuHelper.onShown();
        }

    }

    /**
     * This does nothing when the fragment is detached or the host is another activity.
     */
    private void showFragment(Fragment switchTo) {
        if (getActivity() != null && getActivity() instanceof LockChatActivity) {
            LockChatActivity activity = (LockChatActivity) getActivity();
            activity.switchFragment(switchTo);
        }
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
}
