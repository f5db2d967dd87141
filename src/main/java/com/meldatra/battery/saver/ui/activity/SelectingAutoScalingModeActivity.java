/*
 * Checks the governor at the incoming index, or none when the index is out of range, and lets the
 * adapter redraw as the user changes the choice. Done starts AutoScalingModeSaveTask.
 * loadSelection scans the list for the checked row to give the index that getSelectedIndex hands
 * back. The back button returns RESULT_CANCELED with no data.
 */
package com.meldatra.battery.saver.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.meldatra.battery.saver.R;

import java.util.List;

import unnamed.AutoScalingModeAdapter;
import unnamed.AutoScalingModeSaveTask;
import unnamed.AutoScalingModeSelectionListener;
import unnamed.CpuManager;
import unnamed.SelectableItem;

/**
 * Single-choice picker of the CPU governors. It gets and returns the index of the chosen one in
 * CpuManager's governor list under "selectedAutoScalingModeIndex", -1 for none.
 */
public class SelectingAutoScalingModeActivity extends SaveeActivity
    implements View.OnClickListener, AutoScalingModeSelectionListener {

  private AutoScalingModeAdapter adapter;
  private List<SelectableItem> modes;
  private int selectedIndex = -1;
  private ProgressDialog progressDialog;

  /** Finds the checked mode; runs on the save task's worker thread. */
  public static void loadSelection(SelectingAutoScalingModeActivity activity) {
    // Reset first so a list with nothing checked gives -1; the break keeps the first checked row,
    // e.g. with governors a, b, c and b checked the result is 1.
    activity.selectedIndex = -1;
    for (int i = 0; i < activity.modes.size(); i++) {
      if (activity.modes.get(i).isChecked()) {
        activity.selectedIndex = i;
        break;
      }
    }
  }

  public static int getSelectedIndex(SelectingAutoScalingModeActivity activity) {
    return activity.selectedIndex;
  }

  public static ProgressDialog getProgressDialog(SelectingAutoScalingModeActivity activity) {
    return activity.progressDialog;
  }

  public static void setProgressDialog(SelectingAutoScalingModeActivity activity, ProgressDialog dialog) {
    activity.progressDialog = dialog;
  }

  public static Context getContext(SelectingAutoScalingModeActivity activity) {
    return activity;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    setContentView(R.layout.activity_selecting_auto_scaling_mode);

    int index = getIntent().getIntExtra("selectedAutoScalingModeIndex", -1);
    modes = new CpuManager(this).getGovernorList();
    // The default -1, or an index past the end such as 5 with three governors, becomes -1 so the
    // adapter gets no selected position.
    if (index >= 0 && index < modes.size()) {
      modes.get(index).setChecked(true);
    } else {
      index = -1;
    }

    adapter = new AutoScalingModeAdapter(this, modes);
    adapter.setSelectedPosition(index);
    adapter.setSelectionListener(this);
    ((ListView) findViewById(R.id.lvAutoScalingMode)).setAdapter(adapter);

    findViewById(R.id.imgBtnBack).setOnClickListener(this);
    findViewById(R.id.btnDone).setOnClickListener(this);
  }

  /**
   * The position is not used; the adapter only redraws its rows.
   */
  @Override public void onSelectionChanged(int position) {
    adapter.notifyDataSetChanged();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgBtnBack:
        // The null data means the caller gets no index back on cancel.
        setResult(RESULT_CANCELED, null);
        finish();
        break;

      case R.id.btnDone:
        new AutoScalingModeSaveTask(this, null).execute();
        break;
    }
  }
}
