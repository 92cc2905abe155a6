/*
 * The unlock screen. On creation it calls finishAll, reads lock settings, binds LockWechatService
 * and builds either a graphic pattern pad or a digital keypad inside secretLayout. checkPassword
 * compares the input with expectedPwd, which onResume reloads. On success it either opens
 * LockChatActivity when no target app was passed, or lets the target through via
 * lockService.markEntry. A backup password for one fixed package opens CollapseActivity instead.
 * The forget row, or repeated failures counted by recordAttempt, opens a question dialog whose
 * correct answer leads to ChangePSWActivity.
 */
package com.veltanor.mmlock;

import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanor.mmlock.common.AppFiles;
import com.veltanor.mmlock.common.FeedbackVibrator;
import com.veltanor.mmlock.common.LockSettings;
import com.veltanor.mmlock.service.ILockService;
import com.veltanor.mmlock.service.LockWechatService;
import com.veltanor.mmlock.update.UpdateManager;
import com.veltanor.utils.DensityUtils;
import com.veltanor.utils.Logger;
import com.veltanor.utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description：解锁界面，点击应用或手机唤醒后就会启动该解锁界面
 */
public class UnLockPwdActivity extends BaseLockActivity implements OnClickListener {

    private final String tag = UnLockPwdActivity.class.getSimpleName();
    private final int maxFailAttempts = 5;
    private LinearLayout digitalNumLayout;
    GraphicLockView graphicLock;

    private TextView questionText;
    private Preferences prefs;
    /**
     * When false, the graphic pad's second circle drawable is swapped for the plain gray one (see
     * initGraphicLock).
     */
    boolean showTrack;
    boolean hapticEnabled;
    private LockSettings lockSettings;
    private UpdateManager updateManager;
    private String expectedPwd;
    private String backupPwd;
    private int lockMode;
    private RelativeLayout forgetPwdLayout;
    private TextView protectWrongText;
    private EditText answerEdit;
    private LinearLayout protectLayout;
    /**
     * Package-private and not assigned anywhere in this class. checkPassword calls it for locked
     * targets.
     */
    ILockService lockService;
    /*** 是要打开的应用的包名*/
    private String targetPackage;
    /*** 是要打开的应用的类名*/
    private String targetClass;
    /*** 是否是要启动的应用，false是锁定的应用，true是独立*/
    private boolean standalone;
    private LinearLayout secretLayout;
    /**
     * Counted failures since the last dialog. Only recordAttempt and a fresh initBase reset it.
     */
    private int failCount;
    private boolean hasProtection;
    private int pwdType;
    private boolean timeLockEnabled;
    private String question;
    private String answer;
    Resources resources;
    private Dialog protectDialog;
    private Bundle intentExtras;


    /**
     * Created together with the field so that bindService in initBase and unbindService in
     * onDestroy use the same connection object.
     */
    private ServiceConnection serviceConnection = new UnlockServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // finishAll is called before super.onCreate, which means before BaseLockActivity adds this
        // activity to MyApplication.
        MyApplication.getInstance().finishAll();

        super.onCreate(savedInstanceState);

        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // uses it.
        setTheme(R.style.AppThemeActivity);
        setContentView(R.layout.activity_digital_pwd);
        initBase();
        initViews();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the target names and standalone flag, but only when it carries
        // extras.
        handleIntent(intent);
    }

    private void initBase() {
        resources = getResources();
        // Default: with no extras, the screen unlocks into LockChatActivity.
        standalone = true;
        lockSettings = LockSettings.getInstance();
        prefs = Preferences.getInstance(context);
        // handleIntent uses context and prefs, so it must run after both are set.
        handleIntent(getIntent());
        updateManager = UpdateManager.getInstance();
        updateManager.initApkUpdater(context);


        //获取密码保护问题和答案
        question = prefs.getString(lockSettings.protectQuestionKey(), "");
        answer = prefs.getString(lockSettings.protectAnswerKey(), "");

        // Protection counts as set only when both the question and the answer are non-empty.
        if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer)) {
            hasProtection = true;
        } else {
            hasProtection = false;
        }
        pwdType = prefs.getInt(lockSettings.lockTypeKey(), lockSettings.defaultLockType);
        showTrack = prefs.getBoolean(lockSettings.graphicDisplayKey(), true);
        hapticEnabled = prefs.getBoolean(lockSettings.vibrationKey(), false);
        timeLockEnabled = prefs.getBoolean(lockSettings.lockTimeKey(), false);
        failCount = 0;
        Intent intent = new Intent(context, LockWechatService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The binding is released in
        // onDestroy.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

    }

    /**
     * @description 解析Intent携带的数据信息
     */
    private void handleIntent(Intent intent) {

        intentExtras = intent.getExtras();
        if (intentExtras != null) {
            targetPackage = intentExtras.getString("PackageName");
            targetClass = intentExtras.getString("ClassName");

            Logger.info(tag, "packageName = " + targetPackage);
            Logger.info(tag, "className = " + targetClass);

            // For example, if PackageName is set but ClassName is empty, standalone becomes true
            // and the target is ignored.
            standalone = TextUtils.isEmpty(targetPackage) || TextUtils.isEmpty(targetClass);
            System.out.println(standalone);

        }

        // The shortcut flag defaults to on and the reset flag to off. The shortcut is refreshed
        // only when both are true.
        boolean isOpenShortCut = Preferences.getInstance(context).getBoolean(LockSettings.getInstance().shortcutKey(), true);
        boolean passwordReset = Preferences.getInstance(context).getBoolean(LockSettings.getInstance().pwdResetKey(), false);
        //密码重置，要做快捷方式
        if (isOpenShortCut && passwordReset) {
            AppFiles.updateShortcut(context);
        }

    }

    private void initViews() {

        forgetPwdLayout = (RelativeLayout) findViewById(R.id.forget_pwd_layout);
        forgetPwdLayout.setOnClickListener(this);

        // The forget row is hidden without protection. It is also hidden in digital time-lock
        // mode, where the password is the current time.
        if (!hasProtection) {
            //以前没设置密码保护的就直接隐藏，不让点击
            forgetPwdLayout.setVisibility(View.INVISIBLE);
        } else if (timeLockEnabled && pwdType == lockSettings.digitalLockType) {
            //限时使用时也隐藏
            forgetPwdLayout.setVisibility(View.INVISIBLE);
        }


        secretLayout = (LinearLayout) findViewById(R.id.secret_layout);
        // Any type other than graphic, including an unknown one, gets the digital keypad.
        if (pwdType == lockSettings.graphicLockType) {

            initGraphicLock();
        } else {

            initDigitalLock();
        }


    }

    private void initGraphicLock() {
        ImageView imgGraphic = (ImageView) findViewById(R.id.graphic_img);
        View patternView = DensityUtils.inflate(context,
                R.layout.layout_passwordl_graphical);
        patternView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        secretLayout.addView(patternView);
        int[] circleDrawables = new int[]{R.drawable.graphic_small_gray_circle, R.drawable.graphic_green_circle_small_gray_layerlist, R.drawable.graphic_red_circle_small_gray_layerlist};
        if (!showTrack) {
            // With the track hidden, index 1 becomes the same gray circle as index 0, so those two
            // states look alike.
            circleDrawables[1] = R.drawable.graphic_small_gray_circle;
        }
        graphicLock = new UnlockGraphicListener(UnLockPwdActivity.this, activity, patternView, circleDrawables, imgGraphic);
        // An alpha of 90 out of 255 gives a mostly transparent green line.
        int color = Color.argb(90, 37, 155, 35);
        graphicLock.setLineColor(color);
    }

    private void initDigitalLock() {
        View digitalView = DensityUtils
                .inflate(context,
                        R.layout.layout_passwordl_digital_gray);
        digitalView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        secretLayout.addView(digitalView);

        digitalNumLayout = (LinearLayout) digitalView
                .findViewById(R.id.digital_num_layout);
        UnlockKeypadListener keypad = new UnlockKeypadListener(this, context, digitalView);
        keypad.setCircleDrawables(new int[]{R.drawable.digital_circle_n_gray, R.drawable.digital_circle_p_gray});

    }

    /**
     * Counts a failure when verified is false. At 5 failures it shows the protection dialog and
     * restarts the count. A success does not reset the count. Without protection, or in digital
     * time-lock mode, nothing is counted.
     */
    void recordAttempt(boolean verified) {
        //设置过密码保护的，连续输错后弹出密码保护对话框
        if (hasProtection && !(timeLockEnabled && pwdType == lockSettings.digitalLockType)) {
            if (!verified) {
                failCount++;
            }
            // For example, four misses then a hit leaves failCount at 4, so the next miss opens
            // the dialog.
            if (this.failCount >= maxFailAttempts) {
                showProtectDialog();
                failCount = 0;
            }
        }
    }

    boolean checkPassword(String password) {
        // 限时使用，取当前时间
        if (timeLockEnabled && pwdType == lockSettings.digitalLockType) {
            // In digital time-lock mode, the expected password is the current 24-hour time with
            // minutes: at 09:05 it is "0905". This overrides the value onResume loaded.
            expectedPwd = new SimpleDateFormat("HHmm").format(new Date());
        }
        // expectedPwd comes from onResume, and an unset password compares against "".
        if (expectedPwd.equals(password)) {
            if (standalone) {
                System.out.println("\ufffd\ufffd\u05ea\ufffd\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd");

                Intent intent = new Intent(context, LockChatActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {

                try {
                    //当锁定的是非我自己的
                    if (targetClass
                            .equals("com.android.packageinstaller.UninstallerActivity")) {
                        // For the uninstaller target the screen just closes, and the target is not
                        // passed to markEntry.
                        finish();
                    } else {
                        // Only the device-admin settings target is started explicitly. Every other
                        // non-uninstaller target is only passed to lockService.markEntry.
                        if (targetClass
                                .equals("com.android.settings.Settings$DeviceAdminSettingsActivity")) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setClassName(targetPackage, targetClass);
                            startActivity(intent);
                        }
                        lockService.markEntry(targetPackage);
                        finish();
                    }
                    // 0默认效果 扩大消失
                    overridePendingTransition(0, R.anim.my_scale_exit);
                } catch (Exception ex) {
                    // Exceptions are only logged, and the screen still finishes below.
                    Logger.info(tag, ex.getMessage());
                }
                finish();
            }
        } else if ("com.immomo.momo".equals(targetPackage) && lockMode == 2
                && backupPwd.equals(password)) {
            Logger.info(tag, "\ufffd\u01f4\ufffd\u03a2\ufffd\u0179\ufffd\ufffd\ufffd\ufffd\u04bf\ufffd\ufffd\ufffd\u03b1\u05f0\ufffd\ufffd\ufffd\ufffd \ufffd\u00f5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03b1\u05f0\ufffd\ufffd\ufffd\ufffd");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(this.getPackageName(), CollapseActivity.class.getName());
            activity.startActivity(intent);
            activity.finish();
        } else {
            //输入密码错误，进行摇晃的动画效果
            if (pwdType == lockSettings.digitalLockType) {
                Animation shakeAnim = AnimationUtils.loadAnimation(context,
                        R.anim.shake);
                digitalNumLayout.startAnimation(shakeAnim);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_pwd_layout/*密码保护点击事件*/:
                showProtectDialog();
                break;
            case R.id.surce_text_layout/*密码提示验证输入正确后的跳转操作*/:
                verifyAnswer();
                break;
            case R.id.cancle_text_layout /*密码提示页面取消页面操作*/:
                dismissProtectDialog();
                break;
            default:
                break;
        }
    }

    private void verifyAnswer() {
        String input = answerEdit.getEditableText().toString();
        // Exact, case-sensitive match against the saved answer.
        if (answer.equals(input)) {
            Intent intent = new Intent(context, ChangePSWActivity.class);
            intent.putExtra(ChangePSWActivity.class.getSimpleName(), tag);
            if (intentExtras != null) {
                // The original extras are forwarded, so the target package and class names travel
                // on to ChangePSWActivity.
                intent.putExtras(intentExtras);
            }
            intent.putExtra("repeat_input", false);
            activity.startActivity(intent);
            activity.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            protectWrongText.setText(R.string.pwd_protect_wrong);
            protectWrongText.setTextColor(this.resources
                    .getColor(R.color.pwd_pro_wrong));
            Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
            protectWrongText.startAnimation(shakeAnim);
            // Vibrates for 500 ms as feedback for a wrong answer.
            FeedbackVibrator.vibrate(activity, 500L);
        }
    }

    private void dismissProtectDialog() {
        if (this.protectDialog != null && this.protectDialog.isShowing()) {
            this.protectDialog.dismiss();
            // Cleared so that showProtectDialog builds a fresh dialog next time.
            this.protectDialog = null;
        }
    }

    private void showProtectDialog() {
        // A new dialog is built only when none is showing and the activity is not finishing, so
        // repeated triggers never stack dialogs.
        if ((this.protectDialog == null || !this.protectDialog.isShowing())
                && !activity.isFinishing()) {
            protectDialog = AppFiles.createDialog(context,
                    R.layout.dialog_pwd_protect);
            Window window = protectDialog.getWindow();
            // Clearing these flags lets the dialog's EditText take focus and bring up the soft
            // keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            protectLayout = (LinearLayout) protectDialog
                    .findViewById(R.id.pwdProtectLayout);
            protectWrongText = (TextView) protectDialog
                    .findViewById(R.id.check_psw_protection);
            questionText = (TextView) protectDialog
                    .findViewById(R.id.pwdprotect_ques);
            questionText.setText(question);
            answerEdit = (EditText) protectDialog
                    .findViewById(R.id.pwd_edit_text);

            final TextView cancelTextView = (TextView) protectDialog
                    .findViewById(R.id.cancle_text);
            final LinearLayout cancelTextLayout = (LinearLayout) protectDialog
                    .findViewById(R.id.cancle_text_layout);
            // Both buttons route to this activity's onClick, which tells them apart by layout id.
            cancelTextLayout.setOnClickListener(this);
            cancelTextLayout.setOnTouchListener(new AppFiles.TipTouchListener(context, cancelTextView));
            final TextView sureTextView = (TextView) protectDialog
                    .findViewById(R.id.surce_text);
            final LinearLayout sureTextLayout = (LinearLayout) protectDialog
                    .findViewById(R.id.surce_text_layout);
            sureTextLayout.setOnClickListener(this);
            sureTextLayout.setOnTouchListener(new AppFiles.TipTouchListener(context, sureTextView));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 返回键或Home键直接回到桌面

        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            // Back or Home sends the user to the home screen and closes the lock without
            // unlocking. The event is still passed on to super.
            AppFiles.goHome(context);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(tag, "FirstAcvity --->onResume");
        if (pwdType == lockSettings.graphicLockType) {
            // Reloaded on every resume, so a password changed elsewhere takes effect.
            expectedPwd = prefs.getString(lockSettings.graphicPasswordKey(), "");
        } else {
            expectedPwd = prefs.getString(lockSettings.digitalPasswordKey(), "");
        }
        // lockMode defaults to 0 and backupPwd to "", so the backup branch needs mode 2 to have
        // been stored explicitly.
        lockMode = prefs.getInt(lockSettings.lockModeKey(), 0);
        backupPwd = prefs.getString(lockSettings.backupPwdKey(), "");

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (this.updateManager != null) {
            // Stops the updater started in initBase.
            this.updateManager.stopUpdates();
        }
        if (this.serviceConnection != null) {
            unbindService(serviceConnection);
        }

    }


}
