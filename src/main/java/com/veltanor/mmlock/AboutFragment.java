/*
 * Builds the About page as a support-library fragment. The first onCreateView inflates and wires
 * the layout; later calls reuse the same view after detaching it from any old parent. Wiring fills
 * the version label, sends the update row to AboutUpdateClickListener and sends the menu button to
 * SlidingMenuClickListener. Both listeners read this fragment's package-private members. context
 * and updateChecker are set only during that first inflation, so the update listener depends on it
 * having run.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanor.mmlock.update.UpdateManager;
import com.veltanor.utils.Logger;
import com.umeng.analytics.MobclickAgent;

public class AboutFragment extends Fragment {

    /**
     * The same string serves as the log tag and as the analytics page name.
     */
    private final String tag = "FragmentAbout";
    Context context;
    UpdateManager updateChecker;
    /**
     * Cached across onCreateView calls so the page is built and wired only once per fragment
     * instance.
     */
    private View rootView = null;
    private View menuButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        inflateView(inflater);

        return this.rootView;
    }

    private void inflateView(LayoutInflater inflater) {
        if (this.rootView == null) {
            // Inflated with a null parent, so the container passed to onCreateView is not used
            // here.
            this.rootView = inflater.inflate(R.layout.activity_about, null);
            initFragment();
        }

        // A view kept from an earlier onCreateView may still be attached to its old container. It
        // must be detached before the framework adds it again, because a view can have only one
        // parent.
        ViewGroup viewGroup = (ViewGroup) this.rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this.rootView);
        }
    }

    /**
     * 初始化基础页面
     */
    private void initFragment() {

        Logger.info(tag, "onCreateFragment");
        // initFields must run first, because initVersionViews reads context to reach the package
        // manager.
        initFields();
        initVersionViews();
        initSlidingMenu();
    }

    private void initFields() {
        // Holds the hosting activity, which AboutUpdateClickListener also reads.
        context = getActivity();
        updateChecker = UpdateManager.getInstance();

    }


    private void initVersionViews() {
        TextView aboutTex = (TextView) rootView.findViewById(R.id.toptext);
        aboutTex.setText(R.string.about);
        //获取包管理器
        PackageManager pm = context.getPackageManager();
        // 获得包信息
        TextView versionTex = (TextView) rootView.findViewById(R.id.ver_text);
        try {
            // Flags 0 fetch only the basic package info. versionName gets a "V" prefix, so "1.2"
            // is shown as "V1.2".
            PackageInfo packageInfo = pm.getPackageInfo(
                    context.getPackageName(), 0);
            versionTex.setText("V" + packageInfo.versionName);
        } catch (NameNotFoundException e) {

            e.printStackTrace();
            // If this package's own info can't be found, the version label is hidden rather than
            // left empty.
            versionTex.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.about_check_update).setOnClickListener(new AboutUpdateClickListener(this));


    }

    private void initSlidingMenu() {
        this.menuButton = this.rootView.findViewById(R.id.btn_sliding_menu);
        this.menuButton.setOnClickListener(new SlidingMenuClickListener(this));
    }

    /**
     * Acts only when getActivity() returns a LockChatActivity; otherwise the click does nothing.
     */
    final void openSlidingMenu() {
        if (getActivity() != null && getActivity() instanceof LockChatActivity) {
            ((LockChatActivity) getActivity()).openMenu();
        }
    }

    /**
     * Page start under tag. It must stay paired with the onPageEnd in onPause, using the same tag.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.tag);
    }


}
