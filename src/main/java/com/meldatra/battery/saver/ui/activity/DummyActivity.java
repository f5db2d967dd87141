package com.meldatra.battery.saver.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.meldatra.battery.saver.R;

import unnamed.DummyActivityCancelListener;
import unnamed.DummyActivityConfirmListener;

/**
 * Asks, over whatever app is on screen, whether the low-battery rules should run now. Either
 * answer closes the dialog and this activity.
 */
public class DummyActivity extends Activity {

  public AlertDialog dialog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    dialog = new AlertDialog.Builder(this)
        .setIcon(R.drawable.ic_launcher)
        .setTitle(R.string.app_name)
        .setMessage(R.string.low_battery_rules_question)
        .setPositiveButton(android.R.string.ok, new DummyActivityConfirmListener(this))
        .setNegativeButton(android.R.string.cancel, new DummyActivityCancelListener(this))
        .setCancelable(false)
        .create();
    dialog.show();
  }
}
