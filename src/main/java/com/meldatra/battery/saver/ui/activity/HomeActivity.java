package com.meldatra.battery.saver.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.meldatra.battery.saver.R;
import com.meldatra.battery.saver.SaveeApplication;

import unnamed.HomeActivityDelayedRunnable;
import unnamed.MenuFragment;

/**
 * Hosts the side menu and the section chosen in it. At start it shows the section stored in the
 * config.
 */
public class HomeActivity extends SlidingFragmentActivity {

  private boolean loading;
  private final Handler handler = new Handler();

  public static void setLoading(HomeActivity activity, boolean loading) {
    activity.loading = loading;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    setTheme(SaveeApplication.getInstance().getConfig().getThemeResId());
    super.onCreate(savedInstanceState);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    setContentView(R.layout.activity_home);
    setBehindContentView(R.layout.menu_frame);

    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.menu_frame, new MenuFragment())
          .add(R.id.content_frame,
              MenuFragment.createFragment(SaveeApplication.getInstance().getConfig().getSelectedIndex()))
          .commit();
    }
  }

  /** Puts the section in the content frame and closes the menu. */
  public void showFragment(Fragment fragment) {
    loading = true;
    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    getSlidingMenu().showContent();
    handler.postDelayed(new HomeActivityDelayedRunnable(this), 300);
  }

  public Fragment getMenuFragment() {
    return getSupportFragmentManager().findFragmentById(R.id.menu_frame);
  }

  /** Applies the stored theme and redraws the menu rows, which read it. */
  public void applyTheme() {
    setTheme(SaveeApplication.getInstance().getConfig().getThemeResId());
    ((MenuFragment) getMenuFragment()).refreshTitles();
  }
}
