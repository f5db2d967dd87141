/*
 * Shows a splash layout, resets account sync on creation, and one second after each resume opens
 * HomeActivity and finishes. The navigation is skipped if back was pressed first. The activity is
 * itself the Runnable posted to its own Handler.
 */
package com.meldatra.battery.saver.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.meldatra.battery.saver.R;

import unnamed.AccountSyncManager;

public class SplashActivity extends SaveeActivity implements Runnable {
  private Handler handler;
  private AlertDialog alertDialog;

  /**
   * Set by back and checked in run, so leaving during the delay prevents HomeActivity from
   * opening.
   */
  private boolean backPressed = false;
  private String statusText = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    new AccountSyncManager().resetAccountSync();

    handler = new Handler();
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onPostResume() {
    super.onPostResume();
    // onPostResume runs on every resume; each return to this screen starts the second again.
    scheduleNavigation();
  }

  @Override
  public void run() {
    if (!backPressed) {
      navigateToHome();
      // Finishing removes the splash from the back stack, so back from HomeActivity does not
      // return here.
      finish();
    }
  }

  @Override public void onBackPressed() {
    backPressed = true;
    super.onBackPressed();
  }

  @Override protected void onDestroy() {
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }

    super.onDestroy();
  }

  private void navigateToHome() {
    Intent intent = new Intent(this, HomeActivity.class);
    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  private void scheduleNavigation() {
    // Removing first leaves only one pending post, so two resumes within a second cannot navigate
    // twice.
    handler.removeCallbacks(this);
    handler.postDelayed(this, 1000);
  }
}
