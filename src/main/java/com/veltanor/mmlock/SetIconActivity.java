/*
 * Reads whether MainActivity's launcher component is disabled and labels a button and a hint to
 * match. Clicks go to ToggleIconClickListener, which receives this activity along with its
 * package-private iconEnabled, packageManager and launcherComponent fields and refreshLabels. The
 * activity registers with MyApplication on creation.
 */
package com.veltanor.mmlock;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class SetIconActivity extends Activity {
    boolean iconEnabled;
    PackageManager packageManager;
    ComponentName launcherComponent;
    private Button toggleButton;
    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_icon_set);
        MyApplication.getInstance().addActivity(this);
        initComponent();
        initHintView();
        initButton();

    }

    private void initComponent() {
        launcherComponent = new ComponentName(this, MainActivity.class);
        packageManager = getPackageManager();
        // Any state other than explicitly disabled counts as enabled, including the default state.
        iconEnabled = packageManager.getComponentEnabledSetting(launcherComponent) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    private void initHintView() {
        hintView = (TextView) findViewById(R.id.textView);
    }

    private void initButton() {
        toggleButton = (Button) findViewById(R.id.button);
        // refreshLabels sets text on both toggleButton and hintView, so initHintView must run
        // before this.
        refreshLabels();

        toggleButton.setOnClickListener(new ToggleIconClickListener(this));
    }

    /**
     * Brings both labels in line with iconEnabled and is meant to be called again after that flag
     * changes.
     */
    final void refreshLabels() {
        if (iconEnabled) {
            toggleButton.setText("\ufffd\ufffd\ufffd\ufffd");
            hintView.setText("\u037c\ufffd\ufffd\u027c\ufffd");
        } else {
            toggleButton.setText("\ufffd\ufffd\u02be");
            hintView.setText("\u037c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd\ufffd\ufffd\ufffd\ufffd*#*#1082#*#*\ufffd\ufffd\ufffd\ufffd\u02be\u037c\ufffd\ufffd");
        }
    }


}
