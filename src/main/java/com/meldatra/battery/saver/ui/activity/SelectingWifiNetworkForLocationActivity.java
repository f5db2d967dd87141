/*
 * Shows a non-cancelable dialog listing three network entries and passes the intent's
 * "extraLatitude" and "extraLongitude" values to the adapter. The dialog opens on each resume.
 * Pausing dismisses it and finishes the activity, so the screen does not stay behind other
 * screens. isTopActivity lets other code check whether this screen is in front.
 */
package com.meldatra.battery.saver.ui.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.meldatra.battery.saver.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.WifiNetwork;
import unnamed.WifiNetworkAdapter;

public class SelectingWifiNetworkForLocationActivity extends SaveeActivity {
  private Dialog dialog;
  private ListView networkList;
  private List<WifiNetwork> networks;
  private WifiNetworkAdapter adapter;
  private double latitude;
  private double longitude;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = this.getIntent().getExtras();
    if (bundle != null) {
      // Bundle.getDouble returns 0.0 for a missing key. Without extras, both coordinates stay 0.0.
      latitude = bundle.getDouble("extraLatitude");
      longitude = bundle.getDouble("extraLongitude");
    }

    // Built after reading the coordinates, because the adapter receives them at construction.
    setupDialog();
  }

  private void setupDialog() {
    dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.activity_selecting_network);
    // Cannot be cancelled, so back presses and outside touches leave the dialog open while the
    // screen is active.
    dialog.setCancelable(false);

    networkList = dialog.findViewById(R.id.lvNetworkWifi);

    networks = new ArrayList<WifiNetwork>();
    networks.add(new WifiNetwork(0.0, 0.0, "", 0));
    networks.add(new WifiNetwork(0.0, 0.0, "", 1));
    networks.add(new WifiNetwork(0.0, 0.0, "", 2));
    adapter = new WifiNetworkAdapter(this, networks, latitude, longitude);
    networkList.setAdapter(adapter);
  }

  @Override protected void onResume() {
    super.onResume();
    dialog.show();
  }

  @Override protected void onPause() {
    dialog.setCancelable(true);
    dialog.dismiss();
    super.onPause();
    this.finish();
  }

  public static boolean isTopActivity(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // With a limit of 1, the result holds at most the front task. An empty result counts as not on
    // top.
    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
    return taskInfo.size() > 0 &&
        taskInfo.get(0).topActivity.getClassName().equals(SelectingWifiNetworkForLocationActivity.class.getName());
  }
}
