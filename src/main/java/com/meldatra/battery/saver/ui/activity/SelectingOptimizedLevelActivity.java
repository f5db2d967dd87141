/*
 * Lets the user pick one of three optimization levels (0 aggressive, 1 strong, 2 medium) and a
 * list of exception apps. Both are returned under "SelectedOptimizedLevel" and
 * "SelectedExceptionApps". The three checkboxes behave like a radio group through
 * onCheckedChanged, and tapping a row toggles its checkbox. Exception apps are edited by launching
 * SelectingExceptionApplicationsActivity with request code 1 and reading its result in
 * onActivityResult. Starting values come from saved state, then intent extras.
 */
package com.meldatra.battery.saver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.List;

public class SelectingOptimizedLevelActivity extends SaveeActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  private ImageButton backButton;

  private ViewGroup aggressiveLayout;
  private CheckBox aggressiveCheckBox;

  private ViewGroup strongLayout;
  private CheckBox strongCheckBox;

  private ViewGroup mediumLayout;
  private CheckBox mediumCheckBox;

  private ViewGroup exceptionAppsButton;
  private ViewGroup doneButton;

  /**
   * -1 means no level has been chosen yet; applyLevel checks no box for it.
   */
  private int optimizedLevel = -1;
  /**
   * Stays null until it is loaded or returned from the exception screen, and is passed through
   * unchanged as extras.
   */
  private List<String> exceptionApps = null;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_selecting_optimized_level);

    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    backButton = (ImageButton) findViewById(R.id.imgBtnBack);
    backButton.setOnClickListener(this);

    aggressiveLayout = (ViewGroup) findViewById(R.id.layoutAggressive);
    aggressiveLayout.setOnClickListener(this);

    aggressiveCheckBox = (CheckBox) findViewById(R.id.chkAggressive);
    aggressiveCheckBox.setOnCheckedChangeListener(this);
    // onClick has no case for the checkbox ids, so a direct tap only performs the checkbox's own
    // toggle, which then reaches onCheckedChanged.
    aggressiveCheckBox.setOnClickListener(this);

    strongLayout = (ViewGroup) findViewById(R.id.layoutStrong);
    strongLayout.setOnClickListener(this);

    strongCheckBox = (CheckBox) findViewById(R.id.chkStrong);
    strongCheckBox.setOnCheckedChangeListener(this);
    strongCheckBox.setOnClickListener(this);

    mediumLayout = (ViewGroup) findViewById(R.id.layoutMedium);
    mediumLayout.setOnClickListener(this);

    mediumCheckBox = (CheckBox) findViewById(R.id.chkMedium);
    mediumCheckBox.setOnCheckedChangeListener(this);
    mediumCheckBox.setOnClickListener(this);

    exceptionAppsButton = (ViewGroup) findViewById(R.id.btnSelectExceptionApps);
    exceptionAppsButton.setOnClickListener(this);

    doneButton = (ViewGroup) findViewById(R.id.btnDone);
    doneButton.setOnClickListener(this);

    if (savedInstanceState != null) {
      // Falls back to -1 when the key is absent, so the intent is consulted next.
      optimizedLevel = savedInstanceState.getInt("SelectedOptimizedLevel", -1);
      exceptionApps = savedInstanceState.getStringArrayList("SelectedExceptionApps");
    }

    Intent i = getIntent();
    Bundle b = i.getExtras();
    if (optimizedLevel == -1 && b != null) {
      // Bundle.getInt returns 0 for a missing key. An intent with extras but without this key
      // therefore yields level 0, and the aggressive box gets checked.
      optimizedLevel = b.getInt("SelectedOptimizedLevel");
    }

    if (exceptionApps == null && b != null) {
      exceptionApps = b.getStringArrayList("SelectedExceptionApps");
    }

    // Runs after the listeners are attached, so this setChecked also passes through
    // onCheckedChanged.
    applyLevel(optimizedLevel);
  }

  /**
   * Any value outside 0..2, including -1, leaves all three boxes unchecked.
   */
  private void applyLevel(int level) {
    if (level == 0) {
      aggressiveCheckBox.setChecked(true);
    } else if (level == 1) {
      strongCheckBox.setChecked(true);
    } else if (level == 2) {
      mediumCheckBox.setChecked(true);
    }
  }

  @Override public void onBackPressed() {
    setResult(RESULT_CANCELED, null);
    super.onBackPressed();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // optimizedLevel changes only in finishWithLevel, so the value saved here is the one loaded at
    // start, not the current box states.
    outState.putInt("SelectedOptimizedLevel", optimizedLevel);
    outState.putStringArrayList("SelectedExceptionApps", (ArrayList) exceptionApps);
    super.onSaveInstanceState(outState);
  }

  private void finishWithLevel() {
    Intent i = new Intent();
    // If no box is checked, optimizedLevel keeps its earlier value, which is either the loaded
    // level or -1.
    if (aggressiveCheckBox.isChecked()) {
      optimizedLevel = 0;
    } else if (strongCheckBox.isChecked()) {
      optimizedLevel = 1;
    } else if (mediumCheckBox.isChecked()) {
      optimizedLevel = 2;
    }

    i.putExtra("SelectedOptimizedLevel", optimizedLevel);
    i.putStringArrayListExtra("SelectedExceptionApps", (ArrayList) exceptionApps);

    setResult(RESULT_OK, i);
    finish();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Accepts only the exception screen's OK result. A cancel leaves the previous list in place.
    if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
      exceptionApps = data.getStringArrayListExtra("selectedInstalledApplications");
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgBtnBack:
        onBackPressed();
        break;

      case R.id.btnDone:
        finishWithLevel();
        break;

      case R.id.layoutAggressive:
        // Unchecking through a row is allowed, so all three boxes can end up unchecked.
        aggressiveCheckBox.setChecked(!aggressiveCheckBox.isChecked());
        break;

      case R.id.layoutStrong:
        strongCheckBox.setChecked(!strongCheckBox.isChecked());
        break;

      case R.id.layoutMedium:
        mediumCheckBox.setChecked(!mediumCheckBox.isChecked());
        break;

      case R.id.btnSelectExceptionApps:
        Intent i = new Intent(this, SelectingExceptionApplicationsActivity.class);
        i.putStringArrayListExtra("selectedInstalledApplications", (ArrayList) exceptionApps);
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(i, 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        break;
    }
  }

  /**
   * Acts only when a box becomes checked. The setChecked(false) calls re-enter this method, but
   * fail the isChecked test, so the cascade stops after one level.
   */
  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    if (compoundButton == aggressiveCheckBox && aggressiveCheckBox.isChecked()) {
      strongCheckBox.setChecked(false);
      mediumCheckBox.setChecked(false);
    }

    if (compoundButton == strongCheckBox && strongCheckBox.isChecked()) {
      mediumCheckBox.setChecked(false);
      aggressiveCheckBox.setChecked(false);
    }

    if (compoundButton == mediumCheckBox && mediumCheckBox.isChecked()) {
      aggressiveCheckBox.setChecked(false);
      strongCheckBox.setChecked(false);
    }
  }
}
