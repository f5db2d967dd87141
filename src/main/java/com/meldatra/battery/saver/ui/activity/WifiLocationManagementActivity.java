/*
 * Sorts the Wi-Fi networks from the config with WifiLocationNameComparator and lists them through
 * WifiLocationAdapter; the back button closes the screen.
 */
package com.meldatra.battery.saver.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;

import java.util.Collections;
import java.util.List;

import unnamed.UiConfig;
import unnamed.WifiLocationAdapter;
import unnamed.WifiLocationNameComparator;
import unnamed.WifiNetwork;

/**
 * Lists the saved Wi-Fi locations by name; each row changes its type or removes it.
 */
public class WifiLocationManagementActivity extends SaveeActivity implements View.OnClickListener {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    setContentView(R.layout.activity_wifi_location_management);

    UiConfig config = SaveeApplication.getInstance().getConfig();
    List<WifiNetwork> locations = config.getWifiNetworks();
    // Collections.sort reorders the returned list itself, before the adapter is built, so the rows
    // come up in name order.
    Collections.sort(locations, new WifiLocationNameComparator(this));
    ((ListView) findViewById(R.id.lvWifiLocation)).setAdapter(new WifiLocationAdapter(this, locations));
    findViewById(R.id.imgBtnBack).setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    // The slide animation is set after finish, as on the app's other sub-screens.
    finish();
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }
}
