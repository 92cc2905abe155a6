/*
 * An empty activity with no behaviour beyond what Activity itself provides.
 */
package com.veltanor.mmlock.activity;

import android.app.Activity;

public class BlankActivity extends Activity {
}
