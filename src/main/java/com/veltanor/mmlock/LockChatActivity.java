/*
 * Hosts a drawer screen with a MenuFragment in the left drawer and one content fragment. The
 * content comes from saved state, from the simple name of the screen that launched it, or defaults
 * to LockFragment. switchFragment swaps the content and closes the drawer, and openMenu opens it.
 * The back key either returns to LockFragment or, when pressed twice within 1500 ms on
 * LockFragment, finishes every registered activity.
 */
package com.veltanor.mmlock;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.veltanor.utils.Logger;
import com.veltanor.utils.ToastUtil;

import org.json.JSONObject;

public class LockChatActivity extends BaseLockActivity {

    private DrawerLayout drawerLayout;
    private RelativeLayout leftMenuLayout;
    private Fragment currentFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means there has
     * been none yet.
     */
    long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeActivity);
        setContentView(R.layout.activity_lock_chat);

        com.umeng.message.i mPushAgent = com.umeng.message.i.a(context);
        mPushAgent.j();
        if (!mPushAgent.c() && !com.umeng.message.u.k(this)) {
            mPushAgent.a();
            Logger.info("LockChatActivity", "LockChatActivity  enable");
        }

        if (Logger.isDebug()) {
            Logger.info("MainActivity", "device_token = " + com.umeng.message.u.j(context));

            buildDeviceInfo(context);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftMenuLayout = (RelativeLayout) findViewById(R.id.menu_layout_left);

        // Restores the content fragment that onSaveInstanceState saved under "mContent".
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }

        // A launching screen's simple name overrides any restored fragment: ChangePSWActivity
        // leads to SettingFragment, and the collapse and fingerprint screens lead to
        // CamouflageFragment. Any other name keeps the restored fragment, or LockFragment if none
        // was restored.
        String fragmentStr = getIntent().getStringExtra(
                LockChatActivity.class.getSimpleName());
        if (!TextUtils.isEmpty(fragmentStr)) {
            if (fragmentStr.equals(ChangePSWActivity.class.getSimpleName())) {
                currentFragment = new SettingFragment();
            } else if (fragmentStr.equals(CollapsePasswordActivity.class.getSimpleName())
                    || fragmentStr.equals(CollapseGuideActivity.class.getSimpleName())
                    || fragmentStr.equals(FigPrintActivity.class.getSimpleName())
                    || fragmentStr.equals(FigPrintGuideActivity.class.getSimpleName())) {
                currentFragment = new CamouflageFragment();
            }
        }
        if (currentFragment == null) {
            currentFragment = new LockFragment();
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_layout_left, new MenuFragment()).commit();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_layout, currentFragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
    }

    /**
     * Returns the JSON text, or null if any step throws, for example on a missing system service
     * or a denied permission.
     */
    public static String buildDeviceInfo(Context context) {
        JSONObject deviceInfo;
        try {
            deviceInfo = new JSONObject();
            TelephonyManager phoneMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String phoneId = phoneMgr.getDeviceId();
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            // The MAC is stored under "mac" before the variable is reused to hold the chosen id,
            // so a non-empty device id replaces it only for "device_id".
            deviceInfo.put("mac", mac);
            // prefer the device id, then the MAC address, then the Android id
            if (!TextUtils.isEmpty(phoneId)) {
                mac = phoneId;
            }
            deviceInfo.put("device_id",
                    TextUtils.isEmpty(mac) ? Settings.Secure.getString(context
                            .getContentResolver(), Settings.Secure.ANDROID_ID) : mac);
            return deviceInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * currentFragment is updated first so that back handling and saved state follow the new
     * content.
     */
    public void switchFragment(Fragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment)
                .commit();
        drawerLayout.closeDrawer(leftMenuLayout);
    }

    public void openMenu() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(leftMenuLayout);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            if (!(currentFragment instanceof LockFragment)) {
                switchFragment(new LockFragment());
            } else {
                // Example: a back press at 10000 ms after none gives 10000 - 0 > 1500, so the
                // toast shows and 10000 is kept. A second press at 11000 gives 1000, so every
                // registered activity is finished; a press at 12000 instead would show the toast
                // again.
                if (System.currentTimeMillis() - lastBackTime > 1500) {
                    ToastUtil.show(context, R.string.back_up_pwd);
                    lastBackTime = System.currentTimeMillis();
                } else {
                    MyApplication.getInstance().finishAll();
                    overridePendingTransition(0, R.anim.my_scale_exit);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Back is always consumed here, so the superclass never sees it.
        return true;
    }
}
