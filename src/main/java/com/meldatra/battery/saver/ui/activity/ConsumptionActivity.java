/*
 * Shows battery consumers in a list that starts empty and is filled by ConsumptionLoadTask.
 * onCreate sets up the collector from the saved state, binds the list to the adapter and then
 * starts the task. The static helpers let the task reach the activity's fields. A load calls
 * loadConsumptionData to refresh the collector and then resetItems to copy its consumers into the
 * list the adapter shows, so the refresh must come first.
 */
package com.meldatra.battery.saver.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConsumption;
import unnamed.BatteryStatsCollector;
import unnamed.ConsumptionAdapter;
import unnamed.ConsumptionLoadTask;

/**
 * Lists the apps and parts of the phone by the share of battery they used, from the device's
 * battery statistics.
 */
public class ConsumptionActivity extends SaveeActivity implements View.OnClickListener {

  private BatteryStatsCollector collector;
  private List<AppConsumption> items;
  private ConsumptionAdapter adapter;
  private ProgressDialog progressDialog;

  /** Reads the statistics; runs on the load task's worker thread. */
  public static void loadConsumptionData(ConsumptionActivity activity) {
    activity.collector.refresh();
  }

  public static ProgressDialog getProgressDialog(ConsumptionActivity activity) {
    return activity.progressDialog;
  }

  public static void setProgressDialog(ConsumptionActivity activity, ProgressDialog dialog) {
    activity.progressDialog = dialog;
  }

  /** Shows the consumers that the last load found. */
  public static void resetItems(ConsumptionActivity activity) {
    // The list is emptied and refilled in place rather than replaced, since it is the object given
    // to the adapter in onCreate; clearing first keeps a reload from adding the consumers twice.
    activity.items.clear();
    activity.items.addAll(activity.collector.getConsumers());
    activity.adapter.notifyDataSetChanged();
  }

  public static List<AppConsumption> getConsumptionItems(ConsumptionActivity activity) {
    return activity.items;
  }

  public static Context getContext(ConsumptionActivity activity) {
    return activity;
  }

  public static ArrayAdapter<AppConsumption> getAdapter(ConsumptionActivity activity) {
    return activity.adapter;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    setContentView(R.layout.activity_consumption);

    // The Handler is created here on the main thread, so it is bound to the main thread's looper.
    collector = new BatteryStatsCollector(this, new Handler());
    collector.initialize(savedInstanceState);
    items = new ArrayList<AppConsumption>();
    adapter = new ConsumptionAdapter(this, items);
    ((ListView) findViewById(R.id.lvConsumption)).setAdapter(adapter);
    findViewById(R.id.imgBtnBack).setOnClickListener(this);

    // Started last, once the collector, list and adapter exist, because resetItems uses all three.
    new ConsumptionLoadTask(this, null).execute();
  }

  @Override public void onClick(View view) {
    finish();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }
}
