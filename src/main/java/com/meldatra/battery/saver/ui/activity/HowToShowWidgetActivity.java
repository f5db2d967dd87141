/*
 * Shows a fixed layout of widget instructions; the back button is its only wired-up control.
 */
package com.meldatra.battery.saver.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.meldatra.battery.saver.R;

/**
 * Tells how to put the widget on the home screen.
 */
public class HowToShowWidgetActivity extends SaveeActivity implements View.OnClickListener {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    setContentView(R.layout.activity_how_to_show_widget);
    findViewById(R.id.imgBtnBack).setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    // Called after finish so the closing screen slides out to the right and the previous one
    // slides in from the left.
    finish();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }
}
