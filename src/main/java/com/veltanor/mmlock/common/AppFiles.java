package com.veltanor.mmlock.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltanor.mmlock.R;
import com.veltanor.mmlock.UnLockPwdActivity;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.utils.DensityUtils;
import com.veltanor.utils.Preferences;

import java.io.File;

/**
 * Shared helpers of the screens, the service and the receivers: dialogs, the lock-type popup, the
 * download folder, the launcher shortcut and the starts of the lock service.
 */
public class AppFiles {

    /**
     * Builds a dialog without a title from the layout, shows it and returns it.
     */
    public static Dialog createDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.show();
        return dialog;
    }

    /**
     * The lock-type popup; its two rows, graphic and digital, go to the listener.
     */
    public static PopupWindow createPopup(Context context, View.OnClickListener listener) {
        View view = DensityUtils.inflate(context, R.layout.popup_lock_type);
        view.findViewById(R.id.layout_lock_graphic).setOnClickListener(listener);
        view.findViewById(R.id.layout_lock_digital).setOnClickListener(listener);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup close it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popup;
    }

    /**
     * Gives a dialog's text its pressed colour while its row is held down, from the colours of
     * dia_text_selector.
     */
    public static class TipTouchListener implements View.OnTouchListener {
        private final Context context;
        private final TextView textView;

        public TipTouchListener(Context context, TextView textView) {
            this.context = context;
            this.textView = textView;
        }

        private ColorStateList colors() {
            return context.getResources().getColorStateList(R.drawable.dia_text_selector);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    textView.setTextColor(colors().getColorForState(new int[]{android.R.attr.state_pressed}, 0));
                    break;
                case MotionEvent.ACTION_UP:
                    textView.setTextColor(colors().getDefaultColor());
                    break;
            }
            // The row still handles its click.
            return false;
        }
    }

    public static void goHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    public static void init(Context context) {
        new File(getApkDir(context)).mkdirs();
    }

    /**
     * The folder downloaded APKs are kept in, ending with a separator.
     */
    public static String getApkDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, "download").getAbsolutePath() + File.separator;
    }

    public static String getUpdateUrl(Context context) {
        return context.getString(R.string.update_url);
    }

    /**
     * Protection begins once a password exists.
     */
    public static void notifyPasswordSet(Context context) {
        context.startService(new Intent(context, LockWechatService.class));
    }

    /**
     * Starts the service again as the user leaves, so it reads the settings changed meanwhile.
     */
    public static void prepareExit(Context context) {
        if (Preferences.getInstance(context).getBoolean(LockSettings.getInstance().protectKey(), true)) {
            context.startService(new Intent(context, LockWechatService.class));
        }
    }

    /**
     * OK on the fake crash dialog: the user goes home and the guarded app stays locked.
     */
    public static void setCollapseDone(Context context) {
        goHome(context);
    }

    /**
     * Installs the launcher shortcut that opens the guarded app through the unlock screen.
     */
    public static void updateShortcut(Context context) {
        Intent open = new Intent(context, UnLockPwdActivity.class);
        open.setAction(Intent.ACTION_MAIN);
        open.putExtra("PackageName", "com.immomo.momo");
        open.putExtra("ClassName", "com.immomo.momo.android.activity.WelcomeActivity");

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.rp));
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
        Preferences.getInstance(context).putBoolean(LockSettings.getInstance().pwdResetKey(), false);
    }
}
