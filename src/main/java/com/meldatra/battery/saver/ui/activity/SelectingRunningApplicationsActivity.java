/*
 * Lists running apps, lets the user mark some, and kills either all of them or the selected ones,
 * then reports how much the memory usage ratio fell. Each resume runs ProcessListTask, which calls
 * onProcessFound per app and onProcessesLoaded at the end. ProcessKillerTask reports each killed
 * app to onProgress and the killed list to onComplete. A progress dialog covers both tasks, and
 * the three buttons are disabled while a task runs. The whitelisted flag toggled by list taps
 * survives pauses through selectedPackages, and "kill all" is rate-limited by the last boost time
 * kept on the application object.
 */
package com.meldatra.battery.saver.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;
import com.meldatra.battery.saver.service.started.NotificationService;
import com.meldatra.battery.saver.ui.widget.MainWidgetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppStatusHelper;
import unnamed.ColorScale;
import unnamed.ProcessKillerTask;
import unnamed.ProcessCallback;
import unnamed.ProcessListCallback;
import unnamed.ProcessesLoadedCallback;
import unnamed.ProcessListTask;
import unnamed.ProgressListener;
import unnamed.RunningApp;
import unnamed.RunningAppAdapter;
import unnamed.RunningAppComparators;
import unnamed.SelectingRunningAppsListener;

public class SelectingRunningApplicationsActivity extends SaveeActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
    ProcessListCallback, ProgressListener, ProcessesLoadedCallback, ProcessCallback, Runnable {
  private ImageButton backButton;
  private ListView listView;
  private LinearLayout refreshButton;
  private LinearLayout killAllButton;
  private LinearLayout killSelectedButton;
  /**
   * Package names of whitelisted apps. onPause rebuilds it, and onProcessFound reads it to re-flag
   * apps after a reload.
   */
  private List<String> selectedPackages;

  /**
   * The same list instance the adapter displays, changed in place by the task callbacks.
   */
  private List<RunningApp> runningApps;
  private ArrayAdapter<RunningApp> adapter;

  private ProgressDialog progressDialog;

  /**
   * totalMemory sums the memory of the apps from the last load, and killedMemory accumulates
   * during a kill. Their ratio drives the progress percentage.
   */
  private float totalMemory;
  private float killedMemory;

  private Handler handler;
  /**
   * Usage snapshots taken before and after a kill; their difference is reported in the toast.
   */
  private ColorScale memoryBefore, memoryAfter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_selecting_running_applications);

    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    backButton = (ImageButton) findViewById(R.id.imgBtnBack);
    backButton.setOnClickListener(this);

    listView = (ListView) findViewById(R.id.lstViewRunningApplication);
    listView.setOnItemClickListener(this);

    runningApps = new ArrayList<>();
    adapter = new RunningAppAdapter(this, runningApps);
    listView.setAdapter(adapter);

    refreshButton = (LinearLayout) findViewById(R.id.btnRefresh);
    refreshButton.setOnClickListener(this);

    killAllButton = (LinearLayout) findViewById(R.id.btnKillAll);
    killAllButton.setOnClickListener(this);

    killSelectedButton = (LinearLayout) findViewById(R.id.btnKillSelected);
    killSelectedButton.setOnClickListener(this);

    // Unlike the other selection screens, there is no intent fallback; the selection comes from
    // saved state or starts empty.
    restoreSelection(savedInstanceState);

    handler = new Handler();
  }

  private void restoreSelection(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      selectedPackages = savedInstanceState.getStringArrayList("selectedRunningApplicationPackages");
    }

    if (selectedPackages == null) {
      selectedPackages = new ArrayList<String>();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    loadRunningApplications();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  @Override protected void onPause() {
    // Rebuilt from the current flags. For example, two whitelisted apps give a list of their two
    // package names.
    selectedPackages = new ArrayList<String>();
    for (RunningApp runningApp : runningApps) {
      if (runningApp.isWhitelisted()) {
        selectedPackages.add(runningApp.getPackageName());
      }
    }

    progressDialog.dismiss();
    super.onPause();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putStringArrayList("selectedRunningApplicationPackages", (ArrayList) selectedPackages);
    super.onSaveInstanceState(outState);
  }

  /**
   * All three buttons stay disabled until onProcessesLoaded re-enables them, which prevents a
   * second task from starting while the first runs.
   */
  private void loadRunningApplications() {
    progressDialog = ProgressDialog.show(this, getString(R.string.please_wait),
        getString(R.string.analyzing_text), true);
    runningApps.clear();
    new ProcessListTask(false, this, this).execute();
    refreshButton.setEnabled(false);
    killAllButton.setEnabled(false);
    killSelectedButton.setEnabled(false);
  }

  private void killApplications(List<RunningApp> apps) {
    progressDialog = ProgressDialog.show(this, getString(R.string.please_wait),
        getString(R.string.memory_is_optimizing), true);
    // The snapshot must be taken before the task starts, because onComplete compares against it.
    memoryBefore = AppStatusHelper.getMemoryUsage(this);
    new ProcessKillerTask(apps, null, this, this).execute();
  }

  @Override public void onProcessFound(RunningApp process) {
    for (String packageName : selectedPackages) {
      if (packageName.equals(process.getPackageName())) {
        process.setWhitelisted(true);
      }
    }

    runningApps.add(process);
    adapter.notifyDataSetChanged();
  }

  /**
   * The dialog and refresh button are released even when nothing was found. The kill buttons and
   * the memory totals are set only when at least one app loaded. For example, apps of 50, 30 and
   * 20 MB give totalMemory = 100.
   */
  @Override public void onProcessesLoaded(List<RunningApp> processes) {
    progressDialog.dismiss();
    refreshButton.setEnabled(true);

    if (runningApps.size() >= 1) {
      killAllButton.setEnabled(true);
      killSelectedButton.setEnabled(true);
      Collections.sort(runningApps, RunningAppComparators.comparator);
      adapter.notifyDataSetChanged();

      totalMemory = 0f;
      killedMemory = 0f;
      for (RunningApp process : processes) {
        totalMemory += process.getMemoryMb();
      }
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgBtnBack:
        onBackPressed();
        break;

      case R.id.btnRefresh:
        // Clearing before reloading drops every mark. onPause has not run, so the current flags
        // are not saved first.
        selectedPackages.clear();
        loadRunningApplications();
        break;

      case R.id.btnKillAll:
        long now = System.currentTimeMillis();
        // A full boost is allowed at most once every 30 seconds
        if (now - SaveeApplication.getInstance().getInfo().getLastBoostTime() < 30 * 1000) {
          showBoostedDialog();
        } else {
          // The time is stored before the kill starts, so a second tap within 30 seconds is
          // refused even if the task is still running.
          SaveeApplication.getInstance().getInfo().setLastBoostTime(now);
          SaveeApplication.getInstance().saveInfo();
          refreshButton.setEnabled(false);
          killAllButton.setEnabled(false);
          killSelectedButton.setEnabled(false);
          killApplications(runningApps);
        }
        break;

      case R.id.btnKillSelected:
        // Uses whatever the adapter reports as selected. An empty result does nothing and leaves
        // the buttons enabled.
        List<RunningApp> appsToKill = ((RunningAppAdapter) adapter).getSelectedApps();
        if (appsToKill.size() > 0) {
          refreshButton.setEnabled(false);
          killAllButton.setEnabled(false);
          killSelectedButton.setEnabled(false);
          killApplications(appsToKill);
        }
        break;
    }
  }

  @Override public void onComplete(List<RunningApp> apps) {
    progressDialog.setMessage(getString(R.string.memory_is_optimizing) + "100%");
    refreshButton.setEnabled(true);
    // Drops the killed apps so the list shows only the survivors.
    runningApps.removeAll(apps);
    adapter.notifyDataSetChanged();

    if (runningApps.size() >= 1) {
      killAllButton.setEnabled(true);
      killSelectedButton.setEnabled(true);
    }

    progressDialog.dismiss();

    memoryAfter = AppStatusHelper.getMemoryUsage(this);

    // Difference of usage ratios in percent. For example, 0.72 before and 0.60 after gives 12. The
    // value is negative if usage rose.
    float percent =
        (memoryBefore.getUsageRatio() - memoryAfter.getUsageRatio()) * 100;

    Toast toast = Toast.makeText(this,
        String.format(getString(R.string.released_memory_notification_text), percent, "%"),
        Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();

    MainWidgetProvider.startWidgetUpdateService();

    // Refreshes the widget again 30 seconds later through run().
    handler.postDelayed(this, 30 * 1000);

    Intent intent = new Intent(SaveeApplication.getInstance(), NotificationService.class);
    SaveeApplication.getInstance().startService(intent);
  }

  @Override public void onProgress(RunningApp process) {
    killedMemory += process.getMemoryMb();
    // Measured against the memory of all loaded apps. Killing only a subset, say 25 MB of a 100 MB
    // total, stops at 25% until onComplete writes 100%.
    float percent = 100f * (killedMemory / totalMemory);
    progressDialog.setMessage(getString(R.string.memory_is_optimizing) + ((int) percent) + "%");
    MainWidgetProvider.startWidgetUpdateService();
  }

  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The position indexes runningApps, which is the adapter's own list in sorted order.
    RunningApp ramCleanProcess = runningApps.get(i);
    ramCleanProcess.setWhitelisted(!ramCleanProcess.isWhitelisted());
    adapter.notifyDataSetChanged();
  }

  @Override public void run() {
    MainWidgetProvider.startWidgetUpdateService();
  }

  /**
   * The dialog cannot be cancelled, so it closes only through its OK button, handled by
   * SelectingRunningAppsListener.
   */
  private void showBoostedDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("");
    builder.setMessage(R.string.device_has_been_boosted_text);
    builder.setIcon(R.drawable.ic_launcher);
    builder.setPositiveButton(getString(R.string.OK), new SelectingRunningAppsListener(this));

    AlertDialog alertDialog = builder.create();
    alertDialog.setCancelable(false);
    alertDialog.show();
  }
}
