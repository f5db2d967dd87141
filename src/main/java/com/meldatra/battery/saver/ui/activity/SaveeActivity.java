package com.meldatra.battery.saver.ui.activity;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's screens: an ActionBarSherlock activity.
 */
public abstract class SaveeActivity extends SherlockFragmentActivity {
}
