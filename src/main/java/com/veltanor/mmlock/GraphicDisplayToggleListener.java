/*
 * Flips the settings fragment's graphicDisplayEnabled flag, stores the new value under the
 * config's graphic display key, then calls updateGraphicDisplay.
 */
package com.veltanor.mmlock;

import android.view.View;

class GraphicDisplayToggleListener implements View.OnClickListener {
    final SettingFragment host;

    GraphicDisplayToggleListener(SettingFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped before the write, so the stored value and the field agree.
        this.host.graphicDisplayEnabled = !this.host.graphicDisplayEnabled;
        this.host.prefs.putBoolean(this.host.config.graphicDisplayKey(), this.host.graphicDisplayEnabled);
        this.host.updateGraphicDisplay();
    }
}
