/*
 * Drives the launcher splash, the home screen with its side menu, and sections 0 to 3 (getting
 * started, screen, network, CPU) under Robolectric, starting each test from a fresh Host and
 * reading the application's UiConfig. The static helpers open, content, click and turn are shared
 * with the other screen tests: open stores the section index before the home activity is built,
 * and click and turn drain the main looper so work posted by a handler is done before any check.
 * Scheduling is checked through Host.alarm with numeric alarm ids, and screens that return a
 * result are chained by hand: the started intent is read from the shadow and the result is fed
 * back through receiveResult.
 */
package com.meldatra.battery.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.meldatra.battery.saver.ui.activity.DummyActivity;
import com.meldatra.battery.saver.ui.activity.HomeActivity;
import com.meldatra.battery.saver.ui.activity.SelectingAutoScalingModeActivity;
import com.meldatra.battery.saver.ui.activity.SelectingDaysOfWeekActivity;
import com.meldatra.battery.saver.ui.activity.SelectingWifiNetworkForLocationActivity;
import com.meldatra.battery.saver.ui.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RemainingTimeAdapter;
import unnamed.RemainingTimeItem;
import unnamed.UiConfig;

/** The home screen, its side menu and the sections 0 to 3. */
@RunWith(RobolectricTestRunner.class)
public class SectionScreensTest {

    /**
     * Re-read after Host.start in each test, so checks use the configuration of the running
     * application.
     */
    private UiConfig config;

    @Before
    public void device() {
        Host.start();
        config = SaveeApplication.getInstance().getConfig();
    }

    /** Opens the home screen on the given menu section. */
    static HomeActivity open(int section) {
        // Must be stored before the activity is built, because home picks its section from the
        // stored index when it is created.
        SaveeApplication.getInstance().getConfig().setSelectedIndex(section);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drains the looper so the fragment transaction for the section has run before callers
        // look up views.
        Host.idle();
        return home;
    }

    static Fragment content(HomeActivity home) {
        // The fragment now in the content frame, which shows the current section.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after each click so handlers, fragment changes and posted work are done before the
        // caller checks anything.
        Host.idle();
    }

    /** Clicks the toggle if it is not in the wanted state already. */
    static void turn(Activity activity, int id, boolean on) {
        // Only clicks on a mismatch, so calling it twice with the same value leaves the toggle
        // where it is.
        if (((ToggleButton) activity.findViewById(id)).isChecked() != on) {
            click(activity, id);
        }
    }

    /** The launcher's splash hands over, after a second, to the home screen on the stored section; once, if left and back. */
    @Test
    public void launcherOpensHomeOnTheStoredSection() {
        // Section 2 is stored ahead of launch, so home must open on the network section.
        config.setSelectedIndex(2);
        // Paused and resumed before the delay runs, so the check below shows the handover starts
        // home only once, not once per resume.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().pause().resume().get();
        // Moves the main looper clock on by one second, the splash delay, so the handover runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // No second start is queued after the one taken above.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Host.idle();
        // Index 2 is shown as the network fragment.
        assertEquals("NetworkFragment", content(home).getClass().getSimpleName());
    }

    /** The menu button opens the side menu; a row there switches the section and closes it. */
    @Test
    public void menuOpensAndSwitchesSections() {
        HomeActivity home = open(0);
        click(home, R.id.imgBtnMenu);
        // The menu button opens the sliding menu.
        assertTrue(home.getSlidingMenu().isMenuShowing());
        ListView menu = (ListView) home.findViewById(R.id.lstViewMenuItem);
        // Row 5 is the summary; picking it also closes the menu and stores 5 as the selected
        // index.
        menu.performItemClick(null, 5, 5);
        Host.idle();
        assertEquals("SummaryFragment", content(home).getClass().getSimpleName());
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertEquals(5, config.getSelectedIndex());
    }

    /** Picking a profile makes its preset the default and lists the remaining times. */
    @Test
    public void gettingStartedSwitchesTheProfile() {
        HomeActivity home = open(0);
        ListView times = (ListView) home.findViewById(R.id.lvRemainingTime);
        // The getting-started list shows 5 remaining-time rows at first.
        assertEquals(5, times.getAdapter().getCount());
        ((RemainingTimeAdapter) times.getAdapter()).setItems(new ArrayList<RemainingTimeItem>());
        // The adapter count follows the list given to setItems, down to 0 for an empty list.
        assertEquals(0, times.getAdapter().getCount());
        Spinner profiles = (Spinner) home.findViewById(R.id.spnProfile);
        // Spinner position 2 maps to preset id 3 (position + 1), which becomes the default
        // profile; the primary profile keeps preset 1.
        profiles.setSelection(2);
        Host.idle();
        assertEquals(3, config.getDefaultProfile().getPresetId());
        assertEquals(1, config.getPrimaryProfile().getPresetId());
        // Picking a profile also writes its screen timeout into the system settings.
        assertEquals(config.getDefaultProfile().getPowerSettings().getScreenTimeoutSettings().getTimeout(),
                Settings.System.getInt(Host.app().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    /** The screen section stores brightness, timeout and vibrate on touch in the profile. */
    @Test
    public void screenSectionStoresItsControls() {
        HomeActivity home = open(1);
        SeekBar brightness = (SeekBar) home.findViewById(R.id.skbBrightnessLevel);
        // setProgress alone does not store the value; the stop-tracking callback called next does
        // the storing, as a finished drag would.
        brightness.setProgress(77);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(77, config.getDefaultProfile().getPowerSettings().getBrightnessSettings().getLevel());
        SeekBar timeout = (SeekBar) home.findViewById(R.id.skbIdleTime);
        timeout.setProgress(3);
        shadowOf(timeout).getOnSeekBarChangeListener().onStopTrackingTouch(timeout);
        // Progress step 3 maps to a timeout of 120000 ms, two minutes.
        assertEquals(120000, config.getDefaultProfile().getPowerSettings().getScreenTimeoutSettings().getTimeout());
        boolean vibrate = ((ToggleButton) home.findViewById(R.id.tglBtnVibrateOnTouch)).isChecked();
        click(home, R.id.tglBtnVibrateOnTouch);
        assertEquals(!vibrate, config.getDefaultProfile().getPowerSettings().getHapticSettings().isEnabled());
        // The system haptic setting follows the flipped toggle: 1 when now on, 0 when now off.
        assertEquals(vibrate ? 0 : 1, Settings.System.getInt(Host.app().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, -1));
        // After these manual changes the default profile carries preset id 4.
        assertEquals(4, config.getDefaultProfile().getPresetId());
        // Manual brightness puts its level on the window; automatic takes it off again.
        if (((android.widget.CheckBox) home.findViewById(R.id.chkAutoAdjustBrightness)).isChecked()) {
            click(home, R.id.chkAutoAdjustBrightness);
        }
        // The window brightness is the stored level over 255: 77 / 255 ≈ 0.302.
        assertEquals(77 / 255f, home.getWindow().getAttributes().screenBrightness, 0.001);
        // Turning automatic back on removes the window override.
        click(home, R.id.chkAutoAdjustBrightness);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, home.getWindow().getAttributes().screenBrightness, 0);
    }

    /** Night mode plans alarms 1000 and 1001, and its days come back from the day picker. */
    @Test
    public void nightModeSchedulesAndPicksDays() {
        HomeActivity home = open(1);
        // Forced off first, so the click below always switches night mode on and schedules its
        // alarms.
        turn(home, R.id.tglBtnNightMode, false);
        click(home, R.id.tglBtnNightMode);
        assertNotNull(Host.alarm(1000));
        assertNotNull(Host.alarm(1001));
        click(home, R.id.btnSelectDaysOfWeekForNightMode);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SelectingDaysOfWeekActivity.class.getName(), pick.getComponent().getClassName());
        // Returns days 2 and 4 under the extra "selectedDaysOfWeek", as the day picker would.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("selectedDaysOfWeek", new ArrayList<>(Arrays.asList(2, 4))));
        Host.idle();
        assertEquals(Arrays.asList(2, 4), config.getDefaultProfile().getPowerSettings().getNightModeSettings().getDays());
        // Switching night mode off cancels its alarms, so 1000 is gone.
        click(home, R.id.tglBtnNightMode);
        assertNull(Host.alarm(1000));
    }

    /** The network rules and their minutes are stored in the profile. */
    @Test
    public void networkRulesAreStored() {
        HomeActivity home = open(2);
        // Each rule is checked as a flip of its stored value, so the test holds from either
        // starting state.
        boolean before = config.getDefaultProfile().getConnectionSettings().getWifiSettings().isWhenScreenOff();
        click(home, R.id.toggleButtonWifiWhenScreen);
        assertEquals(!before, config.getDefaultProfile().getConnectionSettings().getWifiSettings().isWhenScreenOff());
        before = config.getDefaultProfile().getConnectionSettings().getBluetoothSettings().isWhenCall();
        click(home, R.id.toggleButtonBluetoothWhenCall);
        assertEquals(!before, config.getDefaultProfile().getConnectionSettings().getBluetoothSettings().isWhenCall());
    }

    /** The GPS and NFC buttons open the system settings. */
    @Test
    public void gpsAndNfcOpenSystemSettings() {
        HomeActivity home = open(2);
        click(home, R.id.button_move_to_gps);
        // Each button starts the matching system settings screen by action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        click(home, R.id.button_move_to_nfc);
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    /** The timed auto connection plans alarms 1002 and 1003, and cancels them when off. */
    @Test
    public void autoConnectionSchedules() {
        HomeActivity home = open(2);
        // Turned off first so the click switches auto connection on and schedules alarms 1002 and
        // 1003.
        turn(home, R.id.toggleAutomaticConnectionWhenTime, false);
        click(home, R.id.toggleAutomaticConnectionWhenTime);
        assertTrue(config.getDefaultProfile().getConnectionSettings().getAutoConnectionSettings().isEnabled());
        assertNotNull(Host.alarm(1002));
        assertNotNull(Host.alarm(1003));
        // The second click switches it off and cancels the alarms.
        click(home, R.id.toggleAutomaticConnectionWhenTime);
        assertNull(Host.alarm(1002));
    }

    /** A threshold over the battery level asks at once whether to apply the low-battery rules. */
    @Test
    public void lowBatteryThresholdPromptsWhenDue() {
        // Battery at 12%, below the 15% threshold chosen below.
        Host.battery(12, 0);
        HomeActivity home = open(2);
        // The low-battery rule must be on for a threshold change to be checked against the current
        // level.
        turn(home, R.id.toggleDisableConnectWhenLowBattery, true);
        click(home, R.id.button_low_battery_15_percent);
        assertEquals(15, config.getDefaultProfile().getConnectionSettings().getLowBatterySettings().getThreshold());
        // The prompt is started from the application context, so it is read from the application's
        // shadow rather than the activity's.
        Intent prompt = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), prompt.getComponent().getClassName());
    }

    /** Wi-Fi on location takes the current fix and opens the network picker with it. */
    @Test
    public void wifiOnLocationOpensTheNetworkPicker() {
        // A fresh network fix with the current time, so the section can take it as the current
        // location.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) Host.app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        // Wi-Fi is reported as connected while the section reads the fix.
        Host.wifiConnected(true);
        HomeActivity home = open(2);
        // Forced off first, so the click below always switches the location rule on.
        turn(home, R.id.toggleButtonWifiOnLocation, false);
        click(home, R.id.toggleButtonWifiOnLocation);
        // Switching on schedules alarm 1008 and starts the network picker with the fix's
        // coordinates.
        assertNotNull(Host.alarm(1008));
        Intent picker = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(SelectingWifiNetworkForLocationActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(48.85, picker.getDoubleExtra("extraLatitude", 0), 0.001);
        // Building the picker shows a dialog listing network types; row 1 is then ticked through
        // its checkbox.
        Robolectric.buildActivity(SelectingWifiNetworkForLocationActivity.class, picker).setup();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvNetworkWifi);
        types.getAdapter().getView(1, null, types).findViewById(R.id.chkSelected).performClick();
        Host.idle();
        assertEquals(1, config.getWifiNetworks().size());
        // Ticking row 1 stores one network of type 1 with the fix's longitude.
        assertEquals(1, config.getWifiNetworks().get(0).getType());
        assertEquals(2.35, config.getWifiNetworks().get(0).getLongitude(), 0.001);
    }

    /** The CPU section offers the scaling modes of this device; the picked one comes back. */
    @Test
    public void cpuSectionPicksTheScalingMode() {
        HomeActivity home = open(3);
        // Automatic scaling is on by default.
        assertTrue(((android.widget.CheckBox) home.findViewById(R.id.checkbox_auto_scalling)).isChecked());
        click(home, R.id.btnSelectAutoScalingMode);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // An extra of -1 means no scaling mode is selected yet; the default of 0 passed here would
        // show up if the extra were absent.
        assertEquals(-1, pick.getIntExtra("selectedAutoScalingModeIndex", 0));
        Activity picker = Robolectric.buildActivity(SelectingAutoScalingModeActivity.class, pick).setup().get();
        // Done with nothing picked finishes the picker with a result carrying no mode.
        click(picker, R.id.btnDone);
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Host.idle();
        // With no mode picked the label reads the "none" string.
        assertEquals(Host.app().getString(R.string.none),
                ((android.widget.TextView) home.findViewById(R.id.lblSelectedAutoScalingMode)).getText().toString());
    }
}
