/*
 * Base activity for the lock screens. onCreate records the page name and registers the activity
 * with MyApplication. Except for UnLockPwdActivity, CollapseActivity and FigPrintActivity, it also
 * starts a HomeKeyWatcher that reports to a LockStateCallback. onResume and onPause bracket
 * MobclickAgent session reports, with LockChatActivity left out of the page reports. onDestroy
 * stops the watcher when one was made.
 */
package com.veltanor.mmlock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veltanor.mmlock.common.HomeKeyWatcher;
import com.umeng.analytics.MobclickAgent;

public class BaseLockActivity extends FragmentActivity {

    protected Activity activity;
    protected Context context;
    private HomeKeyWatcher homeKeyWatcher;
    private String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initBase();
        initWatcher();


    }

    /**
     * 初始化基础页面
     */
    private void initBase() {
        // getLocalClassName gives the name relative to the package, such as "PwdSuccessActivity",
        // and that name is used as the analytics page name.
        pageName = getLocalClassName();
        context = this;
        activity = this;
        MyApplication.getInstance().addActivity(this);

    }

    private void initWatcher() {
        if ((this instanceof UnLockPwdActivity)
                || (this instanceof CollapseActivity) || (this instanceof FigPrintActivity)) {
            return;
        }

        // Relies on context having been set by initBase, which onCreate runs first.
        homeKeyWatcher = new HomeKeyWatcher(context);
        homeKeyWatcher.setListener(new LockStateCallback(this));
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!(this instanceof LockChatActivity)) {
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(this instanceof LockChatActivity)) {
            MobclickAgent.onPageStart(pageName);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //锁定界面不要监听
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
        }

    }


}
